/*
 * Finds MySubscriptionsLayout's child views by id and assigns them to its BindView fields, then
 * loads the bound dimension and drawable from resources. A required lookup throws, naming the
 * field, when the id is missing or the view is of another class, so the layout must keep these ids
 * and types. unbind clears the view fields once and refuses a second call.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

/**
 * Bind for {@link MySubscriptionsLayout}
 */
public final class MySubscriptionsLayout_ViewBinding implements Unbinder {
  private MySubscriptionsLayout target;

  @UiThread
  public MySubscriptionsLayout_ViewBinding(MySubscriptionsLayout target) {
    // Uses the layout itself as the view to search, since its children sit inside it.
    this(target, target);
  }

  @UiThread
  public MySubscriptionsLayout_ViewBinding(MySubscriptionsLayout target, View source) {
    this.target = target;

    target.mVeonLogoToolbar = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_mysubscriptions_toolbar, "field 'mVeonLogoToolbar'", VeonLogoToolbar.class);
    target.mTabsWrapper = Utils.findRequiredView(source, R.id.selfcare_subscriptions_mysubscriptions_tab_wrapper, "field 'mTabsWrapper'");
    target.mError = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_mysubscriptions_error, "field 'mError'", OverlayErrorLayout.class);
    target.mTabPlans = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_mysubscriptions_tab_plans, "field 'mTabPlans'", TextView.class);
    target.mTabService = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_mysubscriptions_tab_service, "field 'mTabService'", TextView.class);
    target.mTabOption = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_mysubscriptions_tab_option, "field 'mTabOption'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_mysubscriptions_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_mysubscriptions_list, "field 'mList'", RecyclerView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize turns the dp dimension into whole pixels for the drawable strip.
    target.mMyVeonDrawableStripWidth = res.getDimensionPixelSize(R.dimen.width_3dp);
    // ContextCompat loads the drawable using the context's theme on every supported API level.
    target.mChatWithSupport = ContextCompat.getDrawable(context, R.drawable.ic_chat_with_support);
  }

  @Override
  public void unbind() {
    MySubscriptionsLayout target = this.target;
    // A second unbind throws. target is cleared first so that any later call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared. The pixel width and the drawable keep the values set in
    // the constructor.
    target.mVeonLogoToolbar = null;
    target.mTabsWrapper = null;
    target.mError = null;
    target.mTabPlans = null;
    target.mTabService = null;
    target.mTabOption = null;
    target.mRefreshLayout = null;
    target.mList = null;
  }
}
