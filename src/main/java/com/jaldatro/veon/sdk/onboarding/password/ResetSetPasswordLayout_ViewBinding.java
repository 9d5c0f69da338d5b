/*
 * Looks up the four required child views of a ResetSetPasswordLayout by id and writes them into
 * its fields, then sets those fields back to null on unbind. Construction must happen on the UI
 * thread, after the source view tree holds those ids. A missing id, or a view of the wrong class,
 * makes findRequiredViewAsType throw.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.password.PasswordEntryLayout;

public class ResetSetPasswordLayout_ViewBinding implements Unbinder {
  private ResetSetPasswordLayout target;

  @UiThread
  public ResetSetPasswordLayout_ViewBinding(ResetSetPasswordLayout target) {
    // The single-argument form searches the target layout itself as the root view.
    this(target, target);
  }

  @UiThread
  public ResetSetPasswordLayout_ViewBinding(ResetSetPasswordLayout target, View source) {
    this.target = target;

    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.onboarding_reset_set_password_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mContinue = Utils.findRequiredViewAsType(source, R.id.onboarding_reset_set_password_continue, "field 'mContinue'", Button.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_reset_set_password_progress_layout, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mNewPasswordInput = Utils.findRequiredViewAsType(source, R.id.onboarding_reset_set_password_input, "field 'mNewPasswordInput'", PasswordEntryLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetSetPasswordLayout target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVeonSimpleToolbar = null;
    target.mContinue = null;
    target.mLoadingLayout = null;
    target.mNewPasswordInput = null;
  }
}
