/*
 * Binds the four status views of AssociationErrorLayout by id and clears them again. The
 * constructor looks up each required view with ButterKnife's Utils, which fails if a view is
 * missing or of another type. unbind nulls the fields and may run only once.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

@SuppressWarnings("ALL")
public class AssociationErrorLayout_ViewBinding implements Unbinder {
    private AssociationErrorLayout target;

    @UiThread
    public AssociationErrorLayout_ViewBinding(AssociationErrorLayout target) {
        // The layout itself is the view searched for the ids.
        this(target, target);
    }

    @UiThread
    public AssociationErrorLayout_ViewBinding(AssociationErrorLayout target, View source) {
        this.target = target;

        target.mMessageText = Utils.findRequiredViewAsType(source, R.id.status_message, "field 'mMessageText'", TextView.class);
        target.mSubMessageText = Utils.findRequiredViewAsType(source, R.id.status_sub_message, "field 'mSubMessageText'", TextView.class);
        target.mStatusButton = Utils.findRequiredViewAsType(source, R.id.status_button, "field 'mStatusButton'", Button.class);
        target.mStatusIcon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'mStatusIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AssociationErrorLayout target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mMessageText = null;
        target.mSubMessageText = null;
        target.mStatusButton = null;
        target.mStatusIcon = null;
    }
}
