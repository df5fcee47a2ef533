/*
 * Robolectric tests of the Downloaded files screen against MP3 files written to external storage
 * with set modification times. Each test opens the screen through the home button's intent, then
 * drives rows, swipe-refresh, the long-press menu and dialogs. It checks the titles in musicItems
 * and what the player shows. Files are written in @Before, so every test starts with Old and then
 * New.
 */
package com.dorrolio.mitofreemusicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class DownloadedFilesActivityTest extends HostTestBase {

    private File music;
    /**
     * The clock for file times. Each write adds 10 s first, so Old gets 1_600_000_010_000 and New
     * gets 1_600_000_020_000, and later writes are always newer.
     */
    private long time = 1_600_000_000_000L;
    private DownloadedFilesActivity activity;

    @Before
    public void writeMusic() throws Exception {
        // The music folder under the external storage that setUpHost mounts; mkdirs makes it on
        // first use.
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        write("Old");
        write("New");
    }

    private File write(String title) throws Exception {
        File file = new File(music, title + ".mp3");
        Files.write(file.toPath(), title.getBytes());
        // Each file holds its own title as its bytes, so a shared stream can be checked by its
        // content.
        file.setLastModified(time += 10_000);
        return file;
    }

    /**
     * The screen is opened with the intent the home button starts, not one built here.
     */
    private void open() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.btnShowDownloadedFiles.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(DownloadedFilesActivity.class, intent).setup().get();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (FileItem item : activity.musicItems) titles.add(item.Title);
        return titles;
    }

    private View row(int position) {
        return row(activity.recyclerViewMusicItems, position);
    }

    private void swipeRefresh() throws Exception {
        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly, as a pull on the list would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefreshLayoutForRecyclerViewMusicItems)).onRefresh();
    }

    private void menu(int position, int action) {
        // A long press opens the row's popup. Item 0 shares, 1 shows the path and 2 asks before
        // deleting.
        row(position).performLongClick();
        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        popupMenu.getMenu().performIdentifierAction(action, 0);
        // Runs the work the chosen menu action posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsNewestFirstPlaysAndReloads() throws Exception {
        open();
        // Newest modification time first, so New (+20 s) comes before Old (+10 s).
        assertEquals(List.of("New", "Old"), titles());
        // Row 1 is Old, and tapping it shows the player with that title.
        row(1).performClick();
        assertEquals(View.VISIBLE, activity.jcplayer.getVisibility());
        assertEquals("Old", ((TextView) activity.jcplayer.getChildAt(0)).getText().toString());

        // The store still lists a file deleted behind its back: that row is skipped.
        new File(music, "Old.mp3").delete();
        write("Newer");
        // After Old is deleted and Newer is written, a refresh gives Newer then New, and the
        // spinner is stopped.
        swipeRefresh();
        assertEquals(List.of("Newer", "New"), titles());
        assertFalse(activity.swipeRefreshLayoutForRecyclerViewMusicItems.isRefreshing());

        write("Downloaded");
        // A sticky "download_complete" event reloads the list without a swipe.
        EventBus.getDefault().postSticky("download_complete");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Downloaded", "Newer", "New"), titles());
    }

    @Test
    public void sharesShowsPathAndDeletesOnYesOnly() throws Exception {
        open();
        // Row 0 is New; its path is kept for the dialog and delete checks.
        String newPath = activity.musicItems.get(0).FilePath;

        menu(0, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Opening the shared URI through the content resolver proves it reads the file's bytes.
        try (InputStream stream = app.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals("New", new String(stream.readAllBytes()));
        }

        menu(0, 1);
        Dialog pathDialog = ShadowDialog.getLatestDialog();
        // The path dialog's message is the file's full path.
        assertEquals(newPath, ((TextView) pathDialog.findViewById(android.R.id.message)).getText().toString());
        pathDialog.dismiss();

        menu(0, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(newPath).exists());
        assertEquals(List.of("New", "Old"), titles());

        menu(0, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(newPath).exists());
        assertEquals(List.of("Old"), titles());
        // After the delete, row 0 plays Old, so the player follows the shortened list.
        row(0).performClick();
        assertEquals("Old", ((TextView) activity.jcplayer.getChildAt(0)).getText().toString());
    }

    @Test
    public void withoutPermissionTheListStaysAsItWas() throws Exception {
        open();
        // Permission is taken away after opening, so only the refresh meets the check.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        write("Unseen");
        swipeRefresh();
        assertEquals("Please Allow File Permission", ShadowToast.getTextOfLatestToast());
        // The refresh shows a toast and the list keeps its old rows; the new file stays unlisted.
        assertEquals(List.of("New", "Old"), titles());
    }
}
