/*
 * Looks up the progress bar in a layout, assigns it to the LoadingIndicatorLayout field, and
 * clears it again on unbind.
 */
package com.jaldatro.veon.sdk.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class LoadingIndicatorLayout_ViewBinding implements Unbinder {
  private LoadingIndicatorLayout target;

  @UiThread
  public LoadingIndicatorLayout_ViewBinding(LoadingIndicatorLayout target) {
    // Uses the target itself as the view in which to search.
    this(target, target);
  }

  @UiThread
  public LoadingIndicatorLayout_ViewBinding(LoadingIndicatorLayout target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a ProgressBar.
    target.mWidgetProgressIndicator = Utils.findRequiredViewAsType(source, R.id.widget_progress_indicator, "field 'mWidgetProgressIndicator'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingIndicatorLayout target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWidgetProgressIndicator = null;
  }
}
