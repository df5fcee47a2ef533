/*
 * Fills DownloadedFilesActivity's four view fields by looking each id up under a root view, and
 * nulls them again in unbind. The one-argument constructor uses the window's decor view as that
 * root, so it finds the views only once setContentView has run; ButterKnife.bind in onCreate is
 * called after setContentView.
 */
package com.dorrolio.mitofreemusicdownload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.jean.jcplayer.view.JcPlayerView;

public class DownloadedFilesActivity_ViewBinding implements Unbinder {
  private DownloadedFilesActivity target;

  @UiThread
  public DownloadedFilesActivity_ViewBinding(DownloadedFilesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadedFilesActivity_ViewBinding(DownloadedFilesActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // quoted field in its message.
    target.recyclerViewMusicItems = Utils.findRequiredViewAsType(source, R.id.recyclerViewMusicItems, "field 'recyclerViewMusicItems'", RecyclerView.class);
    target.swipeRefreshLayoutForRecyclerViewMusicItems = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayoutForRecyclerViewMusicItems, "field 'swipeRefreshLayoutForRecyclerViewMusicItems'", SwipeRefreshLayout.class);
    target.relativeLayoutAdsContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayoutAdsContainer, "field 'relativeLayoutAdsContainer'", RelativeLayout.class);
    target.jcplayer = Utils.findRequiredViewAsType(source, R.id.jcplayer, "field 'jcplayer'", JcPlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedFilesActivity target = this.target;
    // A second unbind throws, since the first one sets target to null before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewMusicItems = null;
    target.swipeRefreshLayoutForRecyclerViewMusicItems = null;
    target.relativeLayoutAdsContainer = null;
    target.jcplayer = null;
  }
}
