/*
 * Lists the device's music tracks from the media store, newest first, keeping only entries whose
 * file still exists, and lets the user play, share, show the path of, or delete each one.
 * loadFiles fills musicItems and the JcPlayerView playlist in the same loop, so a list position is
 * also a playlist index, and the adapter callbacks rely on that when they play or delete by
 * position. The list is reloaded on swipe-to-refresh and when a sticky "download_complete" string
 * arrives over EventBus, which reaches this screen only between onResume and onPause. Each item
 * action bumps the AdsHelper click counter.
 */
package com.dorrolio.mitofreemusicdownload;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.dorrolio.mitofreemusicdownload.ads_helpers.AdsHelper;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadedFilesActivity extends AppCompatActivity {
    @BindView(R.id.recyclerViewMusicItems)
    RecyclerView recyclerViewMusicItems;

    @BindView(R.id.swipeRefreshLayoutForRecyclerViewMusicItems)
    SwipeRefreshLayout swipeRefreshLayoutForRecyclerViewMusicItems;


    @BindView(R.id.relativeLayoutAdsContainer)
    RelativeLayout relativeLayoutAdsContainer;

    MusicListItemAdapter musicListItemsAdapter;

    @BindView(R.id.jcplayer)
    JcPlayerView jcplayer;
    private AdsHelper adsHelper;


    public final String TAG = DownloadedFilesActivity.class.getName();


    /**
     * Cleared and refilled in place by loadFiles rather than reassigned, so the object handed to
     * the adapter stays the one loadFiles updates.
     */
    ArrayList<FileItem> musicItems = new ArrayList<>() ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_files);
        ButterKnife.bind(this);



        // Requests the permission with code 111 if missing but does not wait for the answer:
        // initMusicRecyclerView runs next, and loadFiles then only shows a toast, leaving the list
        // empty until a later refresh.
        if (!UtilityHelper.checkFileWritePermission(this)) {

            UtilityHelper.requestFileWritePermission(this,111);

        }

        initMusicRecyclerView();
        // The player stays hidden until a track is tapped.
        jcplayer.setVisibility(View.GONE);

        AdsHelper.increaseCurrentClick();
        adsHelper = AdsHelper.getInstance(this, getApplicationContext());
        adsHelper.setBannerContainerView(relativeLayoutAdsContainer);
        adsHelper.showBannerAd();
        adsHelper.showInterstitialAd(true);


    }

    private void initMusicRecyclerView() {

       // Runs before the adapter is built, so the adapter starts with the filled list and the
       // player already holds the matching playlist.
       loadFiles(true, null);

        musicListItemsAdapter = new MusicListItemAdapter(this, musicItems, new MusicListItemAdapter.MusicListItemAdapterListener() {

            @Override
            public void setOnClickListener(FileItem musicListItem, int position) {
                jcplayer.setVisibility(View.VISIBLE);
                // The tapped position indexes the playlist directly; this holds because loadFiles
                // adds to musicItems and the playlist together and deletion removes the same index
                // from both.
                jcplayer.playAudio(jcplayer.getMyPlaylist().get(position));

                AdsHelper.increaseCurrentClick();
                adsHelper.showInterstitialAd(true);

            }

            @Override
            public void setOnShareClickListener(FileItem musicListItem, int position) {

                AdsHelper.increaseCurrentClick();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("audio/*");
                // The media store's content URI, which the receiving app is allowed to read.
                shareIntent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, musicListItem.Id));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooser = Intent.createChooser(shareIntent, getString(R.string.share));
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chooser);

            }

            @Override
            public void setOnShowFilePathClickListener(FileItem musicListItem, int position) {

                AdsHelper.increaseCurrentClick();
                DialogInterface.OnClickListener filePathClose = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:

                                adsHelper.showInterstitialAd(true);
                                break;

                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(DownloadedFilesActivity.this);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });

                // Only the Close button requests an interstitial; dismissing the dialog any other
                // way does nothing, since the dismiss listener is empty.
                builder.setMessage(musicListItem.FilePath).setPositiveButton(getString(R.string.close),filePathClose).show();

            }

            @Override
            public void setOnDeleteListener(FileItem musicListItem, int position) {

                AdsHelper.increaseCurrentClick();
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // The file is deleted from disk only if it exists, but its list
                                // and playlist entries are removed either way.
                                File file = new File(musicListItem.FilePath);
                                if(file.exists()) file.delete();
                                // position is the one captured when the dialog was opened, and the
                                // same index is removed from both lists to keep them aligned. The
                                // media store row is left in place, but loadFiles skips rows whose
                                // file is missing, so the deleted track does not come back on
                                // refresh.
                                musicItems.remove(position);
                                jcplayer.getMyPlaylist().remove(position);
                                musicListItemsAdapter.notifyDataSetChanged();

                                adsHelper.showInterstitialAd(true);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(DownloadedFilesActivity.this);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                builder.setMessage(getString(R.string.delete)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                        .setNegativeButton(getString(R.string.no), dialogClickListener).show();

            }




        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewMusicItems.setLayoutManager(layoutManager);
        recyclerViewMusicItems.setItemAnimator(new DefaultItemAnimator());
        recyclerViewMusicItems.setAdapter(musicListItemsAdapter);
        // loadFiles runs synchronously on the UI thread, so the spinner can be stopped right after
        // the list is refreshed.
        swipeRefreshLayoutForRecyclerViewMusicItems.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {


                loadFiles(true, null);
                musicListItemsAdapter.notifyDataSetChanged();
                swipeRefreshLayoutForRecyclerViewMusicItems.setRefreshing(false);

            }
        });

    }

    /**
     * With refreshData true the list is cleared before reading; with false, new rows are appended.
     * Every caller here passes true and a null filter, which lists all music.
     */
    public void loadFiles(boolean refreshData, String contains){


        // Returns before clearing anything, so without the permission the current list and
        // playlist are left as they are.
        if (!UtilityHelper.checkFileWritePermission(this)) {

            Toast.makeText(this, "Please Allow File Permission", Toast.LENGTH_SHORT).show();
            return;

        }

        if(refreshData){

            musicItems.clear();
        }

        String musicFilter = "is_music=1";
        String[] musicFilterArgs = null;
        // A non-empty filter matches titles containing it anywhere; for "rain" the selection
        // becomes is_music=1 AND title LIKE ? with argument %rain%. The text is bound as an
        // argument, so quotes in it need no escaping.
        if(contains!= null &&  !contains.isEmpty()){

            musicFilter = musicFilter + " AND title LIKE ?";
            musicFilterArgs = new String[]{"%" + contains + "%"};

        }

        // A null projection returns every column; rows are sorted by DATE_ADDED descending, so the
        // newest additions come first.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                musicFilter,
                musicFilterArgs,
                MediaStore.Audio.Media.DATE_ADDED + " DESC");


        // The playlist is rebuilt only when the query returned at least one row.
        if( cursor != null && cursor.getCount() >0) {
            ArrayList<JcAudio> audioList= new ArrayList<>();
            while (cursor.moveToNext()) {
                FileItem fileItem = new FileItem();
                fileItem.Id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                fileItem.Title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                fileItem.Artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                fileItem.FilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                // Rows whose file no longer exists on disk are skipped, so stale media store
                // entries never reach the list.
                File localFile = new File(fileItem.FilePath);

                // The playlist is indexed by list position, so it holds the same entries as musicItems
                if(localFile.exists()){
                    musicItems.add(fileItem);
                    audioList.add(JcAudio.createFromFilePath(fileItem.Title, fileItem.FilePath));
                }

            }
            // A failure here is printed and swallowed; musicItems is already filled, so the list
            // still shows.
            try {
                jcplayer.initPlaylist(audioList,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Closed whether or not it had rows; a null cursor means the query returned nothing to
        // close.
        if(cursor != null){
            cursor.close();
        }
    }

    /**
     * Sticky delivery on the main thread: the last posted string is handed over again when
     * register runs in onResume, so a download finished while this screen was paused still
     * triggers a reload. Only "download_complete" is acted on; any other string is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventDownloadStatusChange(String message) {


        if(message.equals("download_complete")) {
            // With ThreadMode.MAIN this already runs on the UI thread, where runOnUiThread
            // executes the runnable immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadFiles(true, null);
                    musicListItemsAdapter.notifyDataSetChanged();
                }
            });
        }




    }

    @Override
    public void onBackPressed() {
        // Shown only when the exit-ad flag is set, before the default back handling runs.
        if(AppConstants.SHOW_AD_ON_EXIT_ACTIVITY) {
            AdsHelper adshelper = AdsHelper.getInstance(this, getApplicationContext());
            adshelper.showInterstitialAd(true);
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Stops the player whenever the screen is no longer visible; any exception from kill is
        // printed and ignored so onStop still reaches super.
        try{
            jcplayer.kill();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so events arrive only while this screen is in the
        // foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }
}
