/*
 * Binds the message text and status button of the shared status layout into
 * MigrationSetPasswordSuccessLayout's fields, and nulls them on unbind. The class is not final,
 * and subclasses overriding unbind must call it.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class MigrationSetPasswordSuccessLayout_ViewBinding implements Unbinder {
  private MigrationSetPasswordSuccessLayout target;

  @UiThread
  public MigrationSetPasswordSuccessLayout_ViewBinding(MigrationSetPasswordSuccessLayout target) {
    this(target, target);
  }

  @UiThread
  public MigrationSetPasswordSuccessLayout_ViewBinding(MigrationSetPasswordSuccessLayout target,
      View source) {
    this.target = target;

    // Both lookups fail if the id is missing from the source tree or the view has the wrong type.
    target.mMessageText = Utils.findRequiredViewAsType(source, R.id.status_message, "field 'mMessageText'", TextView.class);
    target.mStatusButton = Utils.findRequiredViewAsType(source, R.id.status_button, "field 'mStatusButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MigrationSetPasswordSuccessLayout target = this.target;
    // Calling unbind a second time throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageText = null;
    target.mStatusButton = null;
  }
}
