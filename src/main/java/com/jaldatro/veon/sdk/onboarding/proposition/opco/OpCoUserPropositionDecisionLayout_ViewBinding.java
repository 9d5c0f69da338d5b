/*
 * Connects an OpCoUserPropositionDecisionLayout to its views. It stores the terms TextView in its
 * field and hooks the create and existing buttons to the layout's click handlers through
 * debouncing listeners. The button views are kept so unbind can detach their listeners and drop
 * every reference. Calling unbind a second time throws.
 */
package com.jaldatro.veon.sdk.onboarding.proposition.opco;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class OpCoUserPropositionDecisionLayout_ViewBinding implements Unbinder {
  private OpCoUserPropositionDecisionLayout target;

  private View createView;
  private View existingView;

  @UiThread
  public OpCoUserPropositionDecisionLayout_ViewBinding(OpCoUserPropositionDecisionLayout target) {
    this(target, target);
  }

  @UiThread
  public OpCoUserPropositionDecisionLayout_ViewBinding(final OpCoUserPropositionDecisionLayout target, View source) {
    this.target = target;

    View view;
    target.mTermsConditionsTextView = Utils.findRequiredViewAsType(source, R.id.onboarding_opco_user_prop_decision_terms, "field 'mTermsConditionsTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.onboarding_opco_user_prop_decision_create, "method 'onCreateClicked'");
    createView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so one tap burst triggers the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.onboarding_opco_user_prop_decision_existing, "method 'onExistingClicked'");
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
    OpCoUserPropositionDecisionLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTermsConditionsTextView = null;

    // Clearing the listeners stops the button views from holding the target through the anonymous
    // listener classes.
    createView.setOnClickListener(null);
    createView = null;
    existingView.setOnClickListener(null);
    existingView = null;
  }
}
