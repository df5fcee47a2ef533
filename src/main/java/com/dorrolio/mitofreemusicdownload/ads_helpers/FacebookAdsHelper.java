/*
 * Wraps the Facebook Audience Network SDK for one screen. The interstitial is rebuilt on every
 * load, and a banner view is created on every show call. Both read ad unit ids from string
 * resources and register the test device id first. Their error callbacks let AdsHelper fall
 * through to AdMob and then StartApp. Dismissing an interstitial triggers a preload across all
 * networks. The banner container must be set before showFacebookBannerAd.
 */
package com.dorrolio.mitofreemusicdownload.ads_helpers;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dorrolio.mitofreemusicdownload.AppConstants;
import com.dorrolio.mitofreemusicdownload.R;

public class FacebookAdsHelper {
    public final String TAG = FacebookAdsHelper.class.getName();

    private Activity activity;
    private Context context;

    private StartappAdsHelper startappAdsHelper;
    private AdmobAdsHelper admobAdsHelper;

    RelativeLayout bannerContainerView;

    private AdView facebookBannerAdView;
    private InterstitialAd facebookInterstitialAd;

    public FacebookAdsHelper(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;

        this.startappAdsHelper = null;
    }

    public void destroyAds() {
        try {
            if (facebookBannerAdView != null) {
                facebookBannerAdView.destroy();
            }

            if (facebookInterstitialAd != null) {
                facebookInterstitialAd.destroy();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setAdmobAdsHelper(AdmobAdsHelper admobAdsHelper) {
        this.admobAdsHelper = admobAdsHelper;
    }

    public void setStartappAdsHelper(StartappAdsHelper startappAdsHelper) {
        this.startappAdsHelper = startappAdsHelper;
    }

    public void setBannerContainerView(RelativeLayout bannerContainerView) {
        this.bannerContainerView = bannerContainerView;
    }

    /**
     * Each call destroys the previous InterstitialAd and creates a new one in its place.
     * isInterstitialLoaded reflects only the newest one.
     */
    public void loadFacebookInterstitialAd(ParameterCallback successCallback, ParameterCallback errorCallback) {
        // The test device is registered before the ad is created, so that device receives test
        // ads.
        AdSettings.addTestDevice(AppConstants.TEST_DEVICE_ID);

        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        facebookInterstitialAd = new InterstitialAd(context, context.getString(R.string.facebook_interstitial));
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Load failure hands control to the caller's error callback, which continues the
                // AdsHelper fallback chain.
                if (errorCallback != null) {
                    errorCallback.onAction();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (successCallback != null) {
                    successCallback.onAction();
                }

                if (ad == null) {
                    if (errorCallback != null) {
                        errorCallback.onAction();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Preloads the next interstitial on every enabled network once this one is closed.
                AdsHelper.getInstance(activity, context).loadInterstitialAd();
            }
        });

        facebookInterstitialAd.loadAd();
    }

    /**
     * Precondition: loadFacebookInterstitialAd must have run at least once, because the field is
     * used here without a null check. AdsHelper calls isInterstitialLoaded before showing.
     */
    public void showFacebookInterstitialAd(ParameterCallback callback) {

        if (facebookInterstitialAd.isAdLoaded()) {
            facebookInterstitialAd.show();

        } else {
            if (callback != null) {
                callback.onAction();
            }
        }
    }

    /**
     * Each call adds a new view to the container and overwrites the field, so destroyAds reaches
     * only the newest one. On error the view is left in place and pCallback runs.
     */
    public void showFacebookBannerAd(ParameterCallback pCallback) {
        AdSettings.addTestDevice(AppConstants.TEST_DEVICE_ID);
        facebookBannerAdView = new AdView(context,
                context.getString(R.string.facebook_banner),
                AdSize.BANNER_HEIGHT_50);

        this.bannerContainerView.addView(facebookBannerAdView);

        facebookBannerAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (pCallback != null) {
                    pCallback.onAction();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        facebookBannerAdView.loadAd();
    }

    public boolean isInterstitialLoaded() {
        return facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded();
    }
}
