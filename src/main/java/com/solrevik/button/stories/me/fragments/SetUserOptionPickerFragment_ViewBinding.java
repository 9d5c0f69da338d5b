/*
 * Binds the option picker's toolbar and recycler, and loads the divider drawable that the
 * fragment's onViewCreated later uses for its item decoration. unbind clears the two views and
 * throws if called twice.
 */
package com.solrevik.button.stories.me.fragments;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonSimpleToolbar;

public class SetUserOptionPickerFragment_ViewBinding implements Unbinder {
  private SetUserOptionPickerFragment target;

  @UiThread
  public SetUserOptionPickerFragment_ViewBinding(SetUserOptionPickerFragment target, View source) {
    this.target = target;

    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonSimpleToolbar.class);
    target.optionRecycler = Utils.findRequiredViewAsType(source, R.id.option_recycler, "field 'optionRecycler'", RecyclerView.class);
    Context context = source.getContext();
    // The divider is loaded through the source view's context, once per binding.
    target.divider = ContextCompat.getDrawable(context, R.drawable.divider);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetUserOptionPickerFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.veonToolbar = null;
    target.optionRecycler = null;
  }
}
