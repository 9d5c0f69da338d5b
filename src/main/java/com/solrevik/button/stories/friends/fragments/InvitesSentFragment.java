/*
 * Shows the screen after invites are sent: it inflates the layout and, once the view exists,
 * subscribes to the social banner's loading and error streams, routes the done button to the main
 * screen, and sets up an optional redeem button for the member-get-member offer. The offer comes
 * from ContentfulOffersFetcher and may be null, in which case no reward id is set and the redeem
 * button is hidden. Every Rx subscription goes into one CompositeSubscription that onDestroyView
 * clears, tying their lifetime to the fragment's view rather than to the fragment.
 */
package com.solrevik.button.stories.friends.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solrevik.button.BaseFragment;
import com.solrevik.button.R;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.invites.SocialInviteParams;
import com.jaldatro.common.android.IntentUtils;
import com.jaldatro.veon.sdk.invite.InviteSocialBannerLayoutSent;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class InvitesSentFragment extends BaseFragment {

    /**
     * Final and reused across view recreations, which is why onDestroyView calls clear() instead
     * of unsubscribe().
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * These fields are filled by InvitesSentFragment_ViewBinding and are non-null only between
     * binding and unbinding.
     */
    @BindView(R.id.container)
    ViewGroup mContainer;

    @BindView(R.id.button)
    View mDoneButton;

    @BindView(R.id.share_social)
    InviteSocialBannerLayoutSent mShareSocialView;

    @BindView(R.id.loading_indicator)
    VeonOverlayLoader mVeonOverlayLoader;
    @BindView(R.id.btn_redeem_offer)
    Button mRedeemButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invites_sent, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are attached before setParams below, so loading and error events emitted
        // during setup are already observed.
        attachSocialViewListeners();

        attachDoneListener();

        // A null offer skips the reward id, but setParams still runs, so the banner works without
        // an offer.
        ContentOfferItem mgmOffer = ContentfulOffersFetcher.getInstance().getMgmOffer();
        if(mgmOffer != null){
            mShareSocialView.setRewardId(mgmOffer.getOfferId());
        }

        mShareSocialView.setParams(SocialInviteParams.create());

        // Called even with a null offer, which leads to the hidden-button branch.
        showRedeemButton(mgmOffer);
    }

    private void showRedeemButton(@Nullable ContentOfferItem offerItem) {
        final String redeemLink = offerItem != null ? offerItem.getRedeemUrl() : null;
        String partnerId= offerItem != null ? offerItem.getPartnerId() : null;
        // All three must hold; for example a link that matches Patterns.WEB_URL but a null partner
        // id still hides the button.
        boolean showRedeemButton = redeemLink != null && Patterns.WEB_URL.matcher(redeemLink).matches() && partnerId != null;
        if(showRedeemButton){
            // The partner id is formatted into the label through the string resource's
            // placeholder.
            String text = getString(R.string.offer_redeem_btn_text, partnerId);
            mRedeemButton.setText(text);
            mRedeemButton.setVisibility(View.VISIBLE);
            // redeemLink is final so the click callback can capture it; each click builds a fresh
            // intent.
            Subscription subscribe = RxView.clicks(mRedeemButton).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    Intent intent = IntentUtils.openLink(redeemLink);
                    // startActivity runs only when isIntentAvailable returns true; otherwise the
                    // click does nothing.
                    if(IntentUtils.isIntentAvailable(getContext(), intent)){
                        startActivity(intent);
                    }
                }
            });
            // Held in the composite so the click stream ends when the view is destroyed.
            mCompositeSubscription.add(subscribe);
        }else{
            mRedeemButton.setVisibility(View.GONE);
        }

    }

    private void attachSocialViewListeners() {
        final Action1<Boolean> actionLoading = new Action1<Boolean>() {
            @Override
            public void call(Boolean isLoading) {
                // The loader follows the banner's loading state: true starts the overlay, false
                // stops it.
                if(isLoading){
                    mVeonOverlayLoader.start();
                }else{
                    mVeonOverlayLoader.stop();
                }
            }
        };
        Subscription loadingStateSub = mShareSocialView.getLoadingState().subscribe(actionLoading);
        mCompositeSubscription.add(loadingStateSub);

        final Action1<String> actionError = new Action1<String>() {
            @Override
            public void call(String errorMes) {
                // Errors appear as a short Snackbar anchored to mContainer, showing the emitted
                // text as-is.
                Snackbar.make(mContainer, errorMes, Snackbar.LENGTH_SHORT).show();
            }
        };
        Subscription errorsSub = mShareSocialView.getErrors().subscribe(actionError);
        mCompositeSubscription.add(errorsSub);
    }

    private void attachDoneListener() {
        // Every done-button click goes through onClickSend; the subscription is kept so it stops
        // with the view.
        Subscription subscribeDone = RxView.clicks(mDoneButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onClickSend();
            }
        });
        mCompositeSubscription.add(subscribeDone);
    }

    private void onClickSend() {
        // The cast assumes the host activity is com.solrevik.button.Button; any other host
        // throws ClassCastException. getActivity() is null once the fragment is detached.
        com.solrevik.button.Button activity = (com.solrevik.button.Button) getActivity();
        if(activity != null){
            activity.openMainScreen();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes everything added so far but leaves the composite open for the next
        // onViewCreated; unsubscribe() would make later add calls unsubscribe immediately.
        mCompositeSubscription.clear();
    }
}
