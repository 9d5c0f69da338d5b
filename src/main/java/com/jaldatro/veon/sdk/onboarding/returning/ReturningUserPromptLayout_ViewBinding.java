/*
 * Connects ReturningUserPromptLayout to its inflated views for Butter Knife. The constructor fills
 * the terms text, log-in button, loader and error overlay fields, and routes sign-in clicks to
 * onSignInClick. Only the sign-in view gets a listener here, because the layout reads log-in
 * button clicks through RxView. unbind clears the four fields and the listener, and may run only
 * once.
 */
package com.jaldatro.veon.sdk.onboarding.returning;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public class ReturningUserPromptLayout_ViewBinding implements Unbinder {
  private ReturningUserPromptLayout target;

  private View signInView;

  @UiThread
  public ReturningUserPromptLayout_ViewBinding(ReturningUserPromptLayout target) {
    // The layout itself is the view tree searched for the ids.
    this(target, target);
  }

  @UiThread
  public ReturningUserPromptLayout_ViewBinding(ReturningUserPromptLayout target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or the view has the wrong type; the quoted text
    // names the field in that error.
    target.mTermsConditionsTextView = Utils.findRequiredViewAsType(source, R.id.onboarding_returning_user_prompt_terms, "field 'mTermsConditionsTextView'", TextView.class);
    target.mLogInButton = Utils.findRequiredViewAsType(source, R.id.onboarding_returning_user_prompt_log_in, "field 'mLogInButton'", Button.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_returning_user_prompt_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_returning_user_prompt_error, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);
    view = Utils.findRequiredView(source, R.id.onboarding_returning_user_prompt_sign_in, "method 'onSignInClick'");
    signInView = view;
    // Debouncing drops rapid repeat taps, so a burst of taps navigates to sign-in once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReturningUserPromptLayout target = this.target;
    // A null target marks the bindings as already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the layout's view fields are null, so layout code that reads them must not run
    // after unbind.
    target.mTermsConditionsTextView = null;
    target.mLogInButton = null;
    target.mLoadingLayout = null;
    target.mOverlayErrorLayout = null;

    signInView.setOnClickListener(null);
    signInView = null;
  }
}
