/*
 * Robolectric tests of the fallback order from Facebook to AdMob to StartApp, for banners and for
 * interstitials, and of the gates on showing an interstitial: time since the last show, clicks
 * since then, the global switch, the back-press switch and the start delay. Each test builds
 * MainActivity, often with an AdsHelper, changes the static AppConstants and AdsHelper counters,
 * and advances the main looper's simulated clock. The StartApp log count and the helpers' private
 * fields show what was tried.
 */
package com.dorrolio.mitofreemusicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrolio.mitofreemusicdownload.ads_helpers.AdsHelper;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The ads rules, seen through what each chain tries next. Where a rule turns on a network's load
 * failing, the test reports that failure through the listener that the helper gave the SDK, as the
 * SDK would, and takes the listener from the SDK's ad, so that the SDK's own late report of its
 * offline load reaches no other test.
 */
public class AdsHelperTest extends HostTestBase {

    /**
     * StartApp is observed only through its log lines under the StartAppAd tag, so this count
     * stands for its load attempts.
     */
    private static int startAppLoads() {
        return ShadowLog.getLogsForTag("StartAppAd").size();
    }

    /**
     * Runs main-looper tasks due within this much simulated time, including delayed posts such as
     * the start interstitial.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * getDeclaredField searches only the runtime class, not its superclasses, so each name must be
     * declared on that exact class.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // The Facebook SDK has no listener getters: an AdView keeps its listener in "e", an
    // InterstitialAd in "c" of its "a".
    private static AdListener takeListener(AdView ad) throws Exception {
        AdListener listener = (AdListener) field(ad, "e");
        // Clearing the ad's listener after taking it means the SDK's own late failure report for
        // this ad reaches nothing.
        ad.setAdListener(null);
        return listener;
    }

    private static InterstitialAdListener takeListener(InterstitialAd ad) throws Exception {
        InterstitialAdListener listener = (InterstitialAdListener) field(field(ad, "a"), "c");
        ad.setAdListener(null);
        return listener;
    }

    private static com.google.android.gms.ads.AdListener takeListener(com.google.android.gms.ads.AdView ad) {
        com.google.android.gms.ads.AdListener listener = ad.getAdListener();
        // The AdMob ad gets an empty listener rather than null, so any later SDK report for it is
        // dropped.
        ad.setAdListener(new com.google.android.gms.ads.AdListener() {});
        return listener;
    }

    private static com.google.android.gms.ads.AdListener takeListener(com.google.android.gms.ads.InterstitialAd ad) {
        com.google.android.gms.ads.AdListener listener = ad.getAdListener();
        ad.setAdListener(new com.google.android.gms.ads.AdListener() {});
        return listener;
    }

    private static View last(RelativeLayout ads) {
        // Each fallback banner is appended to the container, so the newest network's view is the
        // last child.
        return ads.getChildAt(ads.getChildCount() - 1);
    }

    private MainActivity openHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void bannerFallsFromFacebookToAdmobElseStartApp() throws Exception {
        // A rotation: the first home is destroyed, and the banners go to the one that replaces it.
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        RelativeLayout ads = rotated.get().relativeLayoutAdsContainer;
        // The Facebook banner is the first child. Reporting its network error brings in the AdMob
        // banner as the last child.
        takeListener((AdView) ads.getChildAt(0)).onError(null, AdError.NETWORK_ERROR);
        com.google.android.gms.ads.AdView admob = (com.google.android.gms.ads.AdView) last(ads);
        takeListener(admob).onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        // A failed AdMob load hides its view, and a StartApp banner is added that is built on the
        // recreated activity, not the destroyed one.
        assertEquals(View.GONE, admob.getVisibility());
        assertSame(rotated.get(), ((Banner) last(ads)).getContext());

        // setUpHost runs again so the second scenario starts from the resource settings and with
        // no AdsHelper.
        setUpHost();
        AppConstants.IS_ADMOB_ACTIVE = false;
        MainActivity home = openHome();
        // With AdMob off, a Facebook banner failure goes straight to a StartApp banner.
        takeListener((AdView) home.relativeLayoutAdsContainer.getChildAt(0)).onError(null, AdError.NETWORK_ERROR);
        Banner banner = (Banner) last(home.relativeLayoutAdsContainer);
        ((AdsHelper) field(home, "adsHelper")).destroyAds();
        assertEquals(Banner.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialFallsFromFacebookToAdmobToStartApp() throws Exception {
        // Keeps the start interstitial from loading on its own and adding StartApp log lines.
        AppConstants.SHOW_AD_ON_START = false;
        AdsHelper helper = AdsHelper.getInstance(openHome(), app);
        helper.loadInterstitialAd(null, true);
        // Only Facebook is asked first. The AdMob interstitial does not exist until Facebook has
        // failed.
        assertNull(field(helper.getAdmobAdsHelper(), "admobInterstitialAd"));

        takeListener((InterstitialAd) field(helper.getFacebookAdsHelper(), "facebookInterstitialAd")).onError(null, AdError.NETWORK_ERROR);
        com.google.android.gms.ads.InterstitialAd admob = (com.google.android.gms.ads.InterstitialAd) field(helper.getAdmobAdsHelper(), "admobInterstitialAd");
        // AdMob is loading now and StartApp has not been tried; only AdMob's failure brings
        // StartApp in.
        assertEquals(0, startAppLoads());
        takeListener(admob).onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        assertEquals(1, startAppLoads());
    }

    @Test
    public void interstitialWaitsForTimeAndClicks() throws Exception {
        AppConstants.SHOW_AD_ON_START = false;
        AdsHelper helper = AdsHelper.getInstance(openHome(), app);
        // Lets the tasks posted while the home screen started run before the gates are tested.
        advance(1000);
        int[] callbacks = {0};
        // One hour back, used as a last show long enough ago to pass the time gate.
        Date longAgo = new Date(System.currentTimeMillis() - 3_600_000);

        // Shown just now: enough clicks, but the time gate holds the ad back.
        AppConstants.LAST_SHOW_DATE_INTERSTITIAL_ADS = new Date();
        AdsHelper.CURRENT_CLICK = AdsHelper.LAST_ADS_SHOWED_CLICK + 2;
        helper.showInterstitialAd(true, () -> callbacks[0]++);
        advance(200);
        assertEquals(0, startAppLoads());

        AppConstants.LAST_SHOW_DATE_INTERSTITIAL_ADS = longAgo;
        // Long enough ago, but with one click fewer the click gate holds the ad back.
        AdsHelper.CURRENT_CLICK = AdsHelper.LAST_ADS_SHOWED_CLICK + 1;
        helper.showInterstitialAd(true);
        advance(200);
        assertEquals(0, startAppLoads());

        AppConstants.SHOW_ADS = false;
        // Brings the clicks to two again, so only SHOW_ADS being false holds the ad back.
        AdsHelper.increaseCurrentClick();
        helper.showInterstitialAd(true, () -> callbacks[0]++);
        advance(200);
        assertEquals(0, startAppLoads());
        // Of the two blocked calls given a callback, the callback runs once in all.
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
        // The same back-press rule is checked on both screens, each opened from the home screen's
        // context.
        for (Class<? extends Activity> screen : new Class[]{MusicSearchActivity.class, DownloadedFilesActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen, new Intent(home, screen)).setup().get();
            advance(1000);
            // The log is cleared so that each screen's StartApp count starts at zero.
            ShadowLog.clear();
            // Time and clicks both pass, so only SHOW_AD_ON_EXIT_ACTIVITY decides.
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
        AdsHelper helper = (AdsHelper) field(openHome(), "adsHelper");
        // 100 ms before the start delay ends, no Facebook interstitial has been made yet.
        advance(AppConstants.SHOW_AD_AFTER_SECONDS * 1000 - 100);
        assertNull(field(helper.getFacebookAdsHelper(), "facebookInterstitialAd"));
        // Another 200 ms passes the delay by 100 ms, and the Facebook interstitial now exists.
        advance(200);
        // With AdMob off, a failed Facebook load goes straight to StartApp.
        takeListener((InterstitialAd) field(helper.getFacebookAdsHelper(), "facebookInterstitialAd")).onError(null, AdError.NETWORK_ERROR);
        assertEquals(1, startAppLoads());
        // With AdMob off, its interstitial is never created.
        assertNull(field(helper.getAdmobAdsHelper(), "admobInterstitialAd"));

        setUpHost();
        AppConstants.SHOW_AD_ON_START = false;
        helper = (AdsHelper) field(openHome(), "adsHelper");
        // With SHOW_AD_ON_START off, no interstitial is made even well past the delay.
        advance(AppConstants.SHOW_AD_AFTER_SECONDS * 1000 + 100);
        assertNull(field(helper.getFacebookAdsHelper(), "facebookInterstitialAd"));
    }
}
