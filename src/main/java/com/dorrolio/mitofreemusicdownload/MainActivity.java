/*
 * Home screen. It asks for file-write permission if missing, shows a banner ad in the ad
 * container, and after a configured delay may load an interstitial ad. Its three tappable views
 * open the search screen, open the downloaded-files screen, or send the user to the app's store
 * page. The two navigation taps also raise AdsHelper's shared click count before leaving.
 */
package com.dorrolio.mitofreemusicdownload;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrolio.mitofreemusicdownload.ads_helpers.AdsHelper;

public class MainActivity extends BaseActivity {

    public final String TAG = MainActivity.class.getName();

    @BindView(R.id.btnOpenSearchActivity)
    Button btnOpenSearchActivity;

    @BindView(R.id.btnShowDownloadedFiles)
    Button btnShowDownloadedFiles;

    @BindView(R.id.imageViewRateApp)
    ImageView imageViewRateApp;

    @BindView(R.id.relativeLayoutAdsContainer)
    RelativeLayout relativeLayoutAdsContainer;

    private AdsHelper adsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Binds the annotated fields. It must run after setContentView and before
        // relativeLayoutAdsContainer is handed to AdsHelper below, or that field would still be
        // null.
        ButterKnife.bind(this);

        boolean hasPermission = UtilityHelper.checkFileWritePermission(this);

        if (!hasPermission)
        {
            // 111 is the request code the permission result comes back with.
            UtilityHelper.requestFileWritePermission(this,111);
        }

        adsHelper = AdsHelper.getInstance(this,getApplicationContext());
        adsHelper.setBannerContainerView(relativeLayoutAdsContainer);

        adsHelper.showBannerAd();

        // The SHOW_AD_ON_START flag is checked when the delayed task runs, not when it is posted.
        // For example, SHOW_AD_AFTER_SECONDS = 5 schedules the task 5000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConstants.SHOW_AD_ON_START) {
                    adsHelper.loadInterstitialAd(null, true);
                }
            }
        }, AppConstants.SHOW_AD_AFTER_SECONDS * 1000);
    }

    @OnClick(R.id.btnOpenSearchActivity)
    public void onClickBtnOpenSearchActivity() {
        AdsHelper.increaseCurrentClick();
        startActivity(new Intent(MainActivity.this,MusicSearchActivity.class));
    }


    @OnClick(R.id.btnShowDownloadedFiles)
    public void onClickBtnShowDownloadedFiles() {
        AdsHelper.increaseCurrentClick();
        startActivity(new Intent(MainActivity.this,DownloadedFilesActivity.class));
    }


    @OnClick(R.id.imageViewRateApp)
    public void onClickImageViewRateApp() {
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        final String GMARKET_URI = "market://details?id=";
        // The store app's market: URI is tried first. If no activity handles it, the catch opens
        // the same page over https in whatever handles web links.
        Uri marketUri = Uri.parse(GMARKET_URI + appPackageName);
        Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
        // NO_HISTORY keeps the store screen from staying in the back stack once the user leaves
        // it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    webUri));
        }
    }

}
