/*
 * Wraps the StartApp SDK for one activity. A single StartAppAd, created in the constructor, serves
 * every interstitial load and show. Each banner request creates a new Banner and adds it to the
 * container, which must be set first. Loads report success or failure through optional callbacks.
 * When an interstitial is hidden, AdsHelper preloads on all networks again.
 */
package com.dorrolio.mitofreemusicdownload.ads_helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartappAdsHelper {
    public final String TAG = StartappAdsHelper.class.getName();

    private Activity activity;
    private Context context;

    RelativeLayout bannerContainerView;

    private StartAppAd startAppAd;
    private Banner startAppBanner;

    public StartappAdsHelper(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;

        // Created once here, so isInterstitialLoaded and the show method never see a null ad.
        this.startAppAd = new StartAppAd(activity);
    }

    public StartAppAd getStartAppAd() {
        return startAppAd;
    }

    public Banner getStartAppBanner() {
        return startAppBanner;
    }

    public void setBannerContainerView(RelativeLayout bannerContainerView) {
        this.bannerContainerView = bannerContainerView;
    }

    /**
     * Each call starts a new load on the same StartAppAd. Both callbacks may be null.
     */
    public void loadStartappInterstitialAd(ParameterCallback successCallback, ParameterCallback errorCallback) {
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                    if (successCallback != null) {
                        successCallback.onAction();
                    }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

                if (errorCallback != null) {
                    errorCallback.onAction();
                }
            }
        });
    }

    /**
     * When the ad is not ready, the callback runs instead so the caller can react.
     */
    public void showStartappInterstitialAd(ParameterCallback callback) {
        if (startAppAd.isReady()) {

            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    // Starts the preload as soon as the ad is hidden.
                    AdsHelper.getInstance(activity, context).loadInterstitialAd();
                }

                @Override
                public void adDisplayed(Ad ad) {

                }

                @Override
                public void adClicked(Ad ad) {

                }

                @Override
                public void adNotDisplayed(Ad ad) {

                }
            });

        } else {
            if (callback != null) {
                callback.onAction();
            }
        }
    }

    public void showStartappBannerAd() {
        // A new Banner is created on every call, and the field keeps only the newest. That is the
        // one showBannerAd and destroyAds hide. The listener is empty, so a failure starts no
        // further fallback.
        startAppBanner = new Banner(activity);
        this.bannerContainerView.addView(startAppBanner);
        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
            }

            @Override
            public void onFailedToReceiveAd(View view) {
            }

            @Override
            public void onClick(View clickedObject) {
            }
        });
    }

    public boolean isInterstitialLoaded() {
        return startAppAd.isReady();
    }

    /**
     * The banner is hidden, not removed from the container.
     */
    public void destroyAds() {
        try {
            if (startAppBanner != null) {
                startAppBanner.hideBanner();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
