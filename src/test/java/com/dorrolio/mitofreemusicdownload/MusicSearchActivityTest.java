/*
 * Robolectric tests of the music search screen against a local site served from a temp folder.
 * Queries go through editTextQ and btnSearch; results arrive off the main thread and reach the
 * list only when the main looper runs, so tests wait with waitFor. Downloads are checked through
 * the saved files, the media scanner, notifications and the sticky "download_complete" event.
 */
package com.dorrolio.mitofreemusicdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import standins.MusicSiteServer;

public class MusicSearchActivityTest extends HostTestBase {

    private File siteFolder;
    private MusicSiteServer site;
    private MusicSearchActivity activity;

    @Before
    public void openSearchScreen() throws Exception {
        // Twelve files named "Singer NN - Love Song NN" with 5000+NN zero bytes each, so every
        // download can be told apart by its length. "Other - Rain" matches no love query.
        siteFolder = Files.createTempDirectory("site").toFile();
        for (int i = 1; i <= 12; i++) {
            Files.write(new File(siteFolder, String.format("Singer %02d - Love Song %02d.mp3", i, i)).toPath(), new byte[5000 + i]);
        }
        Files.write(new File(siteFolder, "Other - Rain.mp3").toPath(), new byte[10]);
        site = new MusicSiteServer(siteFolder, 0);
        // The screen searches whatever site AppConstants.MUSIC_SITE_URL points at, so it is set
        // before the screen opens.
        AppConstants.MUSIC_SITE_URL = site.getUrl();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.btnOpenSearchActivity.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(MusicSearchActivity.class, intent).setup().get();
    }

    @After
    public void stopSite() {
        // The site is stopped after each test so its server does not outlive the test.
        site.stop();
    }

    private void search(String q) {
        activity.editTextQ.setText(q);
        // Running the main looper lets butterknife take a click again before the search button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.btnSearch.performClick();
    }

    private View row(int position) {
        return row(activity.recyclerViewSearchItems, position);
    }

    @Test
    public void searchListsPagesAndPlays() throws Exception {
        search("love");
        // The page arrives off the main thread; the list the adapter shows changes only on it.
        Thread.sleep(1000);
        // After a second off the main thread the list is still empty, as the main looper has not
        // run.
        assertTrue(activity.onlineMusicSearhItems.isEmpty());
        // The first page fills exactly PAGE_SIZE rows and shows the load-more button.
        waitFor(() -> activity.onlineMusicSearhItems.size() == MusicSiteServer.PAGE_SIZE && activity.btnLoadMore.getVisibility() == View.VISIBLE, 10);
        View first = row(0);
        // "Singer 01 - Love Song 01" is split into title "Love Song 01" and artist "Singer 01".
        assertEquals("Love Song 01", ((TextView) first.findViewById(R.id.textViewMusicTitle)).getText().toString());
        assertEquals("Singer 01", ((TextView) first.findViewById(R.id.textViewArtistName)).getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        activity.btnLoadMore.performClick();
        // Load more brings all 12 matches, and the player's playlist grows with the list.
        waitFor(() -> activity.onlineMusicSearhItems.size() == 12 && activity.jcplayer.getMyPlaylist().size() == 12, 10);
        assertEquals("Love Song 12", activity.onlineMusicSearhItems.get(11).Title);

        // Row 11 plays Love Song 12, the last match.
        row(11).performClick();
        assertEquals(View.VISIBLE, activity.jcplayer.getVisibility());
        assertEquals("Love Song 12", ((TextView) activity.jcplayer.getChildAt(0)).getText().toString());
    }

    @Test
    public void emptyQueryDeadSiteAndNoMatchEachSayWhy() throws Exception {
        // An empty query shows the required-text toast and never shows the loading view.
        search("");
        assertEquals(app.getString(R.string.validation_search_music_text_required), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.containerLoading.getVisibility());

        search("nothing like this");
        waitFor(() -> app.getString(R.string.no_items_found).equals(ShadowToast.getTextOfLatestToast()), 10);
        assertTrue(activity.onlineMusicSearhItems.isEmpty());

        // With the site down, the screen reports the server as not responding and hides the
        // loading view. The longer wait allows for the screen's retries.
        site.stop();
        search("love");
        waitFor(() -> app.getString(R.string.server_is_not_responding_please_try_again).equals(ShadowToast.getTextOfLatestToast()), 15);
        assertEquals(View.GONE, activity.containerLoading.getVisibility());
    }

    @Test
    public void downloadSavesTheFileAndTheListShowsIt() throws Exception {
        // The exact title matches one file.
        search("Love Song 03");
        waitFor(() -> activity.onlineMusicSearhItems.size() == 1, 10);

        row(0).findViewById(R.id.imageButtonDownload).performClick();
        File downloads = new File(AppConstants.getDownloadDirPath());
        File file = new File(downloads, "Love Song 03.mp3");
        waitFor(() -> "download_complete".equals(EventBus.getDefault().getStickyEvent(String.class)), 20);
        // The saved file has the same bytes as the site's file, under the title alone as its name.
        assertArrayEquals(Files.readAllBytes(new File(siteFolder, "Singer 03 - Love Song 03.mp3").toPath()), Files.readAllBytes(file.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        // Exactly one notification has been posted, saying download complete.
        assertEquals(List.of(app.getString(R.string.download_complete)), notificationTexts());

        // A title that would leave the folder is refused.
        EventBus.getDefault().removeAllStickyEvents();
        // Editing the item in the adapter's list changes the title that the next download uses.
        activity.onlineMusicSearhItems.get(0).Title = "../escaped";
        shadowOf(Looper.getMainLooper()).idle();
        row(0).findViewById(R.id.imageButtonDownload).performClick();
        waitFor(() -> notificationTexts().contains(app.getString(R.string.download_failed)), 20);
        assertFalse(new File(downloads.getParentFile(), "escaped.mp3").exists());
        // A refused download posts no sticky "download_complete".
        assertEquals(null, EventBus.getDefault().getStickyEvent(String.class));

        // With no saved folder, the download lands where the Downloaded files screen looks.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.btnShowDownloadedFiles.performClick();
        DownloadedFilesActivity list = Robolectric.buildActivity(DownloadedFilesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The saved file is the newest row on the Downloaded files screen.
        assertEquals(file.getAbsolutePath(), list.musicItems.get(0).FilePath);
    }

    @Test
    public void eachDownloadKeepsItsOwnTrackAndAnErrorPageIsNoTrack() throws Exception {
        // AsyncTasks now queue until runAll, so the second download is started before the first
        // has run.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        search("Love Song 0");
        // "Love Song 0" matches 01 to 09, so 9 rows.
        waitFor(() -> activity.onlineMusicSearhItems.size() == 9, 10);
        File downloads = new File(AppConstants.getDownloadDirPath());

        // A second download starts before the first one has run.
        row(0).findViewById(R.id.imageButtonDownload).performClick();
        row(1).findViewById(R.id.imageButtonDownload).performClick();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Files of 5001 and 5002 bytes must each land under their own title, which shows each task
        // kept its own track.
        for (int i = 1; i <= 2; i++) {
            String name = String.format("Love Song %02d", i);
            assertArrayEquals(Files.readAllBytes(new File(siteFolder, String.format("Singer %02d - ", i) + name + ".mp3").toPath()),
                    Files.readAllBytes(new File(downloads, name + ".mp3").toPath()));
        }

        // The site no longer has the track and answers 404 with an empty page.
        int tries = AppConstants.REQUEST_TRY_COUNT;
        // REQUEST_TRY_COUNT is static, and setUpHost does not reset it, so it is put back once
        // this download has run.
        AppConstants.REQUEST_TRY_COUNT = 0;
        new File(siteFolder, "Singer 04 - Love Song 04.mp3").delete();
        // Row 3 is Love Song 04, whose file was just deleted from the site.
        row(3).findViewById(R.id.imageButtonDownload).performClick();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        AppConstants.REQUEST_TRY_COUNT = tries;
        assertFalse(new File(downloads, "Love Song 04.mp3").exists());
        assertTrue(notificationTexts().contains(app.getString(R.string.download_failed)));
    }

    /**
     * Reads EXTRA_TEXT of every notification posted so far. String.valueOf turns a missing text
     * into "null".
     */
    private List<String> notificationTexts() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }
}
