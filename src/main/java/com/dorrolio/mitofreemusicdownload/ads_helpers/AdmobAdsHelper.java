/*
 * Wraps the Google Mobile Ads SDK for one screen. It keeps a single interstitial that is reused
 * across loads, and it builds a new smart banner in the container each time a banner is requested.
 * AdsHelper creates it and hands it the banner container, which must be set before
 * showAdmobBannerAd runs. The optional success and error callbacks let AdsHelper fall through to
 * the next network. Closing an interstitial makes AdsHelper preload interstitials on every enabled
 * network again.
 */
package com.dorrolio.mitofreemusicdownload.ads_helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dorrolio.mitofreemusicdownload.AppConstants;
import com.dorrolio.mitofreemusicdownload.R;

public class AdmobAdsHelper {
    public final String TAG = AdmobAdsHelper.class.getName();

    private Activity activity;
    private Context context;

    private StartappAdsHelper startappAdsHelper;

    RelativeLayout bannerContainerView;

    private InterstitialAd admobInterstitialAd;

    private AdView admobBannerAdView;


    public AdmobAdsHelper(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.startappAdsHelper = null;

        // Runs on every construction. Through AdsHelper that happens once for each screen that
        // asks for ads, because each screen gets an AdsHelper of its own.
        MobileAds.initialize(context, context.getString(R.string.admob_app_id));
    }

    /**
     * Destroys only the banner held in the field, which is the one from the latest
     * showAdmobBannerAd call. It clears the interstitial reference so the next
     * loadAdmobInterstitialAd builds a new ad with its unit id. Any exception is printed, not
     * thrown.
     */
    public void destroyAds() {
        try {
            if (admobBannerAdView != null) {
                admobBannerAdView.destroy();
            }

            if (admobInterstitialAd != null) {
                admobInterstitialAd = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setStartappAdsHelper(StartappAdsHelper startappAdsHelper) {
        this.startappAdsHelper = startappAdsHelper;
    }

    /**
     * Returns this so calls can be chained. The container must be set before showAdmobBannerAd,
     * which adds its view to it.
     */
    public AdmobAdsHelper setBannerContainerView(RelativeLayout bannerContainerView) {
        this.bannerContainerView = bannerContainerView;

        return this;
    }

    /**
     * The InterstitialAd is created once, then reused. Each call replaces its listener, so only
     * the callbacks passed to the latest call fire. Either callback may be null.
     */
    public void loadAdmobInterstitialAd(ParameterCallback successCallback, ParameterCallback errorCallback) {
        if (admobInterstitialAd == null) {
            admobInterstitialAd = new InterstitialAd(context);
            admobInterstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial));
        }

        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Starts the preload as soon as this ad is dismissed, so the next show has an ad
                // ready.
                AdsHelper.getInstance(activity, context).loadInterstitialAd();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (errorCallback != null) {
                    // Failure hands control back to the caller's error callback, which AdsHelper
                    // uses to try the next network.
                    errorCallback.onAction();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (successCallback != null) {
                    successCallback.onAction();
                }

                if (admobInterstitialAd == null) {
                    if (errorCallback != null) {
                        errorCallback.onAction();
                    }
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

        // The devices registered here receive test ads instead of live ones.
        admobInterstitialAd.loadAd(
            new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(AppConstants.TEST_DEVICE_ID).build());
    }

    /**
     * When no ad is loaded, the callback runs at once so the caller can fall back. A null callback
     * means nothing happens.
     */
    public void showAdmobInterstitialAd(ParameterCallback callback) {
        if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
            admobInterstitialAd.show();

        } else {
            if (callback != null) {
                callback.onAction();
            }
        }
    }

    /**
     * Each call creates a new AdView, adds it to the container and overwrites the field. A failed
     * banner is hidden, not removed, and pCallback lets AdsHelper try the next network.
     */
    public void showAdmobBannerAd(ParameterCallback pCallback) {
        admobBannerAdView = new AdView(context);
        admobBannerAdView.setAdUnitId(context.getString(R.string.admob_banner));
        admobBannerAdView.setAdSize(AdSize.SMART_BANNER);
        this.bannerContainerView.addView(admobBannerAdView);

        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AppConstants.TEST_DEVICE_ID == null ? "" : AppConstants.TEST_DEVICE_ID).build();

        admobBannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (admobBannerAdView != null) {
                    admobBannerAdView.setVisibility(View.GONE);
                }

                if (pCallback != null) {
                    pCallback.onAction();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        admobBannerAdView.loadAd(adRequest);
    }

    public boolean isInterstitialLoaded() {
        return admobInterstitialAd != null && admobInterstitialAd.isLoaded();
    }
}
