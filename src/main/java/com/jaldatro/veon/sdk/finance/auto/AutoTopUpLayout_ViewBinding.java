/*
 * Assigns four views of the auto top-up layout to fields of AutoTopUpLayout by resource id, and
 * sets them back to null on unbind. The one-argument constructor searches the target itself, and
 * each binding may be unbound once.
 */
package com.jaldatro.veon.sdk.finance.auto;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class AutoTopUpLayout_ViewBinding implements Unbinder {
    private AutoTopUpLayout target;

    @UiThread
    public AutoTopUpLayout_ViewBinding(AutoTopUpLayout target) {
        // The target is also the root view searched for the ids, which fits a target that is
        // itself the inflated layout.
        this(target, target);
    }

    @UiThread
    public AutoTopUpLayout_ViewBinding(AutoTopUpLayout target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent under source or the view is not of the
        // given class, and the quoted field name goes into that error.
        target.mPhoneNumberLayout = Utils.findRequiredViewAsType(source, R.id.selfcate_topup_auto_phone_number_layout, "field 'mPhoneNumberLayout'", ViewGroup.class);
        target.mPhoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_widget_phone_number_text, "field 'mPhoneNumberTextView'", TextView.class);
        target.mChangePhoneNumberText = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_widget_phone_number_change, "field 'mChangePhoneNumberText'", TextView.class);
        target.mAutoWrapperLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_wrapper, "field 'mAutoWrapperLayout'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AutoTopUpLayout target = this.target;
        // Clearing target before the fields means a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhoneNumberLayout = null;
        target.mPhoneNumberTextView = null;
        target.mChangePhoneNumberText = null;
        target.mAutoWrapperLayout = null;
    }
}
