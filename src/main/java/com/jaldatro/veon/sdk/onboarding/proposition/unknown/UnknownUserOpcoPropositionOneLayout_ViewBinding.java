/*
 * Sends clicks on the first opco screen's next button to onNextButtonClick, and unbind removes the
 * listener again. The button reference and target stay set from construction until unbind, which
 * can succeed only once.
 */
package com.jaldatro.veon.sdk.onboarding.proposition.unknown;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class UnknownUserOpcoPropositionOneLayout_ViewBinding implements Unbinder {
  private UnknownUserOpcoPropositionOneLayout target;

  private View view2131558902;

  @UiThread
  public UnknownUserOpcoPropositionOneLayout_ViewBinding(UnknownUserOpcoPropositionOneLayout target) {
    // Searches the layout's own view tree.
    this(target, target);
  }

  @UiThread
  public UnknownUserOpcoPropositionOneLayout_ViewBinding(final UnknownUserOpcoPropositionOneLayout target, View source
  ) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing, and its error quotes the method description.
    view = Utils.findRequiredView(source, R.id.onboarding_unknown_opco_prop_one_next, "method 'onNextButtonClick'");
    view2131558902 = view;
    // Extra clicks are ignored until the debouncing reset runs, so a double tap navigates only
    // once.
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
    // A second unbind throws, because the first one cleared target on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131558902.setOnClickListener(null);
    view2131558902 = null;
  }
}
