/*
 * Finds the views of a ChangePasswordLayout by id, assigns them to its bound fields and wires the
 * forgotten-password view to onClick. unbind reverses all of it, and can run only once.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.password.PasswordEntryLayout;

public class ChangePasswordLayout_ViewBinding implements Unbinder {
  private ChangePasswordLayout target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View forgetPasswordView;

  @UiThread
  public ChangePasswordLayout_ViewBinding(ChangePasswordLayout target) {
    // Uses the layout itself as the root to search, which suits a view that binds its own
    // children.
    this(target, target);
  }

  @UiThread
  public ChangePasswordLayout_ViewBinding(final ChangePasswordLayout target, View source) {
    this.target = target;

    View view;
    // Each lookup names its field in the string, so a missing or wrongly typed view can be
    // reported by field name. All seven fields are looked up as required views.
    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.onboarding_change_password_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mCurrentPasswordInput = Utils.findRequiredViewAsType(source, R.id.onboarding_change_password_input, "field 'mCurrentPasswordInput'", EditText.class);
    target.mCurrentPasswordSwitch = Utils.findRequiredViewAsType(source, R.id.onboarding_change_password_switch, "field 'mCurrentPasswordSwitch'", TextView.class);
    target.mContinue = Utils.findRequiredViewAsType(source, R.id.onboarding_change_password_continue, "field 'mContinue'", Button.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_change_password_progress_layout, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mCurrentPasswordInvalid = Utils.findRequiredViewAsType(source, R.id.onboarding_change_password_invalid, "field 'mCurrentPasswordInvalid'", TextView.class);
    target.mNewPasswordInput = Utils.findRequiredViewAsType(source, R.id.onboarding_change_password_new_password_input, "field 'mNewPasswordInput'", PasswordEntryLayout.class);
    view = Utils.findRequiredView(source, R.id.onboarding_change_password_forget_password, "method 'onClick'");
    forgetPasswordView = view;
    // A debouncing listener, so a burst of taps does not call onClick repeatedly and navigate more
    // than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordLayout target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVeonSimpleToolbar = null;
    target.mCurrentPasswordInput = null;
    target.mCurrentPasswordSwitch = null;
    target.mContinue = null;
    target.mLoadingLayout = null;
    target.mCurrentPasswordInvalid = null;
    target.mNewPasswordInput = null;

    // Clearing the listener removes the child view's reference back to the layout through the
    // anonymous class.
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
  }
}
