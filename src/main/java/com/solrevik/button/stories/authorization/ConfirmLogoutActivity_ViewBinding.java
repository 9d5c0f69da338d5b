/*
 * Connects ConfirmLogoutActivity's logout button to onClickLoginButton through ButterKnife and
 * removes that connection in unbind.
 */
package com.solrevik.button.stories.authorization;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class ConfirmLogoutActivity_ViewBinding implements Unbinder {
  private ConfirmLogoutActivity target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View view2131820818;

  @UiThread
  public ConfirmLogoutActivity_ViewBinding(ConfirmLogoutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmLogoutActivity_ViewBinding(final ConfirmLogoutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no logout_button view; the debouncing listener
    // drops repeat clicks that arrive in quick succession.
    view = Utils.findRequiredView(source, R.id.logout_button, "method 'onClickLoginButton'");
    view2131820818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoginButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131820818.setOnClickListener(null);
    view2131820818 = null;
  }
}
