/*
 * Looks up the eight child views of an OnboardingAuthenticationLayout by resource id and stores
 * them into its fields, then clears those fields again on unbind. The two-argument constructor
 * does all lookups against the given source view, and the one-argument form uses the layout itself
 * as that source. Each lookup through Utils.findRequiredViewAsType fails if the id is absent or
 * the view has the wrong type, and the quoted field name is used in that error message.
 */
package com.jaldatro.veon.sdk.onboarding.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;

public class OnboardingAuthenticationLayout_ViewBinding implements Unbinder {
    /**
     * Null after unbind, and this null state is how a second unbind call is detected.
     */
    private OnboardingAuthenticationLayout target;

    @UiThread
    public OnboardingAuthenticationLayout_ViewBinding(OnboardingAuthenticationLayout target) {
        // Uses the target as its own view root, so every id must be found inside the layout's own
        // hierarchy.
        this(target, target);
    }

    @UiThread
    public OnboardingAuthenticationLayout_ViewBinding(OnboardingAuthenticationLayout target, View source) {
        this.target = target;

        // Lookups run in field order, so a missing or mistyped view stops the constructor at that
        // line and leaves the later fields unset.
        target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.onboarding_authentication_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
        target.mAuthenticationError = Utils.findRequiredViewAsType(source, R.id.onboarding_authentication_error, "field 'mAuthenticationError'", TextView.class);
        target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.onboarding_authentication_password, "field 'mPasswordEditText'", EditText.class);
        target.mContinue = Utils.findRequiredViewAsType(source, R.id.onboarding_authentication_continue, "field 'mContinue'", Button.class);
        target.mDifferentNumberTextView = Utils.findRequiredViewAsType(source, R.id.onboarding_authentication_different_number, "field 'mDifferentNumberTextView'", TextView.class);
        target.mOnboardingMsisdn = Utils.findRequiredViewAsType(source, R.id.onboarding_authentication_msisdn, "field 'mOnboardingMsisdn'", TextView.class);
        target.mAccountRecoveryTextView = Utils.findRequiredViewAsType(source, R.id.onboarding_authentication_recovery, "field 'mAccountRecoveryTextView'", TextView.class);
        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_authentication_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OnboardingAuthenticationLayout target = this.target;
        // A second unbind call throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the view fields are nulled, so the binder holds no reference to the
        // layout afterward.
        this.target = null;

        // Dropping the view references lets the views be collected while the layout object lives
        // on, and any code reading these fields after unbind sees null.
        target.mVeonSimpleToolbar = null;
        target.mAuthenticationError = null;
        target.mPasswordEditText = null;
        target.mContinue = null;
        target.mDifferentNumberTextView = null;
        target.mOnboardingMsisdn = null;
        target.mAccountRecoveryTextView = null;
        target.mLoadingLayout = null;
    }
}
