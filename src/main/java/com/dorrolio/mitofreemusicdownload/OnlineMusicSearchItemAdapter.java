/*
 * Turns a list of DownloadItem into rows of a RecyclerView and reports taps back through
 * OnlineDownloadItemsAdapterListener. onCreateViewHolder inflates a row and has ButterKnife fill
 * its MyViewHolder. onBindViewHolder then writes the item's title and artist and fits new click
 * listeners for that item and position. The list is held by reference, so the caller must notify
 * the adapter after changing it.
 */
package com.dorrolio.mitofreemusicdownload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

/**
 * Shows the title and artist of each search result. Taps on the row or its play button and taps
 * on its download button go to the listener.
 */
public class OnlineMusicSearchItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's own list, not a copy. getItemCount reads its size every time, so changes show
     * only after a notify call.
     */
    private final ArrayList<DownloadItem> items;
    private final OnlineDownloadItemsAdapterListener listener;

    public OnlineMusicSearchItemAdapter(Activity activity, ArrayList<DownloadItem> items, OnlineDownloadItemsAdapterListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_online_music_item, parent, false);

        return new MyViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Only rows made by onCreateViewHolder are filled; any other holder is left as it is.
        if (!(holder instanceof MyViewHolder)) return;

        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        final DownloadItem item = items.get(position);

        myViewHolder.textViewMusicTitle.setText(item.Title);
        myViewHolder.textViewArtistName.setText(item.Artist);

        // The listener captures the item and position at bind time, so a tap reports the row's
        // contents as they were last bound.
        View.OnClickListener playListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setOnClickListener(item, position);
            }
        };
        // The whole row and its play button share one listener, so both report through
        // setOnClickListener.
        myViewHolder.itemView.setOnClickListener(playListener);
        myViewHolder.imageButtonPlay.setOnClickListener(playListener);

        myViewHolder.imageButtonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setOnDownloadClickListener(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textViewMusicTitle)
        public TextView textViewMusicTitle;

        @BindView(R.id.textViewArtistName)
        public TextView textViewArtistName;

        @BindView(R.id.imageButtonPlay)
        public ImageButton imageButtonPlay;

        @BindView(R.id.imageButtonDownload)
        public ImageButton imageButtonDownload;

        public MyViewHolder(View view) {
            super(view);

            // Runs the generated binding, which fills the four @BindView fields from this row
            // view.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Implemented by the screen. setOnClickListener is called for row or play taps, and
     * setOnDownloadClickListener for download taps; both get the item and its position.
     */
    public interface OnlineDownloadItemsAdapterListener {
        public void setOnClickListener(DownloadItem downloadItem, int position);
        public void setOnDownloadClickListener(DownloadItem downloadItem, int position);
    }
}
