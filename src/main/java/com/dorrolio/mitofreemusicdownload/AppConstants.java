/*
 * Holds app-wide settings, most of them read once from string, bool and integer resources when the
 * class is first loaded, through the context held by MusicApplication's weak reference. Every
 * resource-backed initializer dereferences that reference, so the application context must be
 * available before any field here is first touched. The values are plain mutable statics shared by
 * all screens: ad switches and timing, the music site address and the download folder name.
 * getDownloadDirPath joins that folder name to a storage root and lets a saved preference override
 * the result.
 */
package com.dorrolio.mitofreemusicdownload;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Date;

public class AppConstants {


    public static String TEST_DEVICE_ID =  MusicApplication.getAppContextAsWeakReference().get().getString(R.string.test_device_id);
    public static String LANGUAGE = null;

    /**
     * Starts as the moment this class is first loaded, not as an empty or epoch value.
     */
    public static Date LAST_SHOW_DATE_INTERSTITIAL_ADS = new Date();
    public static boolean SHOW_ADS = MusicApplication.getAppContextAsWeakReference().get().getResources().getBoolean(R.bool.show_ads);


    public static boolean IS_FIREBASE_ACTIVE = MusicApplication.getAppContextAsWeakReference().get().getResources().getBoolean(R.bool.is_firebase_active);
    public static boolean SHOW_DOWNLOAD_FRAGMENT = MusicApplication.getAppContextAsWeakReference().get().getResources().getBoolean(R.bool.show_download_fragment);
    public static boolean IS_ADMOB_ACTIVE = MusicApplication.getAppContextAsWeakReference().get().getResources().getBoolean(R.bool.is_admob_active);
    public static boolean IS_STARTAPP_ACTIVE = MusicApplication.getAppContextAsWeakReference().get().getResources().getBoolean(R.bool.is_startapp_active);
    public static boolean IS_ADINCUBE_ACTIVE = MusicApplication.getAppContextAsWeakReference().get().getResources().getBoolean(R.bool.is_adincube_active);
    public static boolean IS_FACEBOOK_ADS_BANNED = MusicApplication.getAppContextAsWeakReference().get().getResources().getBoolean(R.bool.is_facebook_ads_banned);
    public static boolean IS_FLURRY_ADS_ACTIVE = MusicApplication.getAppContextAsWeakReference().get().getResources().getBoolean(R.bool.is_flurry_ads_active);
    public static boolean SHOW_AD_ON_START = MusicApplication.getAppContextAsWeakReference().get().getResources().getBoolean(R.bool.show_ad_on_start);
    public static boolean SHOW_AD_ON_EXIT_ACTIVITY =  MusicApplication.getAppContextAsWeakReference().get().getResources().getBoolean(R.bool.show_ad_on_exit_activity);
    public static int SHOW_AD_AFTER_SECONDS =  MusicApplication.getAppContextAsWeakReference().get().getResources().getInteger(R.integer.show_ad_after_seconds);


    public static String MUSIC_SITE_URL = MusicApplication.getAppContextAsWeakReference().get().getString(R.string.music_site_url);
    public static String DOWNLOAD_DIR_NAME = MusicApplication.getAppContextAsWeakReference().get().getString(R.string.download_dir_name);
    public static int DOWNLOAD_BYTE_SIZE_PER_PART = 4096;
    public static int REQUEST_CONNECTION_TIMEOUT_SECONDS = 10;
    public static int REQUEST_READ_TIMEOUT_SECONDS = 20;
    public static int REQUEST_TRY_COUNT = 5;

    public static int INTERSTITAL_MIN_SECONDS = MusicApplication.getAppContextAsWeakReference().get().getResources().getInteger(R.integer.interstital_min_seconds);
    public static int INTERSTITAL_RANDOM_SECONDS = MusicApplication.getAppContextAsWeakReference().get().getResources().getInteger(R.integer.interstital_random_seconds);


    /**
     * Builds a default path and returns it only when no saved folder preference exists; for a
     * mounted storage root R the default is R + File.separator + DOWNLOAD_DIR_NAME.
     */
    public static String getDownloadDirPath(){

        String downloadDirPath;


        // Any state other than MEDIA_MOUNTED, such as read-only or removed, falls back to the
        // app's private files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            downloadDirPath =  Environment.getExternalStorageDirectory().toString() + File.separator +  AppConstants.DOWNLOAD_DIR_NAME;
        }
        else
        {
            downloadDirPath =   MusicApplication.getAppContext().getFilesDir() + File.separator + AppConstants.DOWNLOAD_DIR_NAME;
        }

        // A stored default_download_folder value wins over the computed path, which is returned
        // only when that key is absent.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MusicApplication.getInstance().getApplicationContext());

        return sharedPref.getString("default_download_folder", downloadDirPath);
    }
}
