/*
 * Searches an online music site and lets the user play or download the results. A search or
 * load-more click calls search(), which builds a paged URL from the query q and currentSearchPage
 * and fetches it with OkHttp on a background thread. The HTML is parsed with Jsoup, and the items
 * are appended to onlineMusicSearhItems on the UI thread before the player playlist is rebuilt
 * from that whole list. A row tap plays the playlist entry at the same position. A download tap
 * starts a DownloadAsyncTask, which streams the file into the download directory while updating a
 * progress notification.
 */
package com.dorrolio.mitofreemusicdownload;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.dorrolio.mitofreemusicdownload.ads_helpers.AdsHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MusicSearchActivity extends AppCompatActivity {

    public final String TAG = MusicSearchActivity.class.getName();
    /**
     * Query of the current search. Only a search click sets it, and load-more reuses it unchanged,
     * so edits to the text box have no effect until the next search.
     */
    private String q;
    @BindView(R.id.editTextQ)
    EditText editTextQ;
    @BindView(R.id.btnSearch)
    ImageButton btnSearch;
    @BindView(R.id.recyclerViewSearchItems)
    RecyclerView recyclerViewSearchItems;
    OnlineMusicSearchItemAdapter onlineMusicItemsAdapter;
    /**
     * Shared result list that the adapter shows and the playlist is rebuilt from. A new search
     * clears it, each page appends to it, and it is changed only on the UI thread.
     */
    ArrayList<DownloadItem> onlineMusicSearhItems = new ArrayList<DownloadItem>();
    /**
     * Page that the next search() call requests. A search click resets it to 1, and it goes up by
     * one right after each request is queued.
     */
    int currentSearchPage = 1;
    @BindView(R.id.containerLoading)
    RelativeLayout containerLoading;
    @BindView(R.id.btnLoadMore)
    Button btnLoadMore;
    @BindView(R.id.relativeLayoutAdsContainer)
    RelativeLayout relativeLayoutAdsContainer;

    private AdsHelper adsHelper;
    @BindView(R.id.jcplayer)
    JcPlayerView jcplayer;
    /**
     * Item the next DownloadAsyncTask will fetch. Each task keeps its own reference from the moment
     * it is created, so a later download does not change it.
     */
    DownloadItem downloadingItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_search);
        ButterKnife.bind(this);

        // Asks for write permission up front with request code 111. The download tap repeats the
        // same check and will not start a task until permission is granted.
        if (!UtilityHelper.checkFileWritePermission(this)) {
            UtilityHelper.requestFileWritePermission(this, 111);
        }

        editTextQ.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's search key runs the same path as tapping the button, through its
                // bound click listener. Returning true consumes the event.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    btnSearch.performClick();
                    return true;
                }
                return false;
            }
        });

        initRecyclerView();
        // The player stays hidden until a row is tapped.
        jcplayer.setVisibility(View.GONE);

        //Ads
        adsHelper = AdsHelper.getInstance(this, getApplicationContext());
        adsHelper.setBannerContainerView(relativeLayoutAdsContainer);
        adsHelper.showBannerAd();
        adsHelper.showInterstitialAd(true);
    }

    private void initRecyclerView() {
        onlineMusicItemsAdapter = new OnlineMusicSearchItemAdapter(this, onlineMusicSearhItems, new OnlineMusicSearchItemAdapter.OnlineDownloadItemsAdapterListener() {
            @Override
            public void setOnClickListener(DownloadItem downloadItem, int position) {
                //Play music
                jcplayer.setVisibility(View.VISIBLE);
                // This works because the playlist is rebuilt from the full result list after every
                // page, so the adapter position and the playlist index point at the same item.
                jcplayer.playAudio(jcplayer.getMyPlaylist().get(position));

                //Ads
                AdsHelper.increaseCurrentClick();
                adsHelper.showInterstitialAd(true);
            }

            @Override
            public void setOnDownloadClickListener(DownloadItem downloadItem, int position) {
                //Download music

                if (!UtilityHelper.checkFileWritePermission(MusicSearchActivity.this)) {
                    // Without permission the tap only triggers the request, and the user must tap
                    // download again once permission is granted.
                    UtilityHelper.requestFileWritePermission(MusicSearchActivity.this, 111);
                    return;
                }
                // This must be assigned before the task is created, because the task takes its
                // item at construction.
                downloadingItem = downloadItem;
                new DownloadAsyncTask().execute();

                //Ads
                AdsHelper.increaseCurrentClick();
                adsHelper.showInterstitialAd(true);
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewSearchItems.setLayoutManager(mLayoutManager);
        recyclerViewSearchItems.setItemAnimator(new DefaultItemAnimator());
        recyclerViewSearchItems.setAdapter(onlineMusicItemsAdapter);
    }

    @OnClick(R.id.btnSearch)
    public void onClickBtnSearch() {
        //Ads
        AdsHelper.increaseCurrentClick();
        //Network check
        if (!UtilityHelper.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.internet_connection_is_required, Toast.LENGTH_LONG).show();
        }
        //Init variables
        q = editTextQ.getText().toString();
        // An empty box returns here, before the current results are cleared.
        if (q == null || q.isEmpty()) {
            Toast.makeText(this, R.string.validation_search_music_text_required, Toast.LENGTH_LONG).show();
            return;
        }
        //Start search
        currentSearchPage = 1;
        // Clearing and notifying before the request keeps old results from mixing with the new
        // query's pages.
        onlineMusicSearhItems.clear();
        onlineMusicItemsAdapter.notifyDataSetChanged();
        btnLoadMore.setVisibility(View.GONE);
        search();
        UtilityHelper.closeKeyboard(getApplicationContext(), getCurrentFocus());
    }

    @OnClick(R.id.btnLoadMore)
    public void onClickBtnLoadMore() {
        //Ads
        AdsHelper.increaseCurrentClick();
        //Network check
        if (!UtilityHelper.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.internet_connection_is_required, Toast.LENGTH_LONG).show();
        }
        // q is null until the first search, so load-more before any search only shows the
        // validation message.
        if (q == null || q.isEmpty()) {
            Toast.makeText(this, R.string.validation_search_music_text_required, Toast.LENGTH_LONG).show();
            return;
        }
        //search() has already advanced to the next page
        search();
    }

    /**
     * Requests currentSearchPage for query q, appends the parsed items to the shared list and
     * rebuilds the playlist. The callbacks run off the UI thread, so every view and list change
     * goes through runOnUiThread.
     */
    public void search() {
        OkHttpClient client = UtilityHelper.getOkhttpClient();
        Request.Builder requestBuilder = UtilityHelper.getOkhttpRequestBuilder();
        // Example: q "rock" on page 2 gives MUSIC_SITE_URL + "/search/s/f/rock/page/2/". The query
        // is inserted as typed.
        requestBuilder.url((AppConstants.MUSIC_SITE_URL + "/search/s/f/{q}/page/{p}/").replace("{q}", q).replace("{p}", String.valueOf(currentSearchPage)));
        requestBuilder.addHeader("referer", "http://mp3.pm/");

        Request okhttpRequest = requestBuilder.build();
        // The loading view shows while the request is in flight, and load-more is hidden so it
        // cannot be tapped again for the same request.
        containerLoading.setVisibility(View.VISIBLE);
        btnLoadMore.setVisibility(View.GONE);

        // enqueue returns at once, so the page increment at the end of this method runs before
        // either callback.
        client.newCall(okhttpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                //Server error
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(MusicSearchActivity.this, R.string.server_is_not_responding_please_try_again, Toast.LENGTH_SHORT).show();
                            containerLoading.setVisibility(View.GONE);
                            // After a failure, load-more stays hidden, so results only continue
                            // with a new search. The page counter has already moved past the
                            // failed page.
                            btnLoadMore.setVisibility(View.GONE);
                        } catch (Exception exInner) {
                            exInner.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //Server response
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            containerLoading.setVisibility(View.GONE);
                            btnLoadMore.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                try {
                    // string() reads the whole body on this background thread. The status code is
                    // not checked, so any returned page is parsed the same way.
                    Document doc = Jsoup.parse(response.body().string());
                    response.body().close();

                    Element element = doc.select("div.listalka").first();
                    // Each li.cplayer-sound-item inside ul.mp3list is one result.
                    Elements searchItemsElements = doc.select("ul.mp3list li.cplayer-sound-item");
                    int oldSize = onlineMusicSearhItems.size();
                    // Items are gathered in a local list and only added to the shared list on the
                    // UI thread, so the shared list is changed only there.
                    final ArrayList<DownloadItem> pageItems = new ArrayList<>();
                    for (Element searchItemElement : searchItemsElements) {
                        Elements links = searchItemElement.select("h4 a");
                        // The first h4 link holds the artist, and the second holds the title and
                        // page path. An item with fewer than two links throws here, and the catch
                        // below drops the whole page and shows the server-error toast.
                        Element songLinkElement = links.get(1);

                        DownloadItem downloadItem = new DownloadItem();
                        downloadItem.Artist = links.get(0).text();
                        downloadItem.Title = songLinkElement.text();
                        downloadItem.PageUrl = AppConstants.MUSIC_SITE_URL + songLinkElement.attr("href");
                        downloadItem.DownloadUrl = searchItemElement.attr("data-download-url");
                        downloadItem.DownloadSourceName = "MP3PN";
                        pageItems.add(downloadItem);
                    }
                    final int searchCount = searchItemsElements.size();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onlineMusicSearhItems.addAll(pageItems);
                            try {
                                // An empty page hides load-more, which ends paging for this query.
                                if (searchCount > 0) {
                                    btnLoadMore.setVisibility(View.VISIBLE);
                                } else {
                                    btnLoadMore.setVisibility(View.GONE);
                                }
                                try {
                                    // Scrolls to the first new row. With 20 items before and 10
                                    // new ones, size 30 minus 10 gives position 20.
                                    recyclerViewSearchItems.scrollToPosition(onlineMusicSearhItems.size() - searchCount);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                onlineMusicItemsAdapter.notifyDataSetChanged();
                                // This is true only when the first page of a search returned
                                // nothing, since only a search click clears the list.
                                if (onlineMusicSearhItems.size() == 0) {
                                    Toast.makeText(MusicSearchActivity.this, getString(R.string.no_items_found), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            //Init players
                            try {
                                // The playlist is rebuilt from every item, not just this page,
                                // which keeps its indexes equal to the adapter positions that the
                                // row tap uses.
                                ArrayList<JcAudio> jcAudios = new ArrayList<>();
                                for (DownloadItem downloadItem : onlineMusicSearhItems) {
                                    jcAudios.add(JcAudio.createFromURL(downloadItem.Title, downloadItem.DownloadUrl));
                                }
                                jcplayer.initPlaylist(jcAudios, null);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                } catch (Exception ex) {
                    // Parse and selector errors are reported with the same message as a network
                    // failure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MusicSearchActivity.this, R.string.server_is_not_responding_please_try_again, Toast.LENGTH_SHORT).show();
                        }
                    });
                    ex.printStackTrace();
                }
            }
        });
        //Increase current search page
        currentSearchPage += 1;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        try {
            // Stops playback when the activity leaves the screen. Player errors are logged and
            // ignored, so onStop still reaches super.
            jcplayer.kill();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onStop();
    }


    @Override
    public void onBackPressed() {
        if (AppConstants.SHOW_AD_ON_EXIT_ACTIVITY) {
            // The interstitial is requested before super.onBackPressed() finishes the activity.
            AdsHelper.getInstance(this, getApplicationContext()).showInterstitialAd(true);
        }
        super.onBackPressed();
    }

    /**
     * Downloads one item. onPreExecute posts a progress notification, doInBackground streams the
     * file and publishes percentages, and onPostExecute marks the notification as complete or
     * failed. isSuccess carries the outcome from the background thread to onPostExecute.
     */
    private class DownloadAsyncTask extends AsyncTask<Void, Integer, Void> {

        private boolean isSuccess = true;
        private String errorMessage = "";
        private NotificationManager mNotifyManager;
        private Notification.Builder mBuilder;
        /**
         * Chosen once per task and passed to every notify call, so each update replaces the same
         * notification.
         */
        private int notificationId = 0;
        private File file;
        private final DownloadItem downloadingItem = MusicSearchActivity.this.downloadingItem;

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        protected void onPreExecute() {
            super.onPreExecute();

            Toast.makeText(MusicSearchActivity.this, getString(R.string.download_started), Toast.LENGTH_SHORT).show();
            mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mBuilder = null;
            // From Android O on, a notification needs a channel, and the same channel id is used
            // for every download.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    //since oreo supported
                    NotificationChannel notificationChannel = new NotificationChannel("com.dorrolio.mitofreemusicdownload.ANDROID", "Free Music Notification Channel", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.enableLights(false);
                    notificationChannel.enableVibration(false);
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.createNotificationChannel(notificationChannel);

                    mBuilder = new Notification.Builder(MusicSearchActivity.this, "com.dorrolio.mitofreemusicdownload.ANDROID");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                mBuilder = new Notification.Builder(MusicSearchActivity.this);
            }
            mBuilder.setContentTitle(downloadingItem.Title)
                    .setContentText(getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_stat_name);
            // Sets a determinate bar with a maximum of 100, which onProgressUpdate then moves with
            // whole percentages.
            mBuilder.setProgress(100, 0, false);
            notificationId = UtilityHelper.randomInt(1000);
            mNotifyManager.notify(notificationId, mBuilder.build());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mBuilder.setProgress(100, values[0], false);
            mNotifyManager.notify(notificationId, mBuilder.build());
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                OkHttpClient client = UtilityHelper.getOkhttpClient();
                Request.Builder requestBuilder = UtilityHelper.getOkhttpRequestBuilder();
                requestBuilder.url(downloadingItem.DownloadUrl);
                requestBuilder.addHeader("referer", "http://mp3.pm/");
                Request okhttpRequest = requestBuilder.build();

                String root = AppConstants.getDownloadDirPath();
                // The title becomes the file name as it stands. The canonical check below rejects
                // it if it would leave the download directory.
                String fileName = downloadingItem.Title + ".mp3";
                File myDir = new File(root);
                myDir.mkdirs();
                file = new File(myDir, fileName);
                File baseDir = myDir.getCanonicalFile();
                File parentDir = file.getCanonicalFile().getParentFile();
                // Example: a title "../x" or "a/b" resolves to a parent other than the download
                // directory itself, so the task fails before any request is sent.
                if (parentDir == null || !parentDir.equals(baseDir)) {
                    throw new Exception("Invalid file name. << " + downloadingItem.Title + " >>");
                }

                ResponseBody body = null;
                int retryCounter = 0;
                // Makes up to REQUEST_TRY_COUNT + 1 attempts. A response is accepted only when it
                // is successful and has a known length (-1 means unknown); any other is closed and
                // dropped, so an error page is never saved. Waits grow by 500 ms: 1500, 2000,
                // 2500 ms…
                while (retryCounter <= AppConstants.REQUEST_TRY_COUNT) {
                    Response response = client.newCall(okhttpRequest).execute();
                    body = response.body();
                    if (response.isSuccessful() && body != null && body.contentLength() > -1) {
                        break;
                    }
                    response.close();
                    body = null;
                    retryCounter++;
                    Thread.sleep(1000 + 500 * retryCounter);
                }

                // No accepted response, or no known length, which the progress below divides by.
                if (body == null || body.contentLength() == -1) {
                    //Default exception
                    throw new Exception("Response Body null problem. << " + downloadingItem.Title + " >>");
                }

                BufferedInputStream input = new BufferedInputStream(body.byteStream());
                OutputStream output = new FileOutputStream(file);
                long total = 0;
                long fileSize = body.contentLength();
                byte data[] = new byte[AppConstants.DOWNLOAD_BYTE_SIZE_PER_PART];
                int count;

                int lastUpdatedProgresPercent = 0;
                downloadingItem.FileSize = fileSize;
                // Both streams are closed here, also when a read or a write fails.
                try (input; output) {
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        output.write(data, 0, count);

                        //Calculating the progress percentage
                        downloadingItem.Progress = ((float) total / fileSize) * 100;
                        int progress = (int) downloadingItem.Progress;
                        // Publishes only when the whole percent changes to a multiple of 3, or
                        // reaches 100. For 1000 bytes, 33 is published but 34 and 35 are not, and
                        // a jump from 32 to 34 waits for 36. Starting lastUpdatedProgresPercent at
                        // 0 keeps 0 from being published.
                        if (((lastUpdatedProgresPercent != progress) && progress % 3 == 0) || progress == 100) {
                            Log.i(TAG, "Progress >> " + downloadingItem.Title + " /" + downloadingItem.Progress);
                            lastUpdatedProgresPercent = progress;
                            //Raise download progress
                            publishProgress(Math.min(progress, 100));
                        }
                    }
                }

                //Finish download
                body.close();

                // A stream that ends before contentLength bytes marks the download as failed.
                if (total != downloadingItem.FileSize) {
                    //Incomplete download
                    isSuccess = false;
                    errorMessage = getString(R.string.file_could_not_download_please_try_again);
                }
            } catch (IOException e) {
                e.printStackTrace();
                isSuccess = false;
                errorMessage = getString(R.string.server_is_not_responding_please_try_again);
            } catch (Exception ex) {
                ex.printStackTrace();
                isSuccess = false;
                errorMessage = getString(R.string.server_is_not_responding_please_try_again);
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // setProgress(0, 0, false) removes the bar in both outcomes.
            if (!isSuccess) {
                mBuilder.setContentText(getString(R.string.download_failed));
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(notificationId, mBuilder.build());
                Toast.makeText(MusicSearchActivity.this, getString(R.string.download_failed) + " / " + downloadingItem.Title, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only successful downloads are scanned and announced.
            UtilityHelper.mediaScanFile(getApplicationContext(), file.getAbsolutePath());
            Toast.makeText(MusicSearchActivity.this, getString(R.string.download_complete) + " / " + downloadingItem.Title, Toast.LENGTH_SHORT).show();
            mBuilder.setContentText(getString(R.string.download_complete));
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(notificationId, mBuilder.build());
            // Posted as sticky, so a subscriber that registers after this post still receives the
            // latest "download_complete" event.
            EventBus.getDefault().postSticky("download_complete");
        }
    }
}
