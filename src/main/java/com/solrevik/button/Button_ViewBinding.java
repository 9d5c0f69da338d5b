/*
 * Connects a Button screen to its layout. The constructor looks up the required views under a root
 * view and stores them in the target's fields. It attaches debounced click handlers that call the
 * target's callLayoutClicked and declineCallClicked, and it copies three boolean resources into
 * the target. unbind() undoes the view and listener part and may run only once per binding.
 */
package com.solrevik.button;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Button_ViewBinding implements Unbinder {
    private Button target;

    private View view2131820904;

    private View view2131820907;

    @UiThread
    public Button_ViewBinding(Button target) {
        // Uses the window's decor view as the search root, so the views are found anywhere in the
        // activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Button_ViewBinding(final Button target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if a view is missing or of the wrong type, naming the field
        // in the message.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.call_layout, "field 'callLayout' and method 'callLayoutClicked'");
        target.callLayout = view;
        view2131820904 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.callLayoutClicked();
            }
        });
        target.callTimeView = Utils.findRequiredViewAsType(source, R.id.call_time, "field 'callTimeView'", TextView.class);
        target.callStatusView = Utils.findRequiredViewAsType(source, R.id.call_status, "field 'callStatusView'", TextView.class);
        // call_status_image gets a click handler but no target field; view2131820907 is the only
        // reference unbind uses to detach it.
        view = Utils.findRequiredView(source, R.id.call_status_image, "method 'declineCallClicked'");
        view2131820907 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.declineCallClicked();
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        // These flags are read once at bind time and are not reset by unbind, so they keep their
        // values after unbinding.
        target.callAvailable = res.getBoolean(R.bool.call_available);
        target.beelineOffersEnabled = res.getBoolean(R.bool.beeline_offers_enabled);
        target.contentfulOffersEnabled = res.getBoolean(R.bool.contentful_offers_enabled);
    }

    @Override
    @CallSuper
    public void unbind() {
        Button target = this.target;
        // A second unbind on the same binding throws here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.callLayout = null;
        target.callTimeView = null;
        target.callStatusView = null;

        view2131820904.setOnClickListener(null);
        view2131820904 = null;
        view2131820907.setOnClickListener(null);
        view2131820907 = null;
    }
}
