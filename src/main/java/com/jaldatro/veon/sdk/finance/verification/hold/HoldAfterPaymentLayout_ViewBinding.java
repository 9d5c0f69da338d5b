/*
 * Looks up and casts each required view of HoldAfterPaymentLayout and loads its two border
 * drawables, implementing Butter Knife's Unbinder. The single-argument constructor uses the layout
 * itself as the root to search in. unbind clears the view fields and may succeed only once per
 * binding.
 */
package com.jaldatro.veon.sdk.finance.verification.hold;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.veon.sdk.R;

public class HoldAfterPaymentLayout_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; set to null there to mark the bindings as cleared.
   */
  private HoldAfterPaymentLayout target;

  @UiThread
  public HoldAfterPaymentLayout_ViewBinding(HoldAfterPaymentLayout target) {
    this(target, target);
  }

  @UiThread
  public HoldAfterPaymentLayout_ViewBinding(HoldAfterPaymentLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the quoted field name appears in that error message.
    target.mVeonToolbar = Utils.findRequiredViewAsType(source, R.id.finance_verification_hold_toolbar, "field 'mVeonToolbar'", VeonToolbar.class);
    target.mAmountVerificationField = Utils.findRequiredViewAsType(source, R.id.finance_verification_hold_amount, "field 'mAmountVerificationField'", EditText.class);
    target.mCurrency = Utils.findRequiredViewAsType(source, R.id.finance_verification_hold_currency, "field 'mCurrency'", TextView.class);
    target.mConfirmAmount = Utils.findRequiredViewAsType(source, R.id.finance_verification_hold_confirm_amount, "field 'mConfirmAmount'", Button.class);
    target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.finance_verification_error, "field 'mErrorMessage'", TextView.class);
    // Only a plain View is needed here, so findRequiredView is used and no cast takes place.
    target.mHoldAmountWrapper = Utils.findRequiredView(source, R.id.finance_verification_hold_amount_layout, "field 'mHoldAmountWrapper'");
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.finance_verification_hold_progress_layout, "field 'mLoadingLayout'", VeonOverlayLoader.class);

    // Drawables are resolved from the context of source, so theme and resources follow the view
    // being bound.
    Context context = source.getContext();
    target.mShapeBlueBorder = ContextCompat.getDrawable(context, R.drawable.shape_blue_line_border);
    target.mShapeRedBorder = ContextCompat.getDrawable(context, R.drawable.shape_red_border_line);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field nulled before clearing, so a second call finds
    // null and throws "Bindings already cleared.".
    HoldAfterPaymentLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVeonToolbar = null;
    target.mAmountVerificationField = null;
    target.mCurrency = null;
    target.mConfirmAmount = null;
    target.mErrorMessage = null;
    target.mHoldAmountWrapper = null;
    target.mLoadingLayout = null;
  }
}
