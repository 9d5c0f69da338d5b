/*
 * ButterKnife binding that looks up the proposal layout's child views by id and assigns them to
 * its fields, then clears those fields again on unbind. Each lookup is required, so a missing view
 * or a view of the wrong type fails when the binding is created.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.veon.sdk.R;

public class AssociationProposalLayout_ViewBinding implements Unbinder {
  private AssociationProposalLayout target;

  @UiThread
  public AssociationProposalLayout_ViewBinding(AssociationProposalLayout target) {
    // With one argument, the layout is both the target and the root that views are searched under.
    this(target, target);
  }

  @UiThread
  public AssociationProposalLayout_ViewBinding(AssociationProposalLayout target, View source) {
    this.target = target;

    target.mVeonToolbar = Utils.findRequiredViewAsType(source, R.id.onboarding_association_proposition_toolbar, "field 'mVeonToolbar'", VeonToolbar.class);
    target.mLinkAccount = Utils.findRequiredViewAsType(source, R.id.onboarding_association_proposal_link, "field 'mLinkAccount'", Button.class);
    target.mSkip = Utils.findRequiredView(source, R.id.onboarding_association_proposal_skip, "field 'mSkip'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.onboarding_association_proposition_title, "field 'mTitle'", TextView.class);
    target.mTerms = Utils.findRequiredViewAsType(source, R.id.onboarding_association_terms, "field 'mTerms'", TextView.class);
    target.mOpcoLogo = Utils.findRequiredViewAsType(source, R.id.onboarding_association_opco_logo, "field 'mOpcoLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationProposalLayout target = this.target;
    // A second unbind throws, because the target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The field references are nulled so the layout no longer holds the unbound child views.
    target.mVeonToolbar = null;
    target.mLinkAccount = null;
    target.mSkip = null;
    target.mTitle = null;
    target.mTerms = null;
    target.mOpcoLogo = null;
  }
}
