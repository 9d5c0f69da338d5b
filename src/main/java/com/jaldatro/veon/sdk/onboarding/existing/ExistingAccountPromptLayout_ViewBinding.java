/*
 * Looks up, by id, the four views the layout's fields need inside a source view and assigns them
 * to the target. unbind sets those fields back to null. The one-argument constructor uses the
 * target as its own source view. The lookup methods are the ButterKnife ones for required views,
 * so a missing id or a view of the wrong type fails while binding.
 */
package com.jaldatro.veon.sdk.onboarding.existing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;

public class ExistingAccountPromptLayout_ViewBinding implements Unbinder {
  private ExistingAccountPromptLayout target;

  @UiThread
  public ExistingAccountPromptLayout_ViewBinding(ExistingAccountPromptLayout target) {
    this(target, target);
  }

  @UiThread
  public ExistingAccountPromptLayout_ViewBinding(ExistingAccountPromptLayout target, View source) {
    this.target = target;

    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.onboarding_existing_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mMsisdnStatement = Utils.findRequiredViewAsType(source, R.id.onboarding_existing_msisdn_statement, "field 'mMsisdnStatement'", TextView.class);
    target.mSignIn = Utils.findRequiredViewAsType(source, R.id.onboarding_existing_sign_in, "field 'mSignIn'", Button.class);
    // The overwrite field is a plain View, so this lookup checks presence only and does no type
    // check.
    target.mOverwrite = Utils.findRequiredView(source, R.id.onboarding_existing_overwrite, "field 'mOverwrite'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ExistingAccountPromptLayout target = this.target;
    // target is set to null below, so a second unbind fails here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVeonSimpleToolbar = null;
    target.mMsisdnStatement = null;
    target.mSignIn = null;
    target.mOverwrite = null;
  }
}
