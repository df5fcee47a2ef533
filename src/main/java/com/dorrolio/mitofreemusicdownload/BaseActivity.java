/*
 * Base screen that sets its layout and initializes the StartApp SDK with the app id from
 * resources, then disables StartApp's splash ad.
 */
package com.dorrolio.mitofreemusicdownload;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);



        if(AppConstants.SHOW_ADS){

            // Each branch calls init; the last argument is true only when SHOW_ADS and
            // IS_STARTAPP_ACTIVE are both set, otherwise false.
            if(AppConstants.IS_STARTAPP_ACTIVE){

                StartAppSDK.init(this,getString(R.string.startapp_app_id),true);
                StartAppAd.disableSplash();

            }
            else{

                StartAppSDK.init(this, getString(R.string.startapp_app_id), false);
                StartAppAd.disableSplash();

            }


        }
        else
        {
            StartAppSDK.init(this, getString(R.string.startapp_app_id),false);
            StartAppAd.disableSplash();
        }

    }


}
