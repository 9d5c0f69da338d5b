/*
 * Connects UnknownUserNonOpcoPropositionOneLayout to its child views. The constructor finds mTerms
 * and the next button in a source view and sends button clicks to onNextButtonClick. unbind undoes
 * both steps. The target and the button reference stay set from construction until unbind, which
 * may be called only once.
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

public class UnknownUserNonOpcoPropositionOneLayout_ViewBinding implements Unbinder {
  private UnknownUserNonOpcoPropositionOneLayout target;

  private View view2131558894;

  @UiThread
  public UnknownUserNonOpcoPropositionOneLayout_ViewBinding(UnknownUserNonOpcoPropositionOneLayout target) {
    // Searches the layout's own view tree.
    this(target, target);
  }

  @UiThread
  public UnknownUserNonOpcoPropositionOneLayout_ViewBinding(final UnknownUserNonOpcoPropositionOneLayout target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type, and names
    // the field in the error message.
    target.mTerms = Utils.findRequiredViewAsType(source, R.id.onboarding_unknown_non_opco_prop_one_prompt_terms, "field 'mTerms'", TextView.class);
    view = Utils.findRequiredView(source, R.id.onboarding_unknown_non_opco_prop_one_next, "method 'onNextButtonClick'");
    view2131558894 = view;
    // The debouncing listener lets one click through and ignores further clicks until its reset
    // runs, so a quick double tap navigates once.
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
    UnknownUserNonOpcoPropositionOneLayout target = this.target;
    // A second call throws here because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTerms = null;

    // Removing the listener drops the button's reference to this layout's handler.
    view2131558894.setOnClickListener(null);
    view2131558894 = null;
  }
}
