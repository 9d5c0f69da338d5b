/*
 * Binds InvitesSentFragment's five view fields to views looked up in a source view and clears them
 * again in unbind(); no listeners or resources are involved.
 */
package com.solrevik.button.stories.friends.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.jaldatro.veon.sdk.invite.InviteSocialBannerLayoutSent;

public class InvitesSentFragment_ViewBinding implements Unbinder {
  private InvitesSentFragment target;

  @UiThread
  public InvitesSentFragment_ViewBinding(InvitesSentFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source, and the typed variants also check the
    // view's class, so a wrong layout fails at bind time.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ViewGroup.class);
    // mDoneButton is kept as a plain View; the fragment needs only its clicks.
    target.mDoneButton = Utils.findRequiredView(source, R.id.button, "field 'mDoneButton'");
    target.mShareSocialView = Utils.findRequiredViewAsType(source, R.id.share_social, "field 'mShareSocialView'", InviteSocialBannerLayoutSent.class);
    target.mVeonOverlayLoader = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'mVeonOverlayLoader'", VeonOverlayLoader.class);
    target.mRedeemButton = Utils.findRequiredViewAsType(source, R.id.btn_redeem_offer, "field 'mRedeemButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitesSentFragment target = this.target;
    // The check runs before any field is nulled, so a second unbind() throws without changing the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mDoneButton = null;
    target.mShareSocialView = null;
    target.mVeonOverlayLoader = null;
    target.mRedeemButton = null;
  }
}
