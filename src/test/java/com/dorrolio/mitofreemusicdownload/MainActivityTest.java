/*
 * Robolectric test of the home screen. It checks that the app starts with the expected application
 * class, that the launcher opens MainActivity, and that the three controls open search, downloaded
 * files and the store page.
 */
package com.dorrolio.mitofreemusicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends HostTestBase {

    @Test
    public void homeScreenOpensBothScreensAndTheStore() {
        // The Robolectric application is the app's own MusicApplication, so its startup code ran.
        assertTrue(app instanceof MusicApplication);
        // A OneSignal log line shows that the application's startup set OneSignal up.
        assertFalse(ShadowLog.getLogsForTag("OneSignal").isEmpty());
        // The package's launch intent resolves to MainActivity, so that screen is the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, activity.btnOpenSearchActivity.getVisibility());
        assertEquals(View.VISIBLE, activity.btnShowDownloadedFiles.getVisibility());
        assertEquals(View.VISIBLE, activity.imageViewRateApp.getVisibility());

        activity.btnOpenSearchActivity.performClick();
        assertEquals(MusicSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle(); // lets butterknife take the next click
        activity.btnShowDownloadedFiles.performClick();
        assertEquals(DownloadedFilesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idle();
        activity.imageViewRateApp.performClick();
        // First choice is a market: URI for this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        // With no store app, the web page opens instead.
        String webUrl = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // A browser is registered that resolves only the web URL, so the market intent still has
        // no handler.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(webUrl)), browser);
        // From now on, starting an activity nothing resolves throws, as on a device without the
        // store app, and the screen falls back to the web page.
        shadowOf(app).checkActivities(true);
        shadowOf(Looper.getMainLooper()).idle();
        activity.imageViewRateApp.performClick();
        assertEquals(webUrl, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
