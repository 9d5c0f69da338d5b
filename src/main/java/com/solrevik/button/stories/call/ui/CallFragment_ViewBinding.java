/*
 * Connects a CallFragment to its layout. The constructor fills the fragment's view fields from the
 * source view, attaches debounced click handlers to the root and the two second-call panels, and
 * reads colors and strings from the source's context into the fragment. unbind clears the view
 * fields and handlers once; the colors and strings stay on the fragment.
 */
package com.solrevik.button.stories.call.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.stories.common.widget.TriangleImageView;

public class CallFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and the one allowed unbind; null marks that unbind has run.
     */
    private CallFragment target;

    /**
     * Held only so unbind can remove the click listeners of the root and the two second-call
     * panels.
     */
    private View view2131820780;
    private View view2131821125;
    private View view2131821126;

    @UiThread
    public CallFragment_ViewBinding(final CallFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view is not of the given
        // class, so a layout mismatch shows up at bind time.
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", TriangleImageView.class);
        target.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameView'", TextView.class);
        target.callStatusView = Utils.findRequiredViewAsType(source, R.id.call_status, "field 'callStatusView'", TextView.class);
        target.callTypeView = Utils.findRequiredViewAsType(source, R.id.call_type, "field 'callTypeView'", TextView.class);
        target.callButtonsLayout = Utils.findRequiredViewAsType(source, R.id.call_buttons_layout, "field 'callButtonsLayout'", ViewGroup.class);
        // The root is needed both as a field and as a click target, so it is looked up once and
        // then cast, and the uncast view is kept for unbind.
        view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onClickRoot'");
        target.root = Utils.castView(view, R.id.root, "field 'root'", ViewGroup.class);
        view2131820780 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRoot();
            }
        });
        // The left and right panels each call their own no-argument handler, so the fragment knows
        // which side was tapped by which method runs.
        view = Utils.findRequiredView(source, R.id.second_call_left, "field 'secondCallLeftView' and method 'onClickLeftCall'");
        target.secondCallLeftView = Utils.castView(view, R.id.second_call_left, "field 'secondCallLeftView'", ViewGroup.class);
        view2131821125 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLeftCall();
            }
        });
        view = Utils.findRequiredView(source, R.id.second_call_right, "field 'secondCallRightView' and method 'onClickRightCall'");
        target.secondCallRightView = Utils.castView(view, R.id.second_call_right, "field 'secondCallRightView'", ViewGroup.class);
        view2131821126 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRightCall();
            }
        });
        target.holdLayout = Utils.findRequiredViewAsType(source, R.id.hold_layout, "field 'holdLayout'", ViewGroup.class);

        // Colors are resolved once at bind time from the layout's context, so later changes to
        // that context are not seen until a new binding is made.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.redColor = ContextCompat.getColor(context, R.color.red);
        target.redColorPressed = ContextCompat.getColor(context, R.color.red_pressed);
        target.orangeColor = ContextCompat.getColor(context, R.color.orange);
        target.orangeColorPressed = ContextCompat.getColor(context, R.color.orange_dark);
        target.dark = ContextCompat.getColor(context, R.color.half_black);
        target.gray = ContextCompat.getColor(context, R.color.light_gray);
        target.activeCallColor = ContextCompat.getColor(context, R.color.call_status_normal);

        // Strings come from the same resources, in the configuration active when binding ran.
        target.reconnect = res.getString(R.string.reconnect);
        target.unknown = res.getString(R.string.unknown);
    }

    @Override
    @CallSuper
    public void unbind() {
        CallFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields stops the fragment from holding its old view hierarchy; redColor
        // and the other color and string fields are values, so they are left as they are.
        target.avatarView = null;
        target.userNameView = null;
        target.callStatusView = null;
        target.callTypeView = null;
        target.callButtonsLayout = null;
        target.root = null;
        target.secondCallLeftView = null;
        target.secondCallRightView = null;
        target.holdLayout = null;

        // Removing the listeners drops their captured reference to the fragment.
        view2131820780.setOnClickListener(null);
        view2131820780 = null;
        view2131821125.setOnClickListener(null);
        view2131821125 = null;
        view2131821126.setOnClickListener(null);
        view2131821126 = null;
    }
}
