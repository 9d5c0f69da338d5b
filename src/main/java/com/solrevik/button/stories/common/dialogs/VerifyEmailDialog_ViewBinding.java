/*
 * Binds VerifyEmailDialog's views and color and wires two click handlers: the email row calls
 * onClickEdit and the verify button calls onClickVerify. Both use debouncing listeners, so a quick
 * second tap is dropped. The two clickable views are also kept in this object so that unbind can
 * remove their listeners after the dialog's fields are cleared. cancelButton gets no listener
 * here.
 */
package com.solrevik.button.stories.common.dialogs;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class VerifyEmailDialog_ViewBinding implements Unbinder {
    private VerifyEmailDialog target;
    /**
     * Held so unbind can detach the listener even after target.emailLayout has been nulled.
     */
    private View emailLayoutView;
    private View verifyButtonView;

    /**
     * A missing id or a wrong view type throws, naming the field, and the method where one is
     * bound, in the message.
     */
    @UiThread
    public VerifyEmailDialog_ViewBinding(VerifyEmailDialog target, View source) {
        this.target = target;
        target.progressView = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressView'");
        target.emailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailView'", TextView.class);
        target.emailEditView = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'emailEditView'", TextInputEditText.class);
        target.emailEditLayout = Utils.findRequiredView(source, R.id.email_edit_layout, "field 'emailEditLayout'");
        View view = Utils.findRequiredView(source, R.id.email_layout, "field 'emailLayout' and method 'onClickEdit'");
        target.emailLayout = view;
        this.emailLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickEdit();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.button_verify, "field 'verifyButton' and method 'onClickVerify'");
        target.verifyButton = view2;
        this.verifyButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickVerify();
            }
        });
        target.cancelButton = Utils.findRequiredView(source, R.id.button_cancel, "field 'cancelButton'");
        target.editDoneView = Utils.findRequiredViewAsType(source, R.id.email_ok, "field 'editDoneView'", ImageView.class);
        Context context = source.getContext();
        // Resolved once from the source context; unbind leaves it in place because it is an int.
        target.editIconColor = ContextCompat.getColor(context, R.color.veon_blue);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Dropping target first makes a second unbind throw.
        VerifyEmailDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.progressView = null;
        target.emailView = null;
        target.emailEditView = null;
        target.emailEditLayout = null;
        target.emailLayout = null;
        target.verifyButton = null;
        target.cancelButton = null;
        target.editDoneView = null;
        // Removing the listeners stops taps after unbind from reaching the released dialog.
        this.emailLayoutView.setOnClickListener(null);
        this.emailLayoutView = null;
        this.verifyButtonView.setOnClickListener(null);
        this.verifyButtonView = null;
    }
}
