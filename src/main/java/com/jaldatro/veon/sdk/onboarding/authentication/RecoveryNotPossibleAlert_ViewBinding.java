/*
 * Binds the confirm view and the icon of a RecoveryNotPossibleAlert by id and clears them on
 * unbind, in the same way as the authentication layout binder.
 */
package com.jaldatro.veon.sdk.onboarding.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class RecoveryNotPossibleAlert_ViewBinding implements Unbinder {
    private RecoveryNotPossibleAlert target;

    @UiThread
    public RecoveryNotPossibleAlert_ViewBinding(RecoveryNotPossibleAlert target) {
        this(target, target);
    }

    @UiThread
    public RecoveryNotPossibleAlert_ViewBinding(RecoveryNotPossibleAlert target, View source) {
        this.target = target;

        // mRecoveryOk is looked up as a plain View with no type check, while mIcon must be an
        // ImageView.
        target.mRecoveryOk = Utils.findRequiredView(source, R.id.onboarding_authentication_recovery_ok, "field 'mRecoveryOk'");
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.onboarding_authentication_recovery_icon, "field 'mIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecoveryNotPossibleAlert target = this.target;
        // Unbinding twice throws, and the target reference is cleared first so the alert is no
        // longer held.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecoveryOk = null;
        target.mIcon = null;
    }
}
