package com.dorrolio.mitofreemusicdownload;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrolio.mitofreemusicdownload.ads_helpers.AdsHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standins.MediaStoreProvider;

/**
 * Sets the host up as a device would be: the media store stand-in, mounted external storage, an ad
 * identifier service that can't be bound (no Play services), playable media, and no ads helper
 * left from an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTestBase.ShadowContextWithoutPlayServices.class)
public abstract class HostTestBase {

    /**
     * Refuses the bind from the moment each test's application exists: the ad SDKs' threads of an
     * earlier test still look the identifier up, and a bind let through answers with no binder.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ShadowContextWithoutPlayServices extends ShadowContextImpl {
        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            return !"com.google.android.gms.ads.identifier.service.START".equals(intent.getAction())
                    && super.bindService(intent, connection, flags);
        }
    }

    protected Application app;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Field ins = AdsHelper.class.getDeclaredField("ins");
        ins.setAccessible(true);
        ins.set(null, null);
        EventBus.getDefault().removeAllStickyEvents();
        // butterknife takes clicks again once the main looper has run; a past test's looper never will.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        clicksEnabled.set(null, true);
        // The app's settings are static, so each test starts from the resources' values again.
        AppConstants.IS_FACEBOOK_ADS_BANNED = app.getResources().getBoolean(R.bool.is_facebook_ads_banned);
        AppConstants.IS_ADMOB_ACTIVE = app.getResources().getBoolean(R.bool.is_admob_active);
        AppConstants.IS_STARTAPP_ACTIVE = app.getResources().getBoolean(R.bool.is_startapp_active);
        AppConstants.SHOW_ADS = app.getResources().getBoolean(R.bool.show_ads);
        AppConstants.SHOW_AD_ON_START = app.getResources().getBoolean(R.bool.show_ad_on_start);
        AppConstants.SHOW_AD_ON_EXIT_ACTIVITY = app.getResources().getBoolean(R.bool.show_ad_on_exit_activity);
        AppConstants.SHOW_AD_AFTER_SECONDS = app.getResources().getInteger(R.integer.show_ad_after_seconds);
        AppConstants.INTERSTITAL_MIN_SECONDS = app.getResources().getInteger(R.integer.interstital_min_seconds);
    }

    /**
     * Lays the list out tall enough to hold every row, and gives the row at that position.
     */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs the main looper until the condition holds, for at most the given seconds.
     */
    protected static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
