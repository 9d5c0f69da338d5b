/*
 * Finds each view that HoldLayout marks with BindView by id inside a source view and assigns it to
 * its field. It also loads the two border drawables and clears the view fields on unbind. The
 * one-argument constructor uses the layout itself as the source, which matches how HoldLayout
 * binds its own inflated children.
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

public class HoldLayout_ViewBinding implements Unbinder {
  private HoldLayout target;

  @UiThread
  public HoldLayout_ViewBinding(HoldLayout target) {
    this(target, target);
  }

  @UiThread
  public HoldLayout_ViewBinding(HoldLayout target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is missing or the view has another
    // type; the quoted field name goes into that error message.
    target.mVeonToolbar = Utils.findRequiredViewAsType(source, R.id.finance_verification_hold_toolbar, "field 'mVeonToolbar'", VeonToolbar.class);
    target.mAmountVerificationField = Utils.findRequiredViewAsType(source, R.id.finance_verification_hold_amount, "field 'mAmountVerificationField'", EditText.class);
    target.mCurrency = Utils.findRequiredViewAsType(source, R.id.finance_verification_hold_currency, "field 'mCurrency'", TextView.class);
    target.mConfirmAmount = Utils.findRequiredViewAsType(source, R.id.finance_verification_hold_confirm_amount, "field 'mConfirmAmount'", Button.class);
    target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.finance_verification_error, "field 'mErrorMessage'", TextView.class);
    target.mHoldAmountWrapper = Utils.findRequiredView(source, R.id.finance_verification_hold_amount_layout, "field 'mHoldAmountWrapper'");
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.finance_verification_hold_progress_layout, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    // The drawables are resolved through the source view's context, so they follow that context's
    // theme.
    Context context = source.getContext();
    target.mShapeBlueBorder = ContextCompat.getDrawable(context, R.drawable.shape_blue_line_border);
    target.mShapeRedBorder = ContextCompat.getDrawable(context, R.drawable.shape_red_border_line);
  }

  @Override
  @CallSuper
  public void unbind() {
    HoldLayout target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are set to null; mShapeBlueBorder and mShapeRedBorder keep their
    // values.
    target.mVeonToolbar = null;
    target.mAmountVerificationField = null;
    target.mCurrency = null;
    target.mConfirmAmount = null;
    target.mErrorMessage = null;
    target.mHoldAmountWrapper = null;
    target.mLoadingLayout = null;
  }
}
