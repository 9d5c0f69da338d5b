/*
 * Binds GeneralSettingsFragment's toolbar and consent views, and wires the change-password, logout
 * and delete views to its click methods. The three click-only views have no field on the fragment,
 * so they are held here until unbind removes their listeners and drops them. unbind clears the
 * target first, so it can run only once per binding.
 */
package com.solrevik.button.stories.settings.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonToolbar;

public class GeneralSettingsFragment_ViewBinding implements Unbinder {
  private GeneralSettingsFragment target;

  private View changePasswordView;
  private View logoutView;
  private View deleteView;

  @UiThread
  public GeneralSettingsFragment_ViewBinding(final GeneralSettingsFragment target, View source) {
    this.target = target;

    View view;
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonToolbar.class);
    target.consentsLayout = Utils.findRequiredView(source, R.id.consents, "field 'consentsLayout'");
    target.consentsDelimiter = Utils.findRequiredView(source, R.id.consents_delimiter, "field 'consentsDelimiter'");
    // Looked up only for its click handler; the description names the method for the error raised
    // if the id is absent.
    view = Utils.findRequiredView(source, R.id.change_password, "method 'onClickChangePassword'");
    changePasswordView = view;
    // Debounced, so rapid repeated taps do not call onClickChangePassword twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChangePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "method 'onClickLogout'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'onClickDelete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GeneralSettingsFragment target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.veonToolbar = null;
    target.consentsLayout = null;
    target.consentsDelimiter = null;

    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
