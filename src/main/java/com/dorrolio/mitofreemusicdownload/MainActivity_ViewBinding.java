/*
 * Connects MainActivity's annotated fields and click handlers to the views in its layout, and
 * later disconnects them. The constructor looks up each view by id, failing if a view is absent or
 * of the wrong type, and stores it in the target's field. For the three clickable views it also
 * installs a debouncing listener that calls the matching MainActivity method. unbind reverses this
 * once: it nulls the target's fields and removes the listeners, using the views kept in the
 * private fields.
 */
package com.dorrolio.mitofreemusicdownload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Keeps the clickable view so unbind can still remove its listener after the target's field has
   * been cleared; the next two fields do the same for the other clickable views.
   */
  private View view2131165229;

  private View view2131165239;

  private View view2131165292;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Without an explicit root, the views are searched under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnOpenSearchActivity, "field 'btnOpenSearchActivity' and method 'onClickBtnOpenSearchActivity'");
    target.btnOpenSearchActivity = Utils.castView(view, R.id.btnOpenSearchActivity, "field 'btnOpenSearchActivity'", Button.class);
    view2131165229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnOpenSearchActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShowDownloadedFiles, "field 'btnShowDownloadedFiles' and method 'onClickBtnShowDownloadedFiles'");
    target.btnShowDownloadedFiles = Utils.castView(view, R.id.btnShowDownloadedFiles, "field 'btnShowDownloadedFiles'", Button.class);
    view2131165239 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnShowDownloadedFiles();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewRateApp, "field 'imageViewRateApp' and method 'onClickImageViewRateApp'");
    target.imageViewRateApp = Utils.castView(view, R.id.imageViewRateApp, "field 'imageViewRateApp'", ImageView.class);
    view2131165292 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImageViewRateApp();
      }
    });
    // The ad container is only bound as a field and has no click handler, so no view is kept for
    // it.
    target.relativeLayoutAdsContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayoutAdsContainer, "field 'relativeLayoutAdsContainer'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOpenSearchActivity = null;
    target.btnShowDownloadedFiles = null;
    target.imageViewRateApp = null;
    target.relativeLayoutAdsContainer = null;

    view2131165229.setOnClickListener(null);
    view2131165229 = null;
    view2131165239.setOnClickListener(null);
    view2131165239 = null;
    view2131165292.setOnClickListener(null);
    view2131165292 = null;
  }
}
