/*
 * Assigns DialerTransitionActivity's loader and nameView fields from the layout through
 * ButterKnife and clears them again in unbind.
 */
package com.solrevik.button.stories.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.loaders.VeonOverlayLoader;

public class DialerTransitionActivity_ViewBinding implements Unbinder {
  private DialerTransitionActivity target;

  @UiThread
  public DialerTransitionActivity_ViewBinding(DialerTransitionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialerTransitionActivity_ViewBinding(DialerTransitionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view id is missing or its view is not of the expected
    // type.
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", VeonOverlayLoader.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialerTransitionActivity target = this.target;
    // A second unbind call fails here; the local copy lets the fields be cleared after this.target
    // is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loader = null;
    target.nameView = null;
  }
}
