/*
 * Looks up each bound view under a source view by id and assigns it to the matching
 * CreateAccountLayout field. It then loads four error strings from the source's resources. A
 * missing view or one of the wrong type fails with a message naming the field. unbind nulls the
 * view fields and forgets the target, and the string fields keep their values.
 */
package com.jaldatro.veon.sdk.onboarding.account;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;

public final class CreateAccountLayout_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which is how a second unbind is detected.
   */
  private CreateAccountLayout target;

  @UiThread
  public CreateAccountLayout_ViewBinding(CreateAccountLayout target) {
    // Uses the layout itself as the root for all view lookups.
    this(target, target);
  }

  @UiThread
  public CreateAccountLayout_ViewBinding(CreateAccountLayout target, View source) {
    this.target = target;

    // ButterKnife's required lookup throws when the id is absent under source or the view is not a
    // VeonSimpleToolbar, quoting the field text in the error.
    target.mVeonToolbar = Utils.findRequiredViewAsType(source, R.id.onboarding_account_create_toolbar, "field 'mVeonToolbar'", VeonSimpleToolbar.class);
    target.mContentScrollView = Utils.findRequiredViewAsType(source, R.id.onboarding_create_account_scroll_view, "field 'mContentScrollView'", ScrollView.class);
    target.mFirstNameView = Utils.findRequiredViewAsType(source, R.id.onboarding_first_name, "field 'mFirstNameView'", TextInputLayout.class);
    target.mLastNameView = Utils.findRequiredViewAsType(source, R.id.onboarding_last_name, "field 'mLastNameView'", TextInputLayout.class);
    // Only this field is looked up as a plain View, so no type check applies to the header
    // delimiter.
    target.mHeaderDelimeter = Utils.findRequiredView(source, R.id.onboarding_create_account_header_delimeter, "field 'mHeaderDelimeter'");
    target.mEmailView = Utils.findRequiredViewAsType(source, R.id.onboarding_email_text_input, "field 'mEmailView'", TextInputLayout.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.onboarding_password_view, "field 'mPasswordView'", CreateAccountPasswordView.class);
    target.mConfirmButton = Utils.findRequiredViewAsType(source, R.id.onboarding_next, "field 'mConfirmButton'", Button.class);
    target.mEmailSuggestionTextView = Utils.findRequiredViewAsType(source, R.id.onboarding_email_suggestion, "field 'mEmailSuggestionTextView'", TextView.class);

    // Strings are resolved from the source view's context, so they follow its current
    // configuration at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mNameTooShortError = res.getString(R.string.onboarding_create_account_name_too_short);
    target.mFirstNameInvalid = res.getString(R.string.onboarding_create_account_first_name_invalid);
    target.mLastNameInvalid = res.getString(R.string.onboarding_create_account_last_name_invalid);
    target.mEmailNotValid = res.getString(R.string.onboarding_enter_email_email_not_valid);
  }

  @Override
  public void unbind() {
    CreateAccountLayout target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the nine view references are cleared, and the four strings stay set on the layout.
    target.mVeonToolbar = null;
    target.mContentScrollView = null;
    target.mFirstNameView = null;
    target.mLastNameView = null;
    target.mHeaderDelimeter = null;
    target.mEmailView = null;
    target.mPasswordView = null;
    target.mConfirmButton = null;
    target.mEmailSuggestionTextView = null;
  }
}
