/*
 * Binds BaseOfferFragment's view fields to the views with matching ids under the source view, and
 * routes redeem_url clicks to onClickUrl. The constructor fills every field and sets the listener;
 * unbind nulls them all and removes the listener. Each instance can be unbound once.
 */
package com.solrevik.button.stories.offers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class BaseOfferFragment_ViewBinding implements Unbinder {
  private BaseOfferFragment target;
  /**
   * Kept so unbind can remove the click listener it set on the redeem_url view.
   */
  private View view2131821506;

  @UiThread
  public BaseOfferFragment_ViewBinding(final BaseOfferFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view has the wrong type, so
    // the layout must contain all eight views.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.desc, "field 'descView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.validView = Utils.findRequiredViewAsType(source, R.id.valid, "field 'validView'", TextView.class);
    target.redeemTitleView = Utils.findRequiredViewAsType(source, R.id.redeem_desc, "field 'redeemTitleView'", TextView.class);
    target.redeemCodeView = Utils.findRequiredViewAsType(source, R.id.redeem_code, "field 'redeemCodeView'", TextView.class);
    // A single lookup of redeem_url serves both the redeemUrlView field and the click listener.
    view2131821506 = Utils.findRequiredView(source, R.id.redeem_url, "field 'redeemUrlView' and method 'onClickUrl'");
    target.redeemUrlView = Utils.castView(view2131821506, R.id.redeem_url, "field 'redeemUrlView'", TextView.class);
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // does not open two dialogs.
    view2131821506.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUrl();
      }
    });
    target.redeemQrView = Utils.findRequiredViewAsType(source, R.id.redeem_qr, "field 'redeemQrView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseOfferFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descView = null;
    target.imageView = null;
    target.validView = null;
    target.redeemTitleView = null;
    target.redeemCodeView = null;
    target.redeemUrlView = null;
    target.redeemQrView = null;

    // Removing the listener drops the view's reference to the fragment through the anonymous
    // class.
    view2131821506.setOnClickListener(null);
    view2131821506 = null;
  }
}
