/*
 * Connects a MyVeonCard to its layout. Binding looks up each child view by id under a root view
 * and stores it in the card's field, then loads one pixel size and two drawables from that view's
 * resources; unbind clears the view fields again. The binding object keeps the card as its only
 * state, and that reference also decides whether unbind may still run, allowing exactly one unbind
 * after construction.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.myveon;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.dashboard.bundles.BundlesLayout;

public class MyVeonCard_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private MyVeonCard target;

  /**
   * Uses the card itself as the root of every lookup, so the card must already contain its
   * layout's children when this runs.
   */
  @UiThread
  public MyVeonCard_ViewBinding(MyVeonCard target) {
    this(target, target);
  }

  /**
   * Any lookup can fail. findRequiredView throws when no view under source has the id, and
   * findRequiredViewAsType also throws when the view found is not of the given class, with the
   * quoted field description in the message. So an id removed from the layout, or a widget whose
   * type changes without the field changing, breaks binding at construction time rather than
   * later.
   */
  @UiThread
  public MyVeonCard_ViewBinding(MyVeonCard target, View source) {
    this.target = target;

    // Fields bound with findRequiredView receive a plain View, so only View methods are available
    // on them without a cast.
    target.mMyveonError = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_error, "field 'mMyveonError'");
    target.mTryAgain = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_try_again, "field 'mTryAgain'");
    target.mAccountMsisdn = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_account_msisdn, "field 'mAccountMsisdn'");
    target.mMyveonLoading = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_loading, "field 'mMyveonLoading'");
    target.mMyveonContent = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_selfcare_content, "field 'mMyveonContent'");
    target.mSubscriptionStateContainer = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_subscription_state, "field 'mSubscriptionStateContainer'", LinearLayout.class);
    target.mOpcoLogo = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_opco_logo, "field 'mOpcoLogo'", ImageView.class);
    target.mBalanceLabel = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_balance_label, "field 'mBalanceLabel'", TextView.class);
    target.mBalance = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_balance, "field 'mBalance'", TextView.class);
    target.mBalanceSeparator = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_balance_separator, "field 'mBalanceSeparator'");
    target.mBalanceOngoingLabel = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_balance_ongoing_label, "field 'mBalanceOngoingLabel'", TextView.class);
    target.mBalanceOngoing = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_balance_ongoing, "field 'mBalanceOngoing'", TextView.class);
    target.mTopUp = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_topup, "field 'mTopUp'", Button.class);
    target.mBundlesLabel = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_bundles_label, "field 'mBundlesLabel'");
    target.mBundlesLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_bundles, "field 'mBundlesLayout'", BundlesLayout.class);
    target.mDeactivationLimit = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_deactivation_limit, "field 'mDeactivationLimit'", TextView.class);
    target.mMenuWrapper = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_menu_wrapper, "field 'mMenuWrapper'");
    target.mWindTopUp = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_wind_postpaid_topup, "field 'mWindTopUp'");
    target.mMyVeonOffers = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_offers, "field 'mMyVeonOffers'");
    target.mMyVeonWhatsNew = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_whats_new, "field 'mMyVeonWhatsNew'");
    target.mMySubscriptions = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_my_subscriptions, "field 'mMySubscriptions'");
    target.mUsageHistory = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_usage_history, "field 'mUsageHistory'");
    target.mMyVeonUnknown = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_unknown_user, "field 'mMyVeonUnknown'");
    target.mJoinPolicy = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_join_policy, "field 'mJoinPolicy'", TextView.class);
    target.mUnknownUserOpcoName = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_unknown_user_opco_name, "field 'mUnknownUserOpcoName'", ImageView.class);
    target.mJoinOpco = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_join_opco, "field 'mJoinOpco'", Button.class);
    target.mMyVeonUnknownLinkAccount = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_unknown_user_link_account, "field 'mMyVeonUnknownLinkAccount'", Button.class);
    target.mMyveonAssociable = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_associable_user, "field 'mMyveonAssociable'");
    target.mAssociableOpcoName = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_associable_opco_name, "field 'mAssociableOpcoName'", ImageView.class);
    target.mAssociableMsisdn = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_associable_msisdn, "field 'mAssociableMsisdn'", TextView.class);
    target.mLinkAccount = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_link_account, "field 'mLinkAccount'", Button.class);
    // The relink group below mixes typed and plain lookups: mRelinkAccount is bound as a plain
    // View, while the other link buttons are typed as Button.
    target.mRelinkUserWrapper = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_re_associable_user, "field 'mRelinkUserWrapper'");
    target.mRelinkMsisdn = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_re_associable_msisdn, "field 'mRelinkMsisdn'", TextView.class);
    target.mRelinkOpcoLogo = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_myveon_re_associable_opco_logo, "field 'mRelinkOpcoLogo'", ImageView.class);
    target.mRelinkAccount = Utils.findRequiredView(source, R.id.selfcare_dashboard_myveon_re_link_account, "field 'mRelinkAccount'");

    // Resources come from the source view's context, so the values resolved below follow that
    // context's configuration, such as screen density and theme.
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize rounds the dimension to whole pixels; for example, a 3dp value at
    // density 1.5 is 4.5 px and is stored as 5.
    target.mMyVeonStripWidth = res.getDimensionPixelSize(R.dimen.width_3dp);
    // ContextCompat.getDrawable loads the drawable in a way that works across platform versions;
    // both drawables are loaded once here and kept on the card.
    target.mShapeOrangeStroke = ContextCompat.getDrawable(context, R.drawable.shape_transparent_with_orange_stroke);
    target.mUnknownUserWindLogo = ContextCompat.getDrawable(context, R.drawable.ic_wind_logo_2);
  }

  /**
   * Subclasses that override this must call it, as CallSuper requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and nulled before clearing, so a second unbind throws
    // IllegalStateException instead of clearing twice.
    MyVeonCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the looked-up views are cleared; the pixel width and the two drawables set during
    // binding stay on the card.
    target.mMyveonError = null;
    target.mTryAgain = null;
    target.mAccountMsisdn = null;
    target.mMyveonLoading = null;
    target.mMyveonContent = null;
    target.mSubscriptionStateContainer = null;
    target.mOpcoLogo = null;
    target.mBalanceLabel = null;
    target.mBalance = null;
    target.mBalanceSeparator = null;
    target.mBalanceOngoingLabel = null;
    target.mBalanceOngoing = null;
    target.mTopUp = null;
    target.mBundlesLabel = null;
    target.mBundlesLayout = null;
    target.mDeactivationLimit = null;
    target.mMenuWrapper = null;
    target.mWindTopUp = null;
    target.mMyVeonOffers = null;
    target.mMyVeonWhatsNew = null;
    target.mMySubscriptions = null;
    target.mUsageHistory = null;
    target.mMyVeonUnknown = null;
    target.mJoinPolicy = null;
    target.mUnknownUserOpcoName = null;
    target.mJoinOpco = null;
    target.mMyVeonUnknownLinkAccount = null;
    target.mMyveonAssociable = null;
    target.mAssociableOpcoName = null;
    target.mAssociableMsisdn = null;
    target.mLinkAccount = null;
    target.mRelinkUserWrapper = null;
    target.mRelinkMsisdn = null;
    target.mRelinkOpcoLogo = null;
    target.mRelinkAccount = null;
  }
}
