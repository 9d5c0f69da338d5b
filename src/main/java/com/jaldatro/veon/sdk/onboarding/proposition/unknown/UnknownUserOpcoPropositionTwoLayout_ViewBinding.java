/*
 * Connects UnknownUserOpcoPropositionTwoLayout to its views. The constructor finds mTerms and the
 * next button in a source view and sends button clicks to onNextButtonClick. unbind clears both.
 * Target, mTerms and the button reference stay set from construction until unbind, which may run
 * only once.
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

public class UnknownUserOpcoPropositionTwoLayout_ViewBinding implements Unbinder {
  private UnknownUserOpcoPropositionTwoLayout target;

  private View view2131558906;

  @UiThread
  public UnknownUserOpcoPropositionTwoLayout_ViewBinding(UnknownUserOpcoPropositionTwoLayout target) {
    // Uses the layout itself as the view tree to search.
    this(target, target);
  }

  @UiThread
  public UnknownUserOpcoPropositionTwoLayout_ViewBinding(final UnknownUserOpcoPropositionTwoLayout target, View source
  ) {
    this.target = target;

    View view;
    // Fails if the id is missing or the view is not a TextView, and names the field in the error.
    target.mTerms = Utils.findRequiredViewAsType(source, R.id.onboarding_unknown_opco_prop_two_prompt_terms, "field 'mTerms'", TextView.class);
    view = Utils.findRequiredView(source, R.id.onboarding_unknown_opco_prop_two_next, "method 'onNextButtonClick'");
    view2131558906 = view;
    // Debouncing passes one click and ignores more until its reset runs, so a double tap starts
    // the gallery hand-off once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnknownUserOpcoPropositionTwoLayout target = this.target;
    // A second unbind throws, because the first one set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTerms = null;

    // Removing the listener drops the button's reference to the layout's handler.
    view2131558906.setOnClickListener(null);
    view2131558906 = null;
  }
}
