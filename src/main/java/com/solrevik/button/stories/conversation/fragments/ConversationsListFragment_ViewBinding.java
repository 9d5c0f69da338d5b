/*
 * Binds a ConversationsListFragment to its inflated layout. The constructor looks up five required
 * views by id, assigns them to the fragment's fields and loads a divider drawable from the view's
 * context. unbind later clears the view fields and the held fragment reference, and it can succeed
 * only once per binding.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class ConversationsListFragment_ViewBinding implements Unbinder {
  private ConversationsListFragment target;

  @UiThread
  public ConversationsListFragment_ViewBinding(ConversationsListFragment target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.root, "field 'content'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.veonGlance = Utils.findRequiredView(source, R.id.veon_glance, "field 'veonGlance'");
    target.veonGlanceShadow = Utils.findRequiredView(source, R.id.veon_glance_shadow, "field 'veonGlanceShadow'");
    Context context = source.getContext();
    // The divider is a drawable resource, not a view, so unbind leaves this field set.
    target.divider = ContextCompat.getDrawable(context, R.drawable.divider);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationsListFragment target = this.target;
    // The first unbind sets target to null, so a second call fails here rather than clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.progressBar = null;
    target.recyclerView = null;
    target.veonGlance = null;
    target.veonGlanceShadow = null;
  }
}
