/*
 * Binds the widgets of a service details screen to fields of ServiceDetailsLayout by resource id,
 * and clears them again on unbind. The constructor looks up each view under a source view, checks
 * its class and writes it into the target. unbind nulls the same fields and drops the target, so a
 * second call throws. Binding is marked for the UI thread and must finish before the layout reads
 * these fields.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.details;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferBundlesLayout;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

public final class ServiceDetailsLayout_ViewBinding implements Unbinder {
  private ServiceDetailsLayout target;

  @UiThread
  public ServiceDetailsLayout_ViewBinding(ServiceDetailsLayout target) {
    // Uses the layout itself as the root to search, so every id below must be inside the layout's
    // own view tree.
    this(target, target);
  }

  @UiThread
  public ServiceDetailsLayout_ViewBinding(ServiceDetailsLayout target, View source) {
    this.target = target;

    target.mVeonSimpleToolbar = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_toolbar, "field 'mVeonSimpleToolbar'", VeonSimpleToolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_title, "field 'mTitle'", TextView.class);
    target.mShortDescription = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_short_description, "field 'mShortDescription'", TextView.class);
    target.mValidity = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_validity, "field 'mValidity'", TextView.class);
    // The dividers are bound as plain View, so any widget class under these ids is accepted.
    target.mBundleBottomDividerView = Utils.findRequiredView(source, R.id.selfcare_service_details_divider, "field 'mBundleBottomDividerView'");
    target.mBundle = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_bundlebreakdown, "field 'mBundle'", OfferBundlesLayout.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_webview, "field 'mWebview'", WebView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_loading, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    target.mOverlayErrorLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_error, "field 'mOverlayErrorLayout'", OverlayErrorLayout.class);
    target.mSelfcareServiceDetailsDescriptionDivider = Utils.findRequiredView(source, R.id.selfcare_service_details_description_divider, "field 'mSelfcareServiceDetailsDescriptionDivider'");
    target.mSelfcareServiceDetailsDescriptionFirstPriceName = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_description_first_price_name, "field 'mSelfcareServiceDetailsDescriptionFirstPriceName'", TextView.class);
    target.mSelfcareServiceDetailsDescriptionFirstPriceAmount = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_description_first_price_amount, "field 'mSelfcareServiceDetailsDescriptionFirstPriceAmount'", TextView.class);
    target.mSelfcareServiceDetailsDescriptionFirstPriceRecurrence = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_description_first_price_recurrence, "field 'mSelfcareServiceDetailsDescriptionFirstPriceRecurrence'", TextView.class);
    target.mSelfcareServiceDetailsDescriptionPricesDivider = Utils.findRequiredView(source, R.id.selfcare_service_details_description_prices_divider, "field 'mSelfcareServiceDetailsDescriptionPricesDivider'");
    target.mSelfcareServiceDetailsDescriptionSecondPriceName = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_description_second_price_name, "field 'mSelfcareServiceDetailsDescriptionSecondPriceName'", TextView.class);
    target.mSelfcareServiceDetailsDescriptionSecondPriceAmount = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_description_second_price_amount, "field 'mSelfcareServiceDetailsDescriptionSecondPriceAmount'", TextView.class);
    // The second price row and the additional prices area are bound as ViewGroup, so any container
    // class fits; the text views inside the second row are bound separately above.
    target.mSelfcareServiceDetailsDescriptionSecondPrice = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_description_second_price, "field 'mSelfcareServiceDetailsDescriptionSecondPrice'", ViewGroup.class);
    target.mSelfcareServiceDetailsAdditionalPrices = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_additional_prices, "field 'mSelfcareServiceDetailsAdditionalPrices'", ViewGroup.class);
    target.mMoreSubscriptionsButton = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_more_subscriptions, "field 'mMoreSubscriptionsButton'", Button.class);
    target.mDeactivateServiceButton = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_deactivate_service, "field 'mDeactivateServiceButton'", Button.class);
    target.mMoreServicesButton = Utils.findRequiredViewAsType(source, R.id.selfcare_service_details_more_services, "field 'mMoreServicesButton'", Button.class);
  }

  @Override
  public void unbind() {
    // Reads the target once into a local, so the check and the clearing use the same reference.
    ServiceDetailsLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means any later unbind call hits the check above and
    // throws.
    this.target = null;

    // Each field set in the constructor is nulled here, so a binding added above needs a matching
    // line here or the view stays referenced.
    target.mVeonSimpleToolbar = null;
    target.mTitle = null;
    target.mShortDescription = null;
    target.mValidity = null;
    target.mBundleBottomDividerView = null;
    target.mBundle = null;
    target.mWebview = null;
    target.mLoadingLayout = null;
    target.mOverlayErrorLayout = null;
    target.mSelfcareServiceDetailsDescriptionDivider = null;
    target.mSelfcareServiceDetailsDescriptionFirstPriceName = null;
    target.mSelfcareServiceDetailsDescriptionFirstPriceAmount = null;
    target.mSelfcareServiceDetailsDescriptionFirstPriceRecurrence = null;
    target.mSelfcareServiceDetailsDescriptionPricesDivider = null;
    target.mSelfcareServiceDetailsDescriptionSecondPriceName = null;
    target.mSelfcareServiceDetailsDescriptionSecondPriceAmount = null;
    target.mSelfcareServiceDetailsDescriptionSecondPrice = null;
    target.mSelfcareServiceDetailsAdditionalPrices = null;
    target.mMoreSubscriptionsButton = null;
    target.mDeactivateServiceButton = null;
    target.mMoreServicesButton = null;
  }
}
