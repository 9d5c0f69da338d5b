/*
 * Connects a DiscoveryLayout to the views and resources it uses. The constructor looks up each
 * child view by id under a root view and writes it into the layout's fields, then reads two
 * colours and an integer limit from the root's resources. unbind() later nulls the view fields so
 * the layout no longer holds them, and it can run only once per binding.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public class DiscoveryLayout_ViewBinding implements Unbinder {
  /**
   * Layout being bound. unbind() sets it to null, which is how a second unbind() call is detected.
   */
  private DiscoveryLayout target;

  @UiThread
  public DiscoveryLayout_ViewBinding(DiscoveryLayout target) {
    // Uses the layout itself as the root to search, so every id must lie inside the layout's own
    // view tree.
    this(target, target);
  }

  @UiThread
  public DiscoveryLayout_ViewBinding(DiscoveryLayout target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing under source, and the typed variants also
    // fail if the view is not of the given class. The quoted text names the field in that failure
    // message.
    target.mMsisdnEntry = Utils.findRequiredViewAsType(source, R.id.onboarding_discovery_msisdn, "field 'mMsisdnEntry'", EditText.class);
    target.mCountryCode = Utils.findRequiredViewAsType(source, R.id.onboarding_discovery_country_code, "field 'mCountryCode'", TextView.class);
    target.mSubmitButtonTextView = Utils.findRequiredViewAsType(source, R.id.onboarding_discovery_submit, "field 'mSubmitButtonTextView'", TextView.class);
    target.mPrivacyStatement = Utils.findRequiredViewAsType(source, R.id.onboarding_discovery_policy, "field 'mPrivacyStatement'", TextView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_discovery_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mErrorView = Utils.findRequiredView(source, R.id.onboarding_discovery_wrong_msisdn, "field 'mErrorView'");
    target.mMsisdnSeparator = Utils.findRequiredView(source, R.id.onboarding_discovery_msisdn_separator, "field 'mMsisdnSeparator'");
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_discovery_overlay_error, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);
    target.mDiscoveryInputsViewGroup = Utils.findRequiredView(source, R.id.onboarding_discovery_inputs, "field 'mDiscoveryInputsViewGroup'");
    target.mCountryCodeSingleViewGroup = Utils.findRequiredView(source, R.id.onboarding_discovery_country_code_single_group, "field 'mCountryCodeSingleViewGroup'");
    target.mCountryCodeSingleTextView = Utils.findRequiredViewAsType(source, R.id.onboarding_discovery_country_code_single, "field 'mCountryCodeSingleTextView'", TextView.class);
    // The colours and the length limit are resolved against the root view's context rather than an
    // application context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mErrorColor = ContextCompat.getColor(context, R.color.veon_red);
    target.mSeparatorColor = ContextCompat.getColor(context, R.color.veon_blue);
    target.mMsisdnMaxLength = res.getInteger(R.integer.msisdn_max_length);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoveryLayout target = this.target;
    // A second unbind() on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared. The two colours and the length limit stay in the layout as
    // plain values.
    target.mMsisdnEntry = null;
    target.mCountryCode = null;
    target.mSubmitButtonTextView = null;
    target.mPrivacyStatement = null;
    target.mLoadingLayout = null;
    target.mErrorView = null;
    target.mMsisdnSeparator = null;
    target.mOverlayErrorLayout = null;
    target.mDiscoveryInputsViewGroup = null;
    target.mCountryCodeSingleViewGroup = null;
    target.mCountryCodeSingleTextView = null;
  }
}
