/*
 * Sends clicks on the second non-opco screen's next button to onNextButtonClick and removes that
 * listener again in unbind. Only the button is bound here, because the layout has no annotated
 * fields.
 */
package com.jaldatro.veon.sdk.onboarding.proposition.unknown;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class UnknownUserNonOpcoPropositionTwoLayout_ViewBinding implements Unbinder {
  private UnknownUserNonOpcoPropositionTwoLayout target;

  private View view2131558899;

  @UiThread
  public UnknownUserNonOpcoPropositionTwoLayout_ViewBinding(UnknownUserNonOpcoPropositionTwoLayout target) {
    // Uses the layout itself as the view tree to search.
    this(target, target);
  }

  @UiThread
  public UnknownUserNonOpcoPropositionTwoLayout_ViewBinding(final UnknownUserNonOpcoPropositionTwoLayout target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent and puts the quoted method description in the
    // error message.
    view = Utils.findRequiredView(source, R.id.onboarding_unknown_non_opco_prop_two_next, "method 'onNextButtonClick'");
    view2131558899 = view;
    // Debouncing lets one click through until its reset runs, so a double tap triggers the gallery
    // hand-off once.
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
    // unbind may run once; target is cleared on the next line, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131558899.setOnClickListener(null);
    view2131558899 = null;
  }
}
