package com.dorrolio.mitofreemusicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RemoteConfigTest extends HostTestBase {

    private SharedPreferences prefs;

    @Before
    public void serveConfig() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // the read of the app's own start, with no database
        File database = File.createTempFile("firebase", ".json");
        // The file's values differ from those that startAppWithCopySaved stores ("no" and 44). So
        // "yes" and 33 show that a fresh read was applied, while "no" and 44 show that the saved
        // copy was.
        Files.write(database.toPath(), ("{\"config\": {\"is_facebook_ads_banned\": \"yes\", \"show_ad_on_start\": \"no\","
                + " \"interstitial_min_secons\": 33, \"show_ad_after_seconds\": 7}}").getBytes());
        System.setProperty("firebase.database.file", database.getPath());
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void stopServing() {
        System.clearProperty("firebase.database.file");
    }

    private long startAppWithCopySaved(int hoursAgo) {
        // Back-dates the save time: 23 hours stays inside the 24-hour window and 25 falls outside
        // it. The returned value lets a test see whether a new read rewrote the timestamp.
        long savedAt = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hoursAgo);
        prefs.edit().putLong("last_date_configs_read_from_firebase", savedAt)
                .putString("is_facebook_ads_banned", "no").putInt("interstitial_min_secons", 44).commit();
        startApp();
        return savedAt;
    }

    private void startApp() {
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freshReadIsAppliedAndSaved() {
        // With no saved timestamp there is no copy to use, so startup has to read the file.
        prefs.edit().clear().commit();
        long before = System.currentTimeMillis();
        startApp();
        assertTrue(AppConstants.IS_FACEBOOK_ADS_BANNED);
        assertFalse(AppConstants.SHOW_AD_ON_START);
        assertEquals(33, AppConstants.INTERSTITAL_MIN_SECONDS);
        assertEquals(7, AppConstants.SHOW_AD_AFTER_SECONDS);
        assertTrue(AppConstants.IS_ADMOB_ACTIVE);
        assertEquals("yes", prefs.getString("is_facebook_ads_banned", null));
        assertEquals(33, prefs.getInt("interstitial_min_secons", 0));
        assertTrue(prefs.getLong("last_date_configs_read_from_firebase", 0) >= before);
    }

    @Test
    public void savedCopyIsAppliedWithin24Hours() {
        long savedAt = startAppWithCopySaved(23);
        assertFalse(AppConstants.IS_FACEBOOK_ADS_BANNED);
        assertEquals(44, AppConstants.INTERSTITAL_MIN_SECONDS);
        assertEquals(savedAt, prefs.getLong("last_date_configs_read_from_firebase", 0));
    }

    @Test
    public void after24HoursItReadsAgain() {
        long savedAt = startAppWithCopySaved(25);
        assertTrue(AppConstants.IS_FACEBOOK_ADS_BANNED);
        assertEquals(33, AppConstants.INTERSTITAL_MIN_SECONDS);
        assertTrue(prefs.getLong("last_date_configs_read_from_firebase", 0) > savedAt);
    }

    @Test
    public void absentNodeKeepsTheDefaults() throws Exception {
        // Overwrites the file that serveConfig made, leaving a root with no config node.
        Files.write(new File(System.getProperty("firebase.database.file")).toPath(), "{}".getBytes());
        prefs.edit().clear().commit();
        startApp();
        assertFalse(AppConstants.IS_FACEBOOK_ADS_BANNED);
        assertEquals(app.getResources().getInteger(R.integer.interstital_min_seconds), AppConstants.INTERSTITAL_MIN_SECONDS);
        assertEquals("no", prefs.getString("is_facebook_ads_banned", null));
    }
}
