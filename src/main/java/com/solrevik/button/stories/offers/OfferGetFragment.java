/*
 * Screen that OfferFragment.openGetOffer opens; it shows the offer's title, HTML description and
 * image. It has two buttons: save goes back and my_veon posts an event to open the settings tab.
 * Each button logs an analytics event labelled with the offer id. The channel, progress, follow
 * and open-offer hooks of BaseOfferFragment do nothing here. Back presses pop the fragment back
 * stack directly.
 */
package com.solrevik.button.stories.offers;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.solrevik.button.R;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.eventbus.common.BEOpenMainTab;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.offers.OffersHelper;
import com.solrevik.button.stories.call.dialogs.ConfirmationDialog;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.utils.BackKeyCallback;
import com.solrevik.button.utils.HtmlParser;

import org.greenrobot.eventbus.EventBus;

public class OfferGetFragment extends BaseOfferFragment implements ConfirmationDialog.ConfirmationDialogButtonListener, BackKeyCallback {

    public static OfferGetFragment newInstance(long offerId) {
        OfferGetFragment f = new OfferGetFragment();

        Bundle b = new Bundle();
        b.putLong("offerId", offerId);
        f.setArguments(b);

        return f;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the inherited Picasso with one from S3PicassoHelper before any image is loaded.
        simplePicasso = S3PicassoHelper.createPicasso(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offer_get, container, false);
    }

    @Override
    public void fillChannelInfo(OfferChannelItem channelItem) {
    }

    @Override
    public void showProgress(boolean show) {
    }

    @Override
    public void setFollowAction(int state) {
    }

    @Override
    public void openGetOffer(long id) {
    }

    @Override
    public void fillOffer(@NonNull ContentOfferItem offerItem) {
        // Stores the offer id for the analytics labels of both buttons.
        offerId = offerItem.getOfferId();

        titleView.setText(offerItem.getTitle());
        descView.setText(HtmlParser.format(offerItem.getOfferDescription()));

        // Loads image index 2, fitted and centre-cropped to the view's size; a null URI leaves the
        // view as it is.
        Uri uri = OffersHelper.getImageUri(offerItem, 2);
        if (uri != null) {
            simplePicasso.load(uri)
                    .fit()
                    .centerCrop()
                    .into(imageView);
        }
    }

    @OnClick(R.id.save)
    public void onClickSave() {
        // The label is "save-close-" followed by the id, e.g. save-close-42 for offer 42.
        AnalyticsHolder.logEvent("click1003", String.format("save-close-%s", offerId));

        getActivity().onBackPressed();
    }

    @OnClick(R.id.my_veon)
    public void onClickMyVeon() {
        EventBus.getDefault().post(new BEOpenMainTab(R.id.tab_settings));

        AnalyticsHolder.logEvent("click1004", String.format("go-to-myveon-%s", offerId));
    }

    @Override
    public boolean onBackPressed() {
        // popBackStackImmediate applies the pop synchronously, so the back stack has already
        // changed when this returns.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
        return false;
    }
}
