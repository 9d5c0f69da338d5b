/*
 * ButterKnife Unbinder for MigrationGreetingLayout: the constructor finds the next button and the
 * terms TextView in the source view and stores them on the target, and unbind clears both and
 * drops the target reference.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class MigrationGreetingLayout_ViewBinding implements Unbinder {
  private MigrationGreetingLayout target;

  @UiThread
  public MigrationGreetingLayout_ViewBinding(MigrationGreetingLayout target) {
    this(target, target);
  }

  @UiThread
  public MigrationGreetingLayout_ViewBinding(MigrationGreetingLayout target, View source) {
    this.target = target;

    // The next button is bound as a plain View, so any view type with this id is accepted, whereas
    // the terms view must be a TextView.
    target.mNextButton = Utils.findRequiredView(source, R.id.onboarding_migration_italy_greeting_next, "field 'mNextButton'");
    target.mTermsConditionsTextView = Utils.findRequiredViewAsType(source, R.id.onboarding_migration_italy_greeting_terms, "field 'mTermsConditionsTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MigrationGreetingLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mTermsConditionsTextView = null;
  }
}
