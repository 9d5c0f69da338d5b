/*
 * Shows one offer's details and redemption controls, and lets the user open the offer's redeem
 * link. A shared presenter loads the data and calls back into the fill methods; subclasses supply
 * fillOffer and fillChannelInfo. The presenter is taken in onCreate, attached in each onStart with
 * the offer id from the arguments, and detached in each onStop, so callbacks only arrive while the
 * fragment is started. fillRedeem stores redeemUri, which onClickUrl and onContinue later read. A
 * click either opens the link directly or goes through a confirmation dialog that reports back
 * through onContinue or onCancel.
 */
package com.solrevik.button.stories.offers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.solrevik.button.BaseFragment;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.offers.OffersHelper;
import com.solrevik.button.stories.call.dialogs.ConfirmationDialog;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.offers.presenters.OfferPresenterInterface;
import com.solrevik.button.stories.offers.presenters.OfferViewInterface;
import com.jaldatro.common.timber.Timber;

public abstract class BaseOfferFragment extends BaseFragment implements OfferViewInterface,
    ConfirmationDialog.ConfirmationDialogButtonListener {

  protected static final String OFFER_ID = "offerId";
  private static final String WWW = "www.";
  private static final String HTTP_PREFIX = "http://";
  @BindView(R.id.title) TextView titleView;
  @BindView(R.id.desc) TextView descView;
  @BindView(R.id.image) ImageView imageView;
  @BindView(R.id.valid) TextView validView;
  @BindView(R.id.redeem_desc) TextView redeemTitleView;
  @BindView(R.id.redeem_code) TextView redeemCodeView;
  @BindView(R.id.redeem_url) TextView redeemUrlView;
  @BindView(R.id.redeem_qr) ImageView redeemQrView;
  protected Picasso simplePicasso;
  /**
   * Starts as the NONE instance rather than null, so the field always holds a presenter before
   * onCreate replaces it.
   */
  protected OfferPresenterInterface presenter = OfferPresenterInterface.NONE;
  protected String offerId;
  /**
   * Set only by fillRedeem when the offer has a non-empty redeem URL; while it is null the redeem
   * button stays hidden and onContinue does nothing.
   */
  protected Uri redeemUri;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    simplePicasso = S3PicassoHelper.simplePicasso(getContext());
    presenter = ButtonPresentersHolder.getInstance().getOfferPresenter();
  }

  @Override
  public void onStart() {
    super.onStart();
    // The arguments must hold the offer id as a long under OFFER_ID; Bundle.getLong returns 0 when
    // the key is missing.
    presenter.attach(getContext(), this, getArguments().getLong(OFFER_ID));
  }

  @Override
  public void onStop() {
    super.onStop();
    presenter.detach();
  }

  @Override
  public abstract void fillChannelInfo(OfferChannelItem offerChannelItem);

  @Override
  public void backPressActivity() {
    Activity activity = getActivity();
    // The fragment may already be detached when the presenter asks to go back, so a null activity
    // is skipped.
    if (activity != null) activity.onBackPressed();
  }

  @Override
  public abstract void fillOffer(@NonNull ContentOfferItem offerItem);

  @Override
  public void fillValid(@NonNull ContentOfferItem offerItem) {
    // Kept for the analytics label built in onClickUrl.
    offerId = offerItem.getOfferId();
    // The view field is null once the bindings are cleared, so the call is skipped then.
    if (validView != null) OffersHelper.fillValid(offerItem, validView);
  }

  @Override
  public void fillRedeem(@NonNull ContentOfferItem offerItem) {
    Timber.d("fillRedeem: %s", offerItem);
    String url = offerItem.getRedeemUrl();
    // An empty URL leaves redeemUri as it was, so a value from an earlier call stays in effect.
    if (!TextUtils.isEmpty(url)) {
      if (url.startsWith(WWW)) url = HTTP_PREFIX + url;
      redeemUri = Uri.parse(url);
    }

    String s = offerItem.getRedeemTitle();
    // Each redeem view is only ever made visible here; an empty field leaves the view's layout
    // visibility unchanged.
    if (!TextUtils.isEmpty(s)) {
      redeemTitleView.setText(s);
      redeemTitleView.setVisibility(View.VISIBLE);
    }

    s = offerItem.getRedeemCode();
    if (!TextUtils.isEmpty(s)) {
      redeemCodeView.setVisibility(View.VISIBLE);
      redeemCodeView.setText(s);
    }

    // Extra1 is treated as the location of a QR image; a failure while parsing it or starting the
    // load is only logged.
    s = offerItem.getExtra1();
    if (!TextUtils.isEmpty(s)) {
      try {
        Uri qrUri = Uri.parse(s);
        redeemQrView.setVisibility(View.VISIBLE);
        simplePicasso.load(qrUri).into(redeemQrView);
      } catch (Throwable e) {
        Timber.w(e);
      }
    }

    if (redeemUri != null) {
      // Falls back to the activate string when the offer has no button text of its own.
      String buttonText = !TextUtils.isEmpty(s = offerItem.getButtonText()) ? s
          : getString(R.string.activate);
      redeemUrlView.setText(buttonText);
      redeemUrlView.setVisibility(View.VISIBLE);
    }
  }

  @OnClick(R.id.redeem_url)
  public void onClickUrl() {
    String scheme = redeemUri != null ? redeemUri.getScheme() : null;

    AnalyticsHolder.logEvent("click1005", String.format("claim-offer-%s", offerId));

    // A veonapp link skips confirmation. Every other scheme, or no link at all, shows the dialog
    // with this fragment as target so its buttons come back to onContinue or onCancel.
    if (!TextUtils.isEmpty(scheme) && scheme.equals("veonapp")) {
      onContinue(null);
    } else {
      String title = getString(R.string.confirm_navigation);
      String desc = getString(R.string.confirm_navigation_desc);
      ConfirmationDialog dialog = ConfirmationDialog.newInstance(title, desc, -1);
      dialog.setTargetFragment(this, 0);
      dialog.show(getFragmentManager(), title);
    }
  }

  @Override
  public void onContinue(String tag) {
    Activity activity;
    if ((activity = getActivity()) != null && redeemUri != null) {
      PackageManager packageManager = activity.getPackageManager();
      Intent intent = new Intent(Intent.ACTION_VIEW, redeemUri);
      // Resolving first means startActivity is only called when some app can handle the link;
      // otherwise the failure is logged and shown as a snackbar.
      ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);

      if (resolveInfo != null) {
        activity.startActivity(intent);
      } else {
        Timber.w("startActivity not found: %s", redeemUri);
        // The snackbar needs a view to anchor to, and titleView is null after unbinding.
        if (titleView != null) {
          Snackbar.make(titleView, R.string.error, Snackbar.LENGTH_SHORT).show();
        }
      }
    }
  }

  @Override
  public void onCancel(String tag) {
  }

}
