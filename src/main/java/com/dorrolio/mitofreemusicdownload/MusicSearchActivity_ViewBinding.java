/*
 * Binds MusicSearchActivity's annotated view fields to the views found by id, and wires the search
 * and load-more buttons to onClickBtnSearch and onClickBtnLoadMore. The constructor does all
 * lookups at once. unbind reverses them by clearing the fields and both click listeners, and it
 * may run only once.
 */
package com.dorrolio.mitofreemusicdownload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.jean.jcplayer.view.JcPlayerView;

public class MusicSearchActivity_ViewBinding implements Unbinder {
  private MusicSearchActivity target;

  /**
   * These two fields hold the search and load-more buttons so that unbind can remove their
   * listeners.
   */
  private View view2131165238;

  private View view2131165227;

  @UiThread
  public MusicSearchActivity_ViewBinding(MusicSearchActivity target) {
    // Looks views up under the window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicSearchActivity_ViewBinding(final MusicSearchActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the given description when the id is missing or the view has a
    // different type.
    target.editTextQ = Utils.findRequiredViewAsType(source, R.id.editTextQ, "field 'editTextQ'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onClickBtnSearch'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", ImageButton.class);
    view2131165238 = view;
    // The debouncing listener ignores repeated taps that arrive together, so one tap starts one
    // search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnSearch();
      }
    });
    target.recyclerViewSearchItems = Utils.findRequiredViewAsType(source, R.id.recyclerViewSearchItems, "field 'recyclerViewSearchItems'", RecyclerView.class);
    target.containerLoading = Utils.findRequiredViewAsType(source, R.id.containerLoading, "field 'containerLoading'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnLoadMore, "field 'btnLoadMore' and method 'onClickBtnLoadMore'");
    target.btnLoadMore = Utils.castView(view, R.id.btnLoadMore, "field 'btnLoadMore'", Button.class);
    view2131165227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnLoadMore();
      }
    });
    target.relativeLayoutAdsContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayoutAdsContainer, "field 'relativeLayoutAdsContainer'", RelativeLayout.class);
    target.jcplayer = Utils.findRequiredViewAsType(source, R.id.jcplayer, "field 'jcplayer'", JcPlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicSearchActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextQ = null;
    target.btnSearch = null;
    target.recyclerViewSearchItems = null;
    target.containerLoading = null;
    target.btnLoadMore = null;
    target.relativeLayoutAdsContainer = null;
    target.jcplayer = null;

    view2131165238.setOnClickListener(null);
    view2131165238 = null;
    view2131165227.setOnClickListener(null);
    view2131165227 = null;
  }
}
