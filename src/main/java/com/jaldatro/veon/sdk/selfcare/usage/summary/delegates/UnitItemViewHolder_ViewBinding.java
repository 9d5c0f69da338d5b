/*
 * Butter Knife binder for UnitItemViewHolder. The constructor finds the four row views by id
 * inside the given view and stores them in the holder's fields, and unbind sets those fields back
 * to null.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary.delegates;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("AccidentalMethodOverride")
public class UnitItemViewHolder_ViewBinding implements Unbinder {
    private UnitItemViewHolder target;

    @UiThread
    public UnitItemViewHolder_ViewBinding(UnitItemViewHolder target, View view) {
        this.target = target;

        // Each required lookup fails if the id is absent from the layout, and the error message
        // names the field.
        target.mIcon = Utils.findRequiredViewAsType(view, R.id.selfcare_usage_summary_unit_item_icon, "field 'mIcon'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(view, R.id.selfcare_usage_summary_unit_item_title, "field 'mTitle'", TextView.class);
        target.mInfo = Utils.findRequiredViewAsType(view, R.id.selfcare_usage_summary_unit_item_info, "field 'mInfo'", TextView.class);
        target.mCost = Utils.findRequiredViewAsType(view, R.id.selfcare_usage_summary_unit_item_cost, "field 'mCost'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        UnitItemViewHolder target = this.target;
        // A second unbind throws, because the first one clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIcon = null;
        target.mTitle = null;
        target.mInfo = null;
        target.mCost = null;

        this.target = null;
    }
}
