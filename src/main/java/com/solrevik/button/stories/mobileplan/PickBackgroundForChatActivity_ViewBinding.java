/*
 * Binds the chat-background picker activity's views. The constructor finds the toolbar, the colour
 * RecyclerView and the done button in a source view, assigns them to the activity's fields, and
 * routes debounced done-button clicks to onClickDone. unbind reverses this by nulling the fields
 * and removing the click listener, and it may run only once per binding.
 */
package com.solrevik.button.stories.mobileplan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonSimpleToolbar;

public class PickBackgroundForChatActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null here marks the binding as cleared.
   */
  private PickBackgroundForChatActivity target;

  /**
   * Keeps the done button so unbind can detach its click listener.
   */
  private View view2131689711;

  @UiThread
  public PickBackgroundForChatActivity_ViewBinding(PickBackgroundForChatActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PickBackgroundForChatActivity_ViewBinding(final PickBackgroundForChatActivity target,
      View source) {
    this.target = target;

    View view;
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonSimpleToolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.colors_recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.done_button, "field 'doneButton' and method 'onClickDone'");
    target.doneButton = Utils.castView(view, R.id.done_button, "field 'doneButton'", Button.class);
    view2131689711 = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after the previous one, so a
    // quick double tap calls onClickDone once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PickBackgroundForChatActivity target = this.target;
    // Guards a second unbind, which would otherwise reach the already-cleared listener view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.veonToolbar = null;
    target.recyclerView = null;
    target.doneButton = null;

    view2131689711.setOnClickListener(null);
    view2131689711 = null;
  }
}
