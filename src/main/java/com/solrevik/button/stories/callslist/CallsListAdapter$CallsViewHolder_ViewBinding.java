/*
 * Binds a calls-list row to its CallsViewHolder. The constructor fills six view fields from the
 * row and routes taps on the info area and on the row root to onClickInfo and onClickListItem.
 * unbind clears these and may run once.
 */
package com.solrevik.button.stories.callslist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.stories.common.widget.TimeTextView;

public class CallsListAdapter$CallsViewHolder_ViewBinding implements Unbinder {
    private CallsListAdapter.CallsViewHolder target;

    /**
     * Kept for unbind only, since the info area and row root have no holder fields.
     */
    private View view2131820931;
    private View view2131820928;

    @UiThread
    public CallsListAdapter$CallsViewHolder_ViewBinding(final CallsListAdapter.CallsViewHolder target, View source) {
        this.target = target;

        View view;
        target.nameAlignView = Utils.findRequiredViewAsType(source, R.id.name_align, "field 'nameAlignView'", TextView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
        target.statusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TimeTextView.class);
        // madeCallView and onlineView are plain View fields, so findRequiredView is enough and no
        // type is checked.
        target.madeCallView = Utils.findRequiredView(source, R.id.made_call, "field 'madeCallView'");
        target.onlineView = Utils.findRequiredView(source, R.id.online, "field 'onlineView'");
        // Both handlers take no view argument; the holder finds its row itself through
        // getAdapterPosition.
        view = Utils.findRequiredView(source, R.id.info_area, "method 'onClickInfo'");
        view2131820931 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.root_call, "method 'onClickListItem'");
        view2131820928 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListItem();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CallsListAdapter.CallsViewHolder target = this.target;
        // A second call to unbind fails here because target was nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameAlignView = null;
        target.nameView = null;
        target.statusView = null;
        target.timeView = null;
        target.madeCallView = null;
        target.onlineView = null;

        // Detaching the listeners drops their captured holder reference, so these views no longer
        // call back into this holder after unbind.
        view2131820931.setOnClickListener(null);
        view2131820931 = null;
        view2131820928.setOnClickListener(null);
        view2131820928 = null;
    }
}
