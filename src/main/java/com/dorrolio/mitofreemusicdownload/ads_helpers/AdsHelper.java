/*
 * Chooses which of three ad networks serves an interstitial or a banner. getInstance keeps one
 * instance per activity, and each instance owns one helper per network. Loading either preloads
 * every enabled network in parallel or, when isShow is true, chains the networks through error
 * callbacks. showInterstitialAd throttles by elapsed time and click count, then shows the first
 * network with a loaded ad. The static click counters and AppConstants' last-show date are shared
 * by every instance.
 */
package com.dorrolio.mitofreemusicdownload.ads_helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.dorrolio.mitofreemusicdownload.AppConstants;
import com.dorrolio.mitofreemusicdownload.UtilityHelper;

import java.util.Date;

/**
 * Coordinator over Facebook, AdMob and StartApp for the screen that asked last. Interstitials are
 * tried in that order, and so are banners on failure.
 */
public class AdsHelper {
    private static AdsHelper ins;
    public final String TAG = AdsHelper.class.getName();

    private Activity activity;
    private Context context;

    RelativeLayout bannerContainerView;

    private final FacebookAdsHelper facebookAdsHelper;
    private final StartappAdsHelper startappAdsHelper;
    private final AdmobAdsHelper admobAdsHelper;

    /**
     * increaseCurrentClick raises CURRENT_CLICK. LAST_ADS_SHOWED_CLICK stores its value when an
     * interstitial is shown, and showInterstitialAd compares the two.
     */
    public static int CURRENT_CLICK = 0;
    public static int LAST_ADS_SHOWED_CLICK = 0;

    public static void increaseCurrentClick(){
        CURRENT_CLICK += 1;
    }

    /**
     * Creates the StartApp helper first, because the Facebook and AdMob helpers receive references
     * to it. The Facebook helper also receives the AdMob helper.
     */
    public AdsHelper(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;

        this.startappAdsHelper = new StartappAdsHelper(activity, context);

        this.admobAdsHelper = new AdmobAdsHelper(activity, context);
        this.admobAdsHelper.setStartappAdsHelper(startappAdsHelper);

        this.facebookAdsHelper = new FacebookAdsHelper(activity, context);
        this.facebookAdsHelper.setStartappAdsHelper(startappAdsHelper);
        this.facebookAdsHelper.setAdmobAdsHelper(admobAdsHelper);
    }

    /**
     * A caller with another activity than the kept one gets a new instance for its own, so ads
     * never attach to a screen that is gone. The method is synchronized so two threads cannot
     * create two instances.
     */
    public synchronized static AdsHelper getInstance(Activity activity, Context context) {
        if (ins == null || ins.activity != activity) {
            ins = new AdsHelper(activity, context);
        }
        return ins;
    }

    /**
     * Each network helper catches and prints its own exceptions, so one failure does not stop the
     * others.
     */
    public void destroyAds(){
        getFacebookAdsHelper().destroyAds();
        getAdmobAdsHelper().destroyAds();
        getStartappAdsHelper().destroyAds();
    }

    /**
     * Must run before showBannerAd, because each network's banner method adds its view to this
     * container.
     */
    public void setBannerContainerView(RelativeLayout pBannerContainerView) {
        bannerContainerView = pBannerContainerView;

        getFacebookAdsHelper().setBannerContainerView(bannerContainerView);
        getAdmobAdsHelper().setBannerContainerView(bannerContainerView);
        getStartappAdsHelper().setBannerContainerView(bannerContainerView);
    }

    public FacebookAdsHelper getFacebookAdsHelper() {
        return facebookAdsHelper;
    }

    public AdmobAdsHelper getAdmobAdsHelper() {
        return admobAdsHelper;
    }

    public StartappAdsHelper getStartappAdsHelper() {
        return startappAdsHelper;
    }

    public void showInterstitialAd(boolean shouldCheckValidateTime) {
        showInterstitialAd(shouldCheckValidateTime, null);
    }

    public void loadInterstitialAd() {
        loadInterstitialAd("ALL", false);
    }

    /**
     * network is one of "ALL", "FACEBOOK", "ADMOB", "ADINCUBE" or "STARTAPP". A null value is
     * treated as "ALL", and any other string does nothing. The single-network branches ignore the
     * active and banned flags in AppConstants.
     */
    public void loadInterstitialAd(String network, boolean isShow) {
        try {
            if (network == null) {
                network = "ALL";
            }

            if (network.equals("ALL")) {
                if (isShow == false) {
                    // Preload mode skips any network that already holds a loaded ad. Facebook is
                    // skipped when banned; AdMob and StartApp are skipped unless active.
                    if (AppConstants.IS_FACEBOOK_ADS_BANNED == false && getFacebookAdsHelper().isInterstitialLoaded() == false) {
                        getFacebookAdsHelper().loadFacebookInterstitialAd(null, null);
                    }

                    if (AppConstants.IS_ADMOB_ACTIVE && getAdmobAdsHelper().isInterstitialLoaded() == false) {
                        getAdmobAdsHelper().loadAdmobInterstitialAd(null, null);
                    }

                    if (AppConstants.IS_STARTAPP_ACTIVE && getStartappAdsHelper().isInterstitialLoaded() == false) {
                        getStartappAdsHelper().loadStartappInterstitialAd(null, null);
                    }

                } else {
                    // Fall back from Facebook to AdMob to StartApp when a network fails to load
                    getFacebookAdsHelper().loadFacebookInterstitialAd(() -> {
                        if (isShow) {
                            getFacebookAdsHelper().showFacebookInterstitialAd(null);
                        }

                    }, () -> {
                        if (AppConstants.IS_ADMOB_ACTIVE) {
                            getAdmobAdsHelper().loadAdmobInterstitialAd(() -> {
                                if (isShow) {
                                    getAdmobAdsHelper().showAdmobInterstitialAd(null);
                                }

                            }, () -> {
                                if (!AppConstants.IS_ADINCUBE_ACTIVE && AppConstants.IS_STARTAPP_ACTIVE) {
                                    // StartApp is the last link. It passes no error callback, so
                                    // if it also fails, nothing more happens.
                                    getStartappAdsHelper().loadStartappInterstitialAd(() -> {
                                        if (isShow) {
                                            getStartappAdsHelper().showStartappInterstitialAd(null);
                                        }
                                    }, null);
                                }
                            });

                        } else  {
                            if (!AppConstants.IS_ADINCUBE_ACTIVE && AppConstants.IS_STARTAPP_ACTIVE) {
                                getStartappAdsHelper().loadStartappInterstitialAd(() -> {
                                    if (isShow) {
                                        getStartappAdsHelper().showStartappInterstitialAd(null);
                                    }

                                }, null);
                            }
                        }

                    });
                }


            } else if (network.equals("FACEBOOK")) {
                getFacebookAdsHelper().loadFacebookInterstitialAd(() -> {
                    if (isShow) {
                        getFacebookAdsHelper().showFacebookInterstitialAd(null);
                    }

                }, null);

            } else if (network.equals("ADMOB")) {
                getAdmobAdsHelper().loadAdmobInterstitialAd(() -> {
                    if (isShow) {
                        getAdmobAdsHelper().showAdmobInterstitialAd(null);
                    }

                }, null);

            } else if (network.equals("ADINCUBE")) {
                // No AdinCube interstitial is loaded here

            } else if (network.equals("STARTAPP")) {
                getStartappAdsHelper().loadStartappInterstitialAd(() -> {
                    if (isShow) {
                        getStartappAdsHelper().showStartappInterstitialAd(null);
                    }

                }, null);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The callback runs before the throttle checks, so it fires even when no ad ends up shown.
     * Nothing at all runs when SHOW_ADS is false.
     */
    public void showInterstitialAd(boolean shouldCheckValidateTime, ParameterCallback callback) {
        if (!AppConstants.SHOW_ADS) {
            return;
        }

        if (callback != null) {
            callback.onAction();
        }

        try {
            boolean shouldShow = true;

            if (shouldCheckValidateTime) {
                Date currentDate = new Date();
                // Seconds since the last shown interstitial.
                long timeDifferent = (currentDate.getTime() - AppConstants.LAST_SHOW_DATE_INTERSTITIAL_ADS.getTime()) / 1000;

                // A random margin is added to the minimum gap. For example, with
                // INTERSTITAL_MIN_SECONDS 30 and randomInt returning 10, an ad shown 35 seconds
                // ago blocks this call, while one shown 41 seconds ago lets it through.
                if (timeDifferent <= AppConstants.INTERSTITAL_MIN_SECONDS
                        + UtilityHelper.randomInt(AppConstants.INTERSTITAL_RANDOM_SECONDS)) {
                    shouldShow = false;
                }

                // At least two clicks must pass since the last shown ad. With
                // LAST_ADS_SHOWED_CLICK 5, CURRENT_CLICK 6 blocks and 7 passes. Both checks must
                // pass.
                if (CURRENT_CLICK - LAST_ADS_SHOWED_CLICK < 2){
                    shouldShow = false;
                }
            }

            if (!shouldShow) {
                return;
            }

            // new Handler() binds to the calling thread's Looper, so the caller needs one, such as
            // the main thread. Otherwise the resulting exception is caught below.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isShowed = false;

                    if (AppConstants.IS_FACEBOOK_ADS_BANNED == false && getFacebookAdsHelper().isInterstitialLoaded()) {
                        getFacebookAdsHelper().showFacebookInterstitialAd(null);
                        isShowed = true;

                    } else if (AppConstants.IS_ADMOB_ACTIVE && getAdmobAdsHelper().isInterstitialLoaded()) {
                        getAdmobAdsHelper().showAdmobInterstitialAd(null);
                        isShowed = true;

                    } else if (AppConstants.IS_STARTAPP_ACTIVE && getStartappAdsHelper().isInterstitialLoaded()) {
                        getStartappAdsHelper().showStartappInterstitialAd(null);
                        isShowed = true;
                    }

                    // The counters and date move only when a show call was made. When nothing was
                    // ready, all networks are preloaded so a later call can succeed.
                    if (isShowed) {
                        LAST_ADS_SHOWED_CLICK = CURRENT_CLICK;
                        AppConstants.LAST_SHOW_DATE_INTERSTITIAL_ADS = new Date();

                    } else {
                        loadInterstitialAd();
                    }
                }
            }, 100);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any earlier StartApp banner is hidden first. Then Facebook tries, AdMob follows on its
     * error, and StartApp follows on AdMob's error. A failed Facebook view stays in the container;
     * only AdMob hides its own.
     */
    public void showBannerAd() {
        if (!AppConstants.SHOW_ADS) {
            return;
        }

        try {
            if (getStartappAdsHelper().getStartAppBanner() != null) {
                getStartappAdsHelper().getStartAppBanner().hideBanner();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        getFacebookAdsHelper().showFacebookBannerAd(() -> {
            if (AppConstants.IS_ADMOB_ACTIVE) {
                getAdmobAdsHelper().showAdmobBannerAd(() -> {
                    // In this path StartApp is gated only by IS_ADINCUBE_ACTIVE, not by
                    // IS_STARTAPP_ACTIVE.
                    if (!AppConstants.IS_ADINCUBE_ACTIVE) {
                        getStartappAdsHelper().showStartappBannerAd();
                    }
                });

            } else {
                if (!AppConstants.IS_ADINCUBE_ACTIVE && AppConstants.IS_STARTAPP_ACTIVE) {
                    getStartappAdsHelper().showStartappBannerAd();
                }
            }
        });
    }
}
