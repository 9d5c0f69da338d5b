/*
 * Wires the hold, end and cancel views of an AcceptCallBottomFragment layout to the fragment. The
 * constructor looks each view up in the source view, stores hold and end in the fragment's fields,
 * and sends clicks from all three to the same onItemClicked method. unbind reverses this and may
 * be called once only.
 */
package com.solrevik.button.stories.call.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class AcceptCallBottomFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value here is how unbind detects a
     * second call.
     */
    private AcceptCallBottomFragment target;

    private View view2131821122;
    private View view2131820592;
    private View view2131820792;

    @UiThread
    public AcceptCallBottomFragment_ViewBinding(final AcceptCallBottomFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, so a layout without this view
        // fails at bind time rather than at first click.
        view = Utils.findRequiredView(source, R.id.hold, "field 'holdView' and method 'onItemClicked'");
        target.holdView = Utils.castView(view, R.id.hold, "field 'holdView'", TextView.class);
        view2131821122 = view;
        // Each of the three listeners passes the clicked view through, so onItemClicked must tell
        // the buttons apart by that view; the debouncing listener drops a click that follows
        // another too closely.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.end, "field 'endView' and method 'onItemClicked'");
        target.endView = Utils.castView(view, R.id.end, "field 'endView'", TextView.class);
        view2131820592 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        // Cancel has a listener but no fragment field, so only this reference lets unbind detach
        // it.
        view = Utils.findRequiredView(source, R.id.cancel, "method 'onItemClicked'");
        view2131820792 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AcceptCallBottomFragment target = this.target;
        // this.target is cleared before anything else, so a repeated call fails here instead of on
        // the already-nulled view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.holdView = null;
        target.endView = null;

        view2131821122.setOnClickListener(null);
        view2131821122 = null;
        view2131820592.setOnClickListener(null);
        view2131820592 = null;
        view2131820792.setOnClickListener(null);
        view2131820792 = null;
    }
}
