/*
 * Sets up process-wide state when the app starts. It stores the application instance and context
 * in static fields, restores the saved language into AppConstants, loads remote feature and ad
 * settings, and starts OneSignal push notifications. The settings live in static AppConstants
 * fields that other code reads. They are filled from SharedPreferences when a Firebase read
 * happened less than 24 hours ago. Otherwise they come from a single Firebase Realtime Database
 * read, whose result is written back to SharedPreferences with a timestamp. Because that read is
 * asynchronous, AppConstants keeps its prior values until the callback runs.
 */
package com.dorrolio.mitofreemusicdownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MusicApplication extends MultiDexApplication {

    public static final String TAG = "MusicApplication";

    /**
     * Set in onCreate, so getInstance returns null before the application object has been created.
     */
    private static MusicApplication mInstance;
    /**
     * The application context is kept statically so code without a Context can reach it through
     * getAppContext.
     */
    private static Context context;

    /**
     * Default preferences, shared by onCreate and the Firebase callback. The editor is created
     * once and reused when caching the fetched settings.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    public static synchronized MusicApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        MusicApplication.context = getApplicationContext();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // A stored locale overrides the built-in language. The built-in value stays when no locale
        // was ever saved.
        AppConstants.LANGUAGE = prefs.getString("locale", AppConstants.LANGUAGE);

        // prefs must be set before this call, because initConfig reads the cache timestamp and the
        // cached settings from it.
        initConfig();
        initOneSignal();
    }

    public static Context getAppContext() {
        return MusicApplication.context;
    }

    /**
     * Each call wraps the same static context in a new WeakReference.
     */
    public static WeakReference<Context> getAppContextAsWeakReference() {
        return new WeakReference<>(MusicApplication.getAppContext());
    }

    private void initOneSignal() {
        // Notifications that arrive while the app is in the foreground are shown as normal
        // notifications. The device is unsubscribed when the user disables notifications.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    private void initConfig() {

        // With Firebase switched off, the built-in AppConstants values are left untouched.
        if (!AppConstants.IS_FIREBASE_ACTIVE)
            return;

        // Fetching is the default. Only a successful cache-age check below can turn it off, so a
        // missing timestamp (0) or an exception while checking it leads to a Firebase read.
        boolean readValuesFromFirebase = true;
        Date now = new Date();
        try {

            long last_date_configs_read_in_millis = prefs.getLong("last_date_configs_read_from_firebase", 0);
            if (last_date_configs_read_in_millis > 0) {
                Date last_date_config_read_from_firebase = new Date(last_date_configs_read_in_millis);
                // Example: if dateDiff reports 10 hours, that is below 24 and the cached copies
                // are used. At 30 hours, Firebase is read again.
                long hours = UtilityHelper.dateDiff(now, last_date_config_read_from_firebase, TimeUnit.HOURS);

                if (hours < 24)
                    readValuesFromFirebase = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!readValuesFromFirebase) {
            // Each flag is cached as the string "yes" or "no". When a key is absent, the fallback
            // is the current AppConstants value turned into that string. Any stored value other
            // than exactly "yes" gives false.
            AppConstants.SHOW_DOWNLOAD_FRAGMENT = prefs.getString("show_download_fragment", AppConstants.SHOW_DOWNLOAD_FRAGMENT ? "yes" : "no").equals("yes");
            AppConstants.IS_FACEBOOK_ADS_BANNED = prefs.getString("is_facebook_ads_banned", AppConstants.IS_FACEBOOK_ADS_BANNED ? "yes" : "no").equals("yes");
            AppConstants.IS_FLURRY_ADS_ACTIVE = prefs.getString("is_flurry_ads_active", AppConstants.IS_FLURRY_ADS_ACTIVE ? "yes" : "no").equals("yes");
            AppConstants.IS_STARTAPP_ACTIVE = prefs.getString("is_startapp_active", AppConstants.IS_STARTAPP_ACTIVE ? "yes" : "no").equals("yes");
            AppConstants.IS_ADINCUBE_ACTIVE = prefs.getString("is_adincube_active", AppConstants.IS_ADINCUBE_ACTIVE ? "yes" : "no").equals("yes");
            AppConstants.SHOW_AD_ON_START = prefs.getString("show_ad_on_start", AppConstants.SHOW_AD_ON_START ? "yes" : "no").equals("yes");
            AppConstants.SHOW_AD_ON_EXIT_ACTIVITY = prefs.getString("show_ad_on_exit_activity", AppConstants.SHOW_AD_ON_EXIT_ACTIVITY ? "yes" : "no").equals("yes");
            AppConstants.IS_ADMOB_ACTIVE = prefs.getString("is_admob_active", AppConstants.IS_ADMOB_ACTIVE ? "yes" : "no").equals("yes");

            // AdMob stays enabled only if the app has a non-empty admob_app_id string resource.
            try {
                if (AppConstants.IS_ADMOB_ACTIVE) {
                    String admobAppId = getString(R.string.admob_app_id);
                    if (admobAppId == null || admobAppId.equals("")) {
                        AppConstants.IS_ADMOB_ACTIVE = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The numbers are cached with putInt, so reading them with getInt matches. These
                // key names must stay identical to the ones written in onDataChange, or the cached
                // branch falls back to the current values.
                AppConstants.INTERSTITAL_MIN_SECONDS = prefs.getInt("interstitial_min_secons", AppConstants.INTERSTITAL_MIN_SECONDS);
                AppConstants.INTERSTITAL_RANDOM_SECONDS = prefs.getInt("interstitial_random_seconds", AppConstants.INTERSTITAL_RANDOM_SECONDS);
                AppConstants.SHOW_AD_AFTER_SECONDS = prefs.getInt("show_ad_after_seconds", AppConstants.SHOW_AD_AFTER_SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Reads the config node named by the firebase_config_key resource once; no listener stays
        // attached afterwards.
        DatabaseReference firebaseReference = FirebaseDatabase.getInstance().getReference()
                .child(getString(R.string.firebase_config_key));

        firebaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                JSONObject config;
                // A missing node gives an empty JSONObject, so every opt call below falls back to
                // the current AppConstants value.
                if (dataSnapshot.getValue() == null)
                    config = new JSONObject();
                else
                    config = new JSONObject((Map) dataSnapshot.getValue());

                // The same yes/no rule as the cached branch applies: optString falls back to the
                // current flag, and only an exact "yes" enables it. optInt likewise keeps the
                // current number when a key is missing or not a number.
                AppConstants.SHOW_DOWNLOAD_FRAGMENT = config.optString("show_download_fragment", AppConstants.SHOW_DOWNLOAD_FRAGMENT ? "yes" : "no").equals("yes");
                AppConstants.IS_FACEBOOK_ADS_BANNED = config.optString("is_facebook_ads_banned", AppConstants.IS_FACEBOOK_ADS_BANNED ? "yes" : "no").equals("yes");
                AppConstants.IS_STARTAPP_ACTIVE = config.optString("is_startapp_active", AppConstants.IS_STARTAPP_ACTIVE ? "yes" : "no").equals("yes");
                AppConstants.IS_ADINCUBE_ACTIVE = config.optString("is_adincube_active", AppConstants.IS_ADINCUBE_ACTIVE ? "yes" : "no").equals("yes");
                AppConstants.IS_FLURRY_ADS_ACTIVE = config.optString("is_flurry_ads_active", AppConstants.IS_FLURRY_ADS_ACTIVE ? "yes" : "no").equals("yes");
                AppConstants.SHOW_AD_ON_START = config.optString("show_ad_on_start", AppConstants.SHOW_AD_ON_START ? "yes" : "no").equals("yes");
                AppConstants.SHOW_AD_ON_EXIT_ACTIVITY = config.optString("show_ad_on_exit_activity", AppConstants.SHOW_AD_ON_EXIT_ACTIVITY ? "yes" : "no").equals("yes");
                AppConstants.SHOW_AD_AFTER_SECONDS = config.optInt("show_ad_after_seconds", AppConstants.SHOW_AD_AFTER_SECONDS);
                AppConstants.INTERSTITAL_MIN_SECONDS = config.optInt("interstitial_min_secons", AppConstants.INTERSTITAL_MIN_SECONDS);
                AppConstants.INTERSTITAL_RANDOM_SECONDS = config.optInt("interstitial_random_seconds", AppConstants.INTERSTITAL_RANDOM_SECONDS);
                AppConstants.IS_ADMOB_ACTIVE = config.optString("is_admob_active", AppConstants.IS_ADMOB_ACTIVE ? "yes" : "no").equals("yes");

                try {
                    if (AppConstants.IS_ADMOB_ACTIVE) {
                        String admobAppId = getString(R.string.admob_app_id);
                        if (admobAppId == null || admobAppId.equals("")) {
                            AppConstants.IS_ADMOB_ACTIVE = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The values are cached after the AdMob check, so an AdMob that was turned off is
                // stored as "no" and the cached branch reproduces that.
                prefsEditor.putString("show_download_fragment", AppConstants.SHOW_DOWNLOAD_FRAGMENT ? "yes" : "no");
                prefsEditor.putString("is_facebook_ads_banned", AppConstants.IS_FACEBOOK_ADS_BANNED ? "yes" : "no");
                prefsEditor.putString("is_startapp_active", AppConstants.IS_STARTAPP_ACTIVE ? "yes" : "no");
                prefsEditor.putString("is_adincube_active", AppConstants.IS_ADINCUBE_ACTIVE ? "yes" : "no");
                prefsEditor.putString("is_flurry_ads_active", AppConstants.IS_FLURRY_ADS_ACTIVE ? "yes" : "no");
                prefsEditor.putString("is_admob_active", AppConstants.IS_ADMOB_ACTIVE ? "yes" : "no");
                prefsEditor.putString("show_ad_on_start", AppConstants.SHOW_AD_ON_START ? "yes" : "no");
                prefsEditor.putString("show_ad_on_exit_activity", AppConstants.SHOW_AD_ON_EXIT_ACTIVITY ? "yes" : "no");
                prefsEditor.putInt("show_ad_after_seconds", AppConstants.SHOW_AD_AFTER_SECONDS);
                prefsEditor.putInt("interstitial_min_secons", AppConstants.INTERSTITAL_MIN_SECONDS);
                prefsEditor.putInt("interstitial_random_seconds", AppConstants.INTERSTITAL_RANDOM_SECONDS);

                // The start of the 24-hour window is the time captured before the asynchronous
                // read started, not the time this callback ran.
                prefsEditor.putLong("last_date_configs_read_from_firebase", now.getTime());

                // apply writes in the background, so the callback does not wait on disk.
                prefsEditor.apply();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
