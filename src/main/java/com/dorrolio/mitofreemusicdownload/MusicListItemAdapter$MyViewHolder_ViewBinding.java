/*
 * Fills a music-list row holder's four view fields from the row's view by id, and clears them
 * again on unbind. Each view must exist with the expected type, or the lookup fails.
 */
package com.dorrolio.mitofreemusicdownload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MusicListItemAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MusicListItemAdapter.MyViewHolder target;

  @UiThread
  public MusicListItemAdapter$MyViewHolder_ViewBinding(MusicListItemAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.textViewMusicTitle = Utils.findRequiredViewAsType(source, R.id.textViewMusicTitle, "field 'textViewMusicTitle'", TextView.class);
    target.textViewArtistName = Utils.findRequiredViewAsType(source, R.id.textViewArtistName, "field 'textViewArtistName'", TextView.class);
    target.imageViewItemImage = Utils.findRequiredViewAsType(source, R.id.imageViewItemImage, "field 'imageViewItemImage'", ImageView.class);
    target.imageButtonPlay = Utils.findRequiredViewAsType(source, R.id.imageButtonPlay, "field 'imageButtonPlay'", ImageButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MusicListItemAdapter.MyViewHolder target = this.target;
    // Each binding can be unbound only once. A second call throws, because the first call already
    // cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewMusicTitle = null;
    target.textViewArtistName = null;
    target.imageViewItemImage = null;
    target.imageButtonPlay = null;
  }
}
