/*
 * Adds the email screen's fields and its three click handlers (resend, back and continue) on top
 * of the base PIN binding. The base constructor runs first and binds the shared PIN views, then
 * this one binds the email-specific ones. unbind clears its own fields and listeners and then
 * calls super.unbind, which clears the shared fields.
 */
package com.solrevik.button.stories.onboarding.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class EmailPinFragment_ViewBinding extends AbstractPinFragment_ViewBinding {
  /**
   * A separate reference typed as EmailPinFragment, since the base class keeps its own target
   * field.
   */
  private EmailPinFragment target;

  private View resendView;
  private View backView;
  private View continueView;

  @UiThread
  public EmailPinFragment_ViewBinding(final EmailPinFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.emailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.resend_pin, "field 'resendPinView' and method 'onClickResend'");
    target.resendPinView = Utils.castView(view, R.id.resend_pin, "field 'resendPinView'", TextView.class);
    resendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickResend();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_key, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    // The base binding already assigns continue_button to the continueButton field; only the click
    // listener is added here.
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'onClickContinue'");
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContinue();
      }
    });
  }

  @Override
  public void unbind() {
    EmailPinFragment target = this.target;
    // Same single-use rule as the base: a second unbind throws here before reaching super.unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailView = null;
    target.resendPinView = null;

    // Listeners are removed through the saved views because back and continue have no field on the
    // fragment.
    resendView.setOnClickListener(null);
    resendView = null;
    backView.setOnClickListener(null);
    backView = null;
    continueView.setOnClickListener(null);
    continueView = null;

    super.unbind();
  }
}
