/*
 * Binds the preview fragment's views. The constructor looks up each view by id in the inflated
 * layout and assigns it to the matching field of the fragment, and unbind sets those fields back
 * to null. All seven views are required, so a layout that lacks any of them fails at binding time.
 */
package com.solrevik.button.stories.friends.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public class PreviewSendInviteFragment_ViewBinding implements Unbinder {
  private PreviewSendInviteFragment target;

  @UiThread
  public PreviewSendInviteFragment_ViewBinding(PreviewSendInviteFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent and puts the quoted field name in the message;
    // the AsType variant also casts the view to the given class.
    target.msgView = Utils.findRequiredViewAsType(source, R.id.msg, "field 'msgView'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'toolbar'", VeonSimpleToolbar.class);
    target.selectedUsersList = Utils.findRequiredViewAsType(source, R.id.selected_users_list, "field 'selectedUsersList'", RecyclerView.class);
    target.mVeonOverlayLoader = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'mVeonOverlayLoader'", VeonOverlayLoader.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.mButton = Utils.findRequiredView(source, R.id.button, "field 'mButton'");
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewSendInviteFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgView = null;
    target.toolbar = null;
    target.selectedUsersList = null;
    target.mVeonOverlayLoader = null;
    target.container = null;
    target.mButton = null;
    target.mOverlayErrorLayout = null;
  }
}
