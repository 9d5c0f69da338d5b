/*
 * Looks up the layout's three views by id, assigns them to its annotated fields, and clears those
 * fields again on unbind.
 */
package com.jaldatro.veon.sdk.finance.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class PhoneNumberLayout_ViewBinding implements Unbinder {
    private PhoneNumberLayout target;

    @UiThread
    public PhoneNumberLayout_ViewBinding(PhoneNumberLayout target) {
        // Uses the layout itself as the root for the id lookups.
        this(target, target);
    }

    @UiThread
    public PhoneNumberLayout_ViewBinding(PhoneNumberLayout target, View source) {
        this.target = target;

        // The lookup fails, with a message naming the field, when the id is missing or the view
        // has another type.
        target.mPhoneImage = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_widget_phone_number_telephone_image, "field 'mPhoneImage'", ImageView.class);
        target.mPhoneNumberEditText = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_widget_phone_number_text, "field 'mPhoneNumberEditText'", EditText.class);
        target.mChangeText = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_widget_phone_number_change, "field 'mChangeText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhoneNumberLayout target = this.target;
        // The target is cleared first, so a second unbind throws instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhoneImage = null;
        target.mPhoneNumberEditText = null;
        target.mChangeText = null;
    }
}
