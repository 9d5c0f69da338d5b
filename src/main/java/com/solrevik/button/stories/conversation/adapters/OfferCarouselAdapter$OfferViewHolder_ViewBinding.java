/*
 * Wires the offer carousel row holder to its layout: it looks up the background image, description
 * text and channel icon views and stores them in the holder, and routes debounced clicks on the
 * row root to the holder's click method. unbind clears those fields and the root's listener, and a
 * second unbind throws.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class OfferCarouselAdapter$OfferViewHolder_ViewBinding implements Unbinder {
  private OfferCarouselAdapter.OfferViewHolder target;

  private View view2131821499;

  @UiThread
  public OfferCarouselAdapter$OfferViewHolder_ViewBinding(final OfferCarouselAdapter.OfferViewHolder target, View source) {
    this.target = target;

    View view;
    // Each view is required and must have the stated type, otherwise lookup fails naming the
    // field.
    target.offerBgView = Utils.findRequiredViewAsType(source, R.id.offer_bg, "field 'offerBgView'", ImageView.class);
    target.offerDescView = Utils.findRequiredViewAsType(source, R.id.offer_desc, "field 'offerDescView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconView'", ImageView.class);
    // The root view is only used for its click listener, so it is not stored in the holder.
    view = Utils.findRequiredView(source, R.id.offer_root, "method 'onClickOffer'");
    // Kept so unbind can remove the listener from the same view.
    view2131821499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOffer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OfferCarouselAdapter.OfferViewHolder target = this.target;
    // Guards against unbinding twice, since target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.offerBgView = null;
    target.offerDescView = null;
    target.iconView = null;

    view2131821499.setOnClickListener(null);
    view2131821499 = null;
  }
}
