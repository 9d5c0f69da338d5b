/*
 * Wires a LineInfoLayout to its child views: the constructor looks up each view by resource id
 * under a source view, stores it in the matching field of the layout, and then loads a grey line
 * drawable from the source's context. unbind later clears those view fields. The lookups require
 * the layout to be inflated already, so the constructor must run on the UI thread after inflation.
 * A binding instance can be unbound only once.
 */
package com.jaldatro.veon.sdk.selfcare.line.info;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public class LineInfoLayout_ViewBinding implements Unbinder {
  /**
   * Layout that receives the views. It is non-null from construction until unbind, and unbind
   * treats null as the sign that the bindings were already cleared.
   */
  private LineInfoLayout target;

  /**
   * Searches for the child views inside the layout itself, so the layout must already contain
   * every id listed below.
   */
  @UiThread
  public LineInfoLayout_ViewBinding(LineInfoLayout target) {
    this(target, target);
  }

  /**
   * source is the root searched for ids and the context used for the drawable. It may differ from
   * target, for example a parent view that holds the layout's children.
   */
  @UiThread
  public LineInfoLayout_ViewBinding(LineInfoLayout target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent under source, and its message names the
    // quoted field. The AsType variants also cast the found view to the given class and throw when
    // the view is of another type, so a missing or mistyped view fails here instead of later.
    target.mToolbarWrapperView = Utils.findRequiredView(source, R.id.selfcare_lines_info_toolbar_wrapper, "field 'mToolbarWrapperView'");
    target.mVeonLogoToolbar = Utils.findRequiredViewAsType(source, R.id.selfcare_lines_info_toolbar, "field 'mVeonLogoToolbar'", VeonLogoToolbar.class);
    target.mMsisdnWrapperView = Utils.findRequiredView(source, R.id.selfcare_line_info_msisdn_wrapper, "field 'mMsisdnWrapperView'");
    target.mMsisdnText = Utils.findRequiredViewAsType(source, R.id.selfcare_line_info_msisdn, "field 'mMsisdnText'", TextView.class);
    target.mActivationWrapperView = Utils.findRequiredView(source, R.id.selfcare_line_info_activation_wrapper, "field 'mActivationWrapperView'");
    target.mActivationText = Utils.findRequiredViewAsType(source, R.id.selfcare_line_info_activation, "field 'mActivationText'", TextView.class);
    target.mFirstGroupDividerView = Utils.findRequiredView(source, R.id.selfcare_line_info_first_group_divider, "field 'mFirstGroupDividerView'");
    target.mBillingAccountWrapper = Utils.findRequiredView(source, R.id.selfcare_line_info_billing_account_wrapper, "field 'mBillingAccountWrapper'");
    target.mBillingAccountText = Utils.findRequiredViewAsType(source, R.id.selfcare_line_billing_account, "field 'mBillingAccountText'", TextView.class);
    target.mSimMainWrapperView = Utils.findRequiredView(source, R.id.selfcare_line_info_sim_main_wrapper, "field 'mSimMainWrapperView'");
    target.mSimMainText = Utils.findRequiredViewAsType(source, R.id.selfcare_line_info_sim_main, "field 'mSimMainText'", TextView.class);
    target.mSimMainExpirationWrapperView = Utils.findRequiredView(source, R.id.selfcare_line_info_sim_main_expiration_wrapper, "field 'mSimMainExpirationWrapperView'");
    target.mSimMainExpirationText = Utils.findRequiredViewAsType(source, R.id.selfcare_line_sim_main_expiration, "field 'mSimMainExpirationText'", TextView.class);
    target.mMainPukWrapperView = Utils.findRequiredView(source, R.id.selfcare_line_info_sim_main_puk_wrapper, "field 'mMainPukWrapperView'");
    target.mMainPukText = Utils.findRequiredViewAsType(source, R.id.selfcare_line_info_sim_main_puk, "field 'mMainPukText'", TextView.class);
    target.mSecondGroupDividerView = Utils.findRequiredView(source, R.id.selfcare_line_info_second_group_divider, "field 'mSecondGroupDividerView'");
    target.mSimPairWrapperView = Utils.findRequiredView(source, R.id.selfcare_line_info_sim_pair_wrapper, "field 'mSimPairWrapperView'");
    target.mSimPairText = Utils.findRequiredViewAsType(source, R.id.selfcare_line_info_sim_pair, "field 'mSimPairText'", TextView.class);
    target.mSimPairExpirationWrapperView = Utils.findRequiredView(source, R.id.selfcare_line_info_sim_pair_expiration_wrapper, "field 'mSimPairExpirationWrapperView'");
    target.mSimPairExpirationText = Utils.findRequiredViewAsType(source, R.id.selfcare_line_sim_pair_expiration, "field 'mSimPairExpirationText'", TextView.class);
    target.mSimPairPukWrapperView = Utils.findRequiredView(source, R.id.selfcare_line_info_sim_pair_puk_wrapper, "field 'mSimPairPukWrapperView'");
    target.mSimPairPukText = Utils.findRequiredViewAsType(source, R.id.selfcare_line_info_sim_pair_puk, "field 'mSimPairPukText'", TextView.class);
    target.mSimPairPukTwoWrapperView = Utils.findRequiredView(source, R.id.selfcare_line_info_sim_pair_puk_two_wrapper, "field 'mSimPairPukTwoWrapperView'");
    target.mSimPairPukTwoText = Utils.findRequiredViewAsType(source, R.id.selfcare_line_info_sim_pair_puk_two, "field 'mSimPairPukTwoText'", TextView.class);
    // The loading and error overlays must be exactly these view classes or subclasses of them; the
    // cast check in findRequiredViewAsType enforces this for the layout.
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_lines_info_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_lines_info_error, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);

    // The drawable is resolved through ContextCompat against the source view's context, so it
    // takes that context's theme and configuration and works across API levels.
    Context context = source.getContext();
    target.mGreyLineBackground = ContextCompat.getDrawable(context, R.drawable.grey_line);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before any clearing. A second call
    // then sees null and throws, rather than silently clearing an unrelated state.
    LineInfoLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each view field assigned in the constructor so the layout stops holding the views.
    // mGreyLineBackground keeps its drawable.
    target.mToolbarWrapperView = null;
    target.mVeonLogoToolbar = null;
    target.mMsisdnWrapperView = null;
    target.mMsisdnText = null;
    target.mActivationWrapperView = null;
    target.mActivationText = null;
    target.mFirstGroupDividerView = null;
    target.mBillingAccountWrapper = null;
    target.mBillingAccountText = null;
    target.mSimMainWrapperView = null;
    target.mSimMainText = null;
    target.mSimMainExpirationWrapperView = null;
    target.mSimMainExpirationText = null;
    target.mMainPukWrapperView = null;
    target.mMainPukText = null;
    target.mSecondGroupDividerView = null;
    target.mSimPairWrapperView = null;
    target.mSimPairText = null;
    target.mSimPairExpirationWrapperView = null;
    target.mSimPairExpirationText = null;
    target.mSimPairPukWrapperView = null;
    target.mSimPairPukText = null;
    target.mSimPairPukTwoWrapperView = null;
    target.mSimPairPukTwoText = null;
    target.mLoadingLayout = null;
    target.mOverlayErrorLayout = null;
  }
}
