/*
 * Connects the view fields of OfferDetailsLayout to the views inside its layout, and later
 * detaches them again. A constructor looks up each resource id under a root view and writes the
 * found view into the matching field of the target. unbind() nulls the same fields and forgets the
 * target. Construct this only after the layout's children exist, because every lookup is required.
 * Call unbind() at most once.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public class OfferDetailsLayout_ViewBinding implements Unbinder {
  /**
   * Holds the bound layout until unbind() runs. A null value marks the bindings as already
   * cleared.
   */
  private OfferDetailsLayout target;

  /**
   * Uses the layout itself as the search root, so it only works once the layout has inflated its
   * children into itself.
   */
  @UiThread
  public OfferDetailsLayout_ViewBinding(OfferDetailsLayout target) {
    this(target, target);
  }

  @UiThread
  public OfferDetailsLayout_ViewBinding(OfferDetailsLayout target, View source) {
    // Stored first so that unbind() later clears exactly this instance.
    this.target = target;

    // Each required lookup throws an exception if the id is missing under source or the view is
    // not of the given class. The quoted field description is used in that error message, so a
    // layout missing any one of these ids fails here instead of leaving a null field.
    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.selfcare_subscriptions_offers_details_scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_title, "field 'mTitle'", TextView.class);
    target.mShortDescription = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_shortdescription, "field 'mShortDescription'", TextView.class);
    target.mValidity = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_validity, "field 'mValidity'", TextView.class);
    target.mBackgroundPattern = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_bg_pattern, "field 'mBackgroundPattern'", ImageView.class);
    target.mBundle = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_bundlebreakdown, "field 'mBundle'", OfferBundlesLayout.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_webview, "field 'mWebview'", WebView.class);
    target.mActivateButton = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_activate, "field 'mActivateButton'", Button.class);
    target.mSelfcareOffersDescriptionFirstPriceName = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_first_price_name, "field 'mSelfcareOffersDescriptionFirstPriceName'", TextView.class);
    target.mSelfcareOffersDescriptionFirstPriceAmount = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_first_price_amount, "field 'mSelfcareOffersDescriptionFirstPriceAmount'", TextView.class);
    target.mFirstPriceRecurrence = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_first_price_recurrence, "field 'mFirstPriceRecurrence'", TextView.class);
    target.mSelfcareOffersDescriptionFirstPrice = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_first_price, "field 'mSelfcareOffersDescriptionFirstPrice'", FrameLayout.class);
    target.mSelfcareOffersDescriptionSecondPriceName = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_second_price_name, "field 'mSelfcareOffersDescriptionSecondPriceName'", TextView.class);
    target.mSelfcareOffersDescriptionSecondPriceAmount = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_second_price_amount, "field 'mSelfcareOffersDescriptionSecondPriceAmount'", TextView.class);
    target.mSelfcareOffersDescriptionSecondPrice = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_second_price, "field 'mSelfcareOffersDescriptionSecondPrice'", FrameLayout.class);
    target.mSelfcareOffersAdditionalPrices = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_additional_prices, "field 'mSelfcareOffersAdditionalPrices'", LinearLayout.class);
    // Plain required lookup with no type check: the divider is kept only as a View.
    target.mSelfcareOffersDescriptionPricesDivider = Utils.findRequiredView(source, R.id.selfcare_offers_description_prices_divider, "field 'mSelfcareOffersDescriptionPricesDivider'");
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_offers_description_error, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);
    target.mSelfcareOffersDescriptionDivider = Utils.findRequiredView(source, R.id.selfcare_offers_description_divider, "field 'mSelfcareOffersDescriptionDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before this.target is nulled, so the field clearing below still has a
    // reference.
    OfferDetailsLayout target = this.target;
    // A second unbind() fails immediately instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the layout's references to its child views, so they are not kept
    // alive through this layout after unbinding.
    target.mVeonSimpleToolbar = null;
    target.mScrollView = null;
    target.mTitle = null;
    target.mShortDescription = null;
    target.mValidity = null;
    target.mBackgroundPattern = null;
    target.mBundle = null;
    target.mWebview = null;
    target.mActivateButton = null;
    target.mSelfcareOffersDescriptionFirstPriceName = null;
    target.mSelfcareOffersDescriptionFirstPriceAmount = null;
    target.mFirstPriceRecurrence = null;
    target.mSelfcareOffersDescriptionFirstPrice = null;
    target.mSelfcareOffersDescriptionSecondPriceName = null;
    target.mSelfcareOffersDescriptionSecondPriceAmount = null;
    target.mSelfcareOffersDescriptionSecondPrice = null;
    target.mSelfcareOffersAdditionalPrices = null;
    target.mSelfcareOffersDescriptionPricesDivider = null;
    target.mLoadingLayout = null;
    target.mOverlayErrorLayout = null;
    target.mSelfcareOffersDescriptionDivider = null;
  }
}
