/*
 * Fills a MyViewHolder's view fields by looking each id up in the row view it is given, and
 * empties them again on unbind. The constructor does all the lookups at once. After that, unbind
 * may run once, and a second call throws.
 */
package com.dorrolio.mitofreemusicdownload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Assigns MyViewHolder's four view fields from a search result row; unbind sets them back to null.
 */
public class OnlineMusicSearchItemAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is set to null on unbind, and that null is how a second unbind is
   * detected.
   */
  private OnlineMusicSearchItemAdapter.MyViewHolder target;

  @UiThread
  public OnlineMusicSearchItemAdapter$MyViewHolder_ViewBinding(OnlineMusicSearchItemAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or has the wrong type. The quoted text
    // names the field in that error.
    target.textViewMusicTitle = Utils.findRequiredViewAsType(source, R.id.textViewMusicTitle, "field 'textViewMusicTitle'", TextView.class);
    target.textViewArtistName = Utils.findRequiredViewAsType(source, R.id.textViewArtistName, "field 'textViewArtistName'", TextView.class);
    target.imageButtonPlay = Utils.findRequiredViewAsType(source, R.id.imageButtonPlay, "field 'imageButtonPlay'", ImageButton.class);
    target.imageButtonDownload = Utils.findRequiredViewAsType(source, R.id.imageButtonDownload, "field 'imageButtonDownload'", ImageButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    OnlineMusicSearchItemAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the holder's views are released
    // even if a caller keeps this binding.
    this.target = null;

    target.textViewMusicTitle = null;
    target.textViewArtistName = null;
    target.imageButtonPlay = null;
    target.imageButtonDownload = null;
  }
}
