/*
 * Connects UnknownUserPropositionDecisionLayout to its inflated views for Butter Knife: the
 * constructor looks up the terms text view and the two buttons under source, and routes button
 * clicks to onCreateClicked and onExistingClicked. unbind reverses this by clearing the field and
 * both listeners, and can run once per binding.
 */
package com.jaldatro.veon.sdk.onboarding.proposition.unknown;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class UnknownUserPropositionDecisionLayout_ViewBinding implements Unbinder {
  private UnknownUserPropositionDecisionLayout target;

  private View createView;
  private View existingView;

  @UiThread
  public UnknownUserPropositionDecisionLayout_ViewBinding(UnknownUserPropositionDecisionLayout target) {
    // The layout is both the target and the view tree searched for the ids.
    this(target, target);
  }

  @UiThread
  public UnknownUserPropositionDecisionLayout_ViewBinding(UnknownUserPropositionDecisionLayout target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
    // names the member in that error.
    target.mTermsConditionsTextView = Utils.findRequiredViewAsType(source, R.id.onboarding_unknown_prop_decision_terms, "field 'mTermsConditionsTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.onboarding_unknown_prop_decision_create, "method 'onCreateClicked'");
    createView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap navigates once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.onboarding_unknown_prop_decision_existing, "method 'onExistingClicked'");
    existingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExistingClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnknownUserPropositionDecisionLayout target = this.target;
    // target doubles as the bound flag: a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTermsConditionsTextView = null;

    // Removing the listeners means the buttons no longer hold references back to the layout.
    createView.setOnClickListener(null);
    createView = null;
    existingView.setOnClickListener(null);
    existingView = null;
  }
}
