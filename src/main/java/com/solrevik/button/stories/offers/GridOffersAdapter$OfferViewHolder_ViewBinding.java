/*
 * Connects an OfferViewHolder to its item view and clears it again. The description, logo and
 * background views must exist and throw if missing, while the header and valid-until views may be
 * null. A click on the offer view reaches the holder's onClickInfo through a debouncing listener.
 * unbind nulls every field and removes the click listener so the holder no longer refers to its
 * views.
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

public class GridOffersAdapter$OfferViewHolder_ViewBinding implements Unbinder {
  private GridOffersAdapter.OfferViewHolder target;

  private View offerView;

  @UiThread
  public GridOffersAdapter$OfferViewHolder_ViewBinding(final GridOffersAdapter.OfferViewHolder target,
      View source) {
    this.target = target;

    // Plain lookup with no required check, so layouts without a header leave this field null.
    target.offerHeader = source.findViewById(R.id.offer_header);
    target.descView = Utils.findRequiredViewAsType(source, R.id.offer_text, "field 'descView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.logo, "field 'iconView'", ImageView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.background, "field 'imageView'", ImageView.class);
    // Optional lookup; only some layouts have the valid-until text, and adapter code checks it for
    // null.
    target.validUntilView = Utils.findOptionalViewAsType(source, R.id.valid_until, "field 'validUntilView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.offer, "method 'onClickInfo'");
    offerView = view;
    // The debouncing listener ignores a further click arriving before the first one is fully
    // handled, so a double tap opens one offer.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GridOffersAdapter.OfferViewHolder target = this.target;
    // Clearing twice is an error; the first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.offerHeader = null;
    target.descView = null;
    target.iconView = null;
    target.imageView = null;
    target.validUntilView = null;

    offerView.setOnClickListener(null);
    offerView = null;
  }


}
