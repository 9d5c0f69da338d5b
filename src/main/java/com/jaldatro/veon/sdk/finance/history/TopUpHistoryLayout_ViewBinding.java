/*
 * Fills TopUpHistoryLayout's ButterKnife fields. Five views are found by id in the source and
 * checked against their expected classes, and the white color and grey line drawable are resolved
 * from the source's context. unbind clears only the five view fields, leaves the color and
 * drawable as they are, and throws if called a second time.
 */
package com.jaldatro.veon.sdk.finance.history;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public class TopUpHistoryLayout_ViewBinding implements Unbinder {
  private TopUpHistoryLayout target;

  @UiThread
  public TopUpHistoryLayout_ViewBinding(TopUpHistoryLayout target) {
    // The layout serves as both target and source, because its child views are inflated into the
    // layout itself.
    this(target, target);
  }

  @UiThread
  public TopUpHistoryLayout_ViewBinding(TopUpHistoryLayout target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the quoted field if the id is missing or
    // the view is of another class.
    target.mVeonToolbar = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_history_toolbar, "field 'mVeonToolbar'", VeonToolbar.class);
    target.mTopUpHistoryRefresh = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_history_swipe, "field 'mTopUpHistoryRefresh'", SwipeRefreshLayout.class);
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_history_verification_overlay_error, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);
    target.mTopUpHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_history_list, "field 'mTopUpHistoryRecyclerView'", RecyclerView.class);
    target.mHeaderTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_history_header, "field 'mHeaderTextView'", TextView.class);

    Context context = source.getContext();
    // Resources come from the source view's context, so they resolve against the same resources
    // and theme the views were inflated with.
    target.mWhiteColor = ContextCompat.getColor(context, R.color.veon_white);
    target.mGreyLineBackground = ContextCompat.getDrawable(context, R.drawable.grey_line);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopUpHistoryLayout target = this.target;
    // Clearing the target first makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVeonToolbar = null;
    target.mTopUpHistoryRefresh = null;
    target.mOverlayErrorLayout = null;
    target.mTopUpHistoryRecyclerView = null;
    target.mHeaderTextView = null;
  }
}
