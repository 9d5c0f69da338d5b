/*
 * Butter Knife binding that, when constructed, looks up the summary filter TextView in the item
 * view and stores it in the holder, then clears that field in unbind().
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary.delegates;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("AccidentalMethodOverride")
public class FilterItemViewHolder_ViewBinding implements Unbinder {
    private FilterItemViewHolder target;

    @UiThread
    public FilterItemViewHolder_ViewBinding(FilterItemViewHolder target, View view) {
        this.target = target;

        // Throws if the view lacks that id or is not a TextView, naming the field in the message.
        target.mSummaryFilter = Utils.findRequiredViewAsType(view, R.id.selfcare_usage_summary_filter, "field 'mSummaryFilter'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FilterItemViewHolder target = this.target;
        // A second unbind() throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSummaryFilter = null;

        this.target = null;
    }
}
