/*
 * Shows a list of FileItem entries in a RecyclerView, one row per item with its title and artist.
 * User actions go to a listener supplied by the caller. A tap on the row or on its play button
 * reports the item and position as a click. A long press opens a popup menu whose choices report
 * share, show path or delete. The adapter holds no selection or playback state of its own; it only
 * reads the list it was given.
 */
package com.dorrolio.mitofreemusicdownload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class MusicListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final ArrayList<FileItem> items;
    private final MusicListItemAdapterListener listener;

    /**
     * Stores the caller's list reference itself, so getItemCount and binding read whatever that
     * list holds at the time.
     */
    public MusicListItemAdapter(Activity activity, ArrayList<FileItem> items, MusicListItemAdapterListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_music_item, parent, false);

        return new MyViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Only MyViewHolder rows are filled; any other holder is left as it is.
        if (!(holder instanceof MyViewHolder)) return;

        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        // item and position are captured as finals, so the listeners report the values from the
        // latest bind of this row.
        final FileItem item = items.get(position);

        myViewHolder.textViewMusicTitle.setText(item.Title);
        myViewHolder.textViewArtistName.setText(item.Artist);

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setOnClickListener(item,position);
            }
        });

        // The play button reports the same callback as a tap on the row.
        myViewHolder.imageButtonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setOnClickListener(item,position);
            }
        });

        // A long press opens a small menu with the row's other actions.
        myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PopupMenu popupMenu = new PopupMenu(activity, v);
                // The switch below dispatches on the menu item ids 0, 1 and 2. The order values
                // keep the items in that order.
                popupMenu.getMenu().add(0, 0, 0, R.string.share);
                popupMenu.getMenu().add(0, 1, 1, R.string.file_path);
                popupMenu.getMenu().add(0, 2, 2, R.string.delete);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case 0:
                                listener.setOnShareClickListener(item, position);
                                break;
                            case 1:
                                listener.setOnShowFilePathClickListener(item, position);
                                break;
                            // Id 2 (delete) lands here, and so would any other id.
                            default:
                                listener.setOnDeleteListener(item, position);
                        }
                        return true;
                    }
                });
                popupMenu.show();
                // Returning true consumes the long press, so it is not also handled as a tap.
                return true;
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

        @BindView(R.id.imageViewItemImage)
        public ImageView imageViewItemImage;

        @BindView(R.id.imageButtonPlay)
        public ImageButton imageButtonPlay;


        public MyViewHolder(View view) {
            super(view);

            // Fills the four annotated fields from the inflated row. onBindViewHolder relies on
            // these fields being set.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Callbacks for row actions: a tap plays, a long press's menu shares, shows the path or deletes.
     */
    public interface MusicListItemAdapterListener {
        public void setOnClickListener(FileItem fileItem, int position);
        public void setOnDeleteListener(FileItem fileItem,int position);
        public void setOnShowFilePathClickListener(FileItem fileItem, int position);
        public void setOnShareClickListener(FileItem fileItem,int position);
    }
}
