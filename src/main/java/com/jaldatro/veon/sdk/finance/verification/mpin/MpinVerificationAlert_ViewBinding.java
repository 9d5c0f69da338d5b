/*
 * Assigns MpinVerificationAlert's six view fields and its link colour from the given source view,
 * and clears the view fields on unbind. The one-argument constructor uses the alert itself as the
 * source, so the alert's own view tree is searched. unbind works once; a second call throws
 * because the target reference is already null.
 */
package com.jaldatro.veon.sdk.finance.verification.mpin;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.pinentry.PinEntryEditText;

public class MpinVerificationAlert_ViewBinding implements Unbinder {
  private MpinVerificationAlert target;

  @UiThread
  public MpinVerificationAlert_ViewBinding(MpinVerificationAlert target) {
    this(target, target);
  }

  @UiThread
  public MpinVerificationAlert_ViewBinding(MpinVerificationAlert target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // provide all six.
    target.mCancelButtoNextView = Utils.findRequiredViewAsType(source, R.id.finance_verification_mpin_cancel, "field 'mCancelButtoNextView'", TextView.class);
    target.mOkButtonTextView = Utils.findRequiredViewAsType(source, R.id.finance_verification_mpin_ok, "field 'mOkButtonTextView'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.finance_verification_mpin_title, "field 'mTitle'", TextView.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.finance_verification_mpin_error, "field 'mErrorTextView'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.finance_verification_mpin_subtitle, "field 'mSubTitle'", TextView.class);
    target.mPinEntryEditText = Utils.findRequiredViewAsType(source, R.id.finance_verification_mpin_entry, "field 'mPinEntryEditText'", PinEntryEditText.class);
    Context context = source.getContext();
    // The colour is read once here and stays fixed for the life of the view.
    target.mLinkColor = ContextCompat.getColor(context, R.color.veon_blue);
  }

  @Override
  @CallSuper
  public void unbind() {
    MpinVerificationAlert target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelButtoNextView = null;
    target.mOkButtonTextView = null;
    target.mTitle = null;
    target.mErrorTextView = null;
    target.mSubTitle = null;
    // mLinkColor is a primitive and is left as it was.
    target.mPinEntryEditText = null;
  }
}
