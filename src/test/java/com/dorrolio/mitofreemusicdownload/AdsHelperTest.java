package com.dorrolio.mitofreemusicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.dorrolio.mitofreemusicdownload.ads_helpers.AdsHelper;
import com.startapp.android.publish.ads.banner.Banner;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The ads rules, seen through the StartApp stand-in's loads: the last network of each chain.
 */
public class AdsHelperTest extends HostTestBase {

    private static int startAppLoads() {
        return ShadowLog.getLogsForTag("StartAppAd").size();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Keeps the main looper running for that much real time, as the ad SDKs' own threads answer.
     */
    private static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private MainActivity openHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void bannerFallsFromFacebookToAdmobElseStartApp() throws Exception {
        RelativeLayout ads = openHome().relativeLayoutAdsContainer;
        assertTrue(ads.getChildAt(0) instanceof com.facebook.ads.AdView);
        waitFor(() -> ads.getChildCount() == 2, 20);
        assertTrue(ads.getChildAt(1) instanceof com.google.android.gms.ads.AdView);

        setUpHost();
        AppConstants.IS_ADMOB_ACTIVE = false;
        RelativeLayout startAppAds = openHome().relativeLayoutAdsContainer;
        waitFor(() -> startAppAds.getChildCount() == 2, 20);
        Banner banner = (Banner) startAppAds.getChildAt(1);
        AdsHelper.getInstance(null, null).destroyAds();
        assertEquals(Banner.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialFallsFromFacebookToAdmobToStartApp() throws Exception {
        AppConstants.SHOW_AD_ON_START = false;
        AdsHelper helper = AdsHelper.getInstance(openHome(), app);
        helper.loadInterstitialAd(null, true);
        runFor(5000);
        assertEquals(0, startAppLoads()); // AdMob is still trying
        waitFor(() -> startAppLoads() == 1, 120);
    }

    @Test
    public void interstitialWaitsForTimeAndClicks() throws Exception {
        AppConstants.SHOW_AD_ON_START = false;
        AdsHelper helper = AdsHelper.getInstance(openHome(), app);
        advance(1000);
        int[] callbacks = {0};
        Date longAgo = new Date(System.currentTimeMillis() - 3_600_000);

        AppConstants.LAST_SHOW_DATE_INTERSTITIAL_ADS = new Date();
        AdsHelper.CURRENT_CLICK = AdsHelper.LAST_ADS_SHOWED_CLICK + 2;
        helper.showInterstitialAd(true, () -> callbacks[0]++);
        advance(200);
        assertEquals(0, startAppLoads());

        AppConstants.LAST_SHOW_DATE_INTERSTITIAL_ADS = longAgo;
        AdsHelper.CURRENT_CLICK = AdsHelper.LAST_ADS_SHOWED_CLICK + 1;
        helper.showInterstitialAd(true);
        advance(200);
        assertEquals(0, startAppLoads());

        AppConstants.SHOW_ADS = false;
        AdsHelper.increaseCurrentClick();
        helper.showInterstitialAd(true, () -> callbacks[0]++);
        advance(200);
        assertEquals(0, startAppLoads());
        assertEquals(1, callbacks[0]);

        // Nothing is loaded yet, so a show that passes reloads every network instead.
        AppConstants.SHOW_ADS = true;
        helper.showInterstitialAd(true);
        advance(200);
        assertEquals(1, startAppLoads());
    }

    @Test
    public void backTriesAnExitInterstitialOnlyWhenEnabled() throws Exception {
        AppConstants.SHOW_AD_ON_START = false;
        MainActivity home = openHome();
        for (Class<? extends Activity> screen : new Class[]{MusicSearchActivity.class, DownloadedFilesActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen, new Intent(home, screen)).setup().get();
            advance(1000);
            ShadowLog.clear();
            AppConstants.LAST_SHOW_DATE_INTERSTITIAL_ADS = new Date(System.currentTimeMillis() - 3_600_000);
            AdsHelper.CURRENT_CLICK = AdsHelper.LAST_ADS_SHOWED_CLICK + 2;

            AppConstants.SHOW_AD_ON_EXIT_ACTIVITY = false;
            activity.onBackPressed();
            advance(200);
            assertEquals(0, startAppLoads());

            AppConstants.SHOW_AD_ON_EXIT_ACTIVITY = true;
            activity.onBackPressed();
            advance(200);
            assertEquals(1, startAppLoads());
        }
    }

    @Test
    public void homeLoadsTheStartInterstitialAfterItsDelay() throws Exception {
        AppConstants.IS_ADMOB_ACTIVE = false;
        openHome();
        advance(AppConstants.SHOW_AD_AFTER_SECONDS * 1000 - 100);
        assertEquals(0, startAppLoads());
        advance(200);
        waitFor(() -> startAppLoads() == 1, 20);

        AppConstants.SHOW_AD_ON_START = false;
        setUpHost();
        ShadowLog.clear();
        openHome();
        advance(AppConstants.SHOW_AD_AFTER_SECONDS * 1000 + 100);
        runFor(3000);
        assertFalse(startAppLoads() > 0);
    }
}
