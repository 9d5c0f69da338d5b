/*
 * Finds the four views of one bucket card by id inside the source view and stores them on the
 * holder, then reads three colours, one dimension and five drawables from the source view's
 * context. A missing view or one of the wrong type stops binding with an exception. unbind clears
 * only the view fields and works once per binding object.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.bundles;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class BundlesAdapter$BucketViewHolder_ViewBinding implements Unbinder {
  private BundlesAdapter.BucketViewHolder target;

  @UiThread
  public BundlesAdapter$BucketViewHolder_ViewBinding(BundlesAdapter.BucketViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is not a
    // TextView; the quoted field name only appears in that error message.
    target.mBucketRemainingAmount = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_bucket_remaining_amount, "field 'mBucketRemainingAmount'", TextView.class);
    target.mBucketType = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_bucket_type, "field 'mBucketType'", TextView.class);
    target.mBucketIcon = Utils.findRequiredViewAsType(source, R.id.selfcare_dashboard_bucket_icon, "field 'mBucketIcon'", ImageView.class);
    target.mBundleAlert = Utils.findRequiredView(source, R.id.selfcare_dashboard_bucket_warning, "field 'mBundleAlert'");
    // Resources come from the card's own context, so the values match the configuration the card
    // was inflated with.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mRedColor = ContextCompat.getColor(context, R.color.veon_red);
    target.mLightGreyColor = ContextCompat.getColor(context, R.color.veon_light_grey);
    target.mBlackColor = ContextCompat.getColor(context, R.color.veon_text);
    // getDimensionPixelSize rounds the dimension to whole pixels; BundlesAdapter uses this value
    // as each card's bottom margin.
    target.mCardBottomMargin = res.getDimensionPixelSize(R.dimen.margin_12dp);
    target.mIconSms = ContextCompat.getDrawable(context, R.drawable.ic_bundle_sms);
    target.mIconData = ContextCompat.getDrawable(context, R.drawable.ic_bundle_data);
    target.mIconPhone = ContextCompat.getDrawable(context, R.drawable.ic_bundle_phone);
    target.mIconUnlimited = ContextCompat.getDrawable(context, R.drawable.ic_bundle_unlimited);
    target.mIconUnlimitedSelected = ContextCompat.getDrawable(context, R.drawable.ic_bundle_unlimited_selected);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read and then nulled before anything else, so a second unbind finds null and
    // throws instead of clearing again.
    BundlesAdapter.BucketViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Colours, the margin and the drawables stay on the holder; only view references are released.
    target.mBucketRemainingAmount = null;
    target.mBucketType = null;
    target.mBucketIcon = null;
    target.mBundleAlert = null;
  }
}
