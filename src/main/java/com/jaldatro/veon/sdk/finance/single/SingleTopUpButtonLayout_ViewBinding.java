/*
 * Finds the required button in a source view and stores it in the layout's field. unbind nulls
 * that field and forgets the target, so a second unbind throws IllegalStateException.
 */
package com.jaldatro.veon.sdk.finance.single;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class SingleTopUpButtonLayout_ViewBinding implements Unbinder {
    private SingleTopUpButtonLayout target;

    @UiThread
    public SingleTopUpButtonLayout_ViewBinding(SingleTopUpButtonLayout target) {
        // With no separate source, the layout itself is searched for the button id.
        this(target, target);
    }

    @UiThread
    public SingleTopUpButtonLayout_ViewBinding(SingleTopUpButtonLayout target, View source) {
        this.target = target;

        // Fails at bind time if the id is absent or is not a Button. The quoted field name appears
        // in that error.
        target.mSelfcareTopupSingleTopUpButton = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_single_top_up_button, "field 'mSelfcareTopupSingleTopUpButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SingleTopUpButtonLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSelfcareTopupSingleTopUpButton = null;
    }
}
