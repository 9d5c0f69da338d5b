/*
 * Shows one registration offer: its title, its short description and a circular channel logo. The
 * fragment builds its presenter in onCreate and starts the load at once. It attaches the
 * presenter's observer in onResume and detaches it in onPause. Results arrive through the contract
 * callbacks, which fill the widgets and switch a Switcher between a progress child and the content
 * layout.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_registration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.domain.channel.model.Channel;
import ru.brivarix.feed_sdk.domain.offer.model.DataOffer;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.presentation.BaseFragment;
import ru.brivarix.feed_sdk.presentation.widget.Switcher;
import ru.brivarix.feed_sdk.utils.Graphics.AvatarLoader;

public class RegistrationOfferFragment extends BaseFragment implements RegistrationOfferContract.View {

    private RegistrationOfferContract.Presenter presenter;

    private Switcher switcher;
    private TextView offerTitleView;
    private ImageView channelLogoView;
    private TextView offerShortDescription;

    public static RegistrationOfferFragment newInstance() {
        return new RegistrationOfferFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets this fragment as its view through its constructor. loadData runs
        // here, before onCreateView, so the request starts before any widget exists; the observer
        // that receives the result is only attached later, by subscribe in onResume.
        setPresenter(new RegistrationOfferPresenter(this));
        presenter.loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration_offer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        switcher = (Switcher) view.findViewById(R.id.switcher);

        offerTitleView = (TextView) view.findViewById(R.id.text_offer_title);
        channelLogoView = (ImageView) view.findViewById(R.id.image_channel_logo);
        offerShortDescription = (TextView) view.findViewById(R.id.text_offer_short_description);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    @Override
    public void setPresenter(RegistrationOfferContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadDataSuccess(Offer offer) {
        // isAdded skips callbacks that arrive while the fragment is detached. A null offer leaves
        // the current widgets unchanged.
        if (isAdded()) {
            if (offer != null) {
                DataOffer data = offer.getData();
                Channel channel = data.getChannel();
                // With no channel, an empty icon URL goes to the loader, along with the star
                // drawable resource id.
                String icon = channel != null ? channel.getIcon() : "";

                offerTitleView.setText(data.getTitle());
                AvatarLoader.loadImageCircle(channelLogoView, R.drawable.star, icon);
                offerShortDescription.setText(data.getShortDescription());
            }
        }
    }

    @Override
    public void onLoadDataError() {
    }

    @Override
    public void showProgress() {
        if (isAdded()) {
            // Shows the progress child of the Switcher; dismissProgress switches back to the
            // content layout by its id.
            switcher.setDisplayedChildId(R.id.progress);
        }
    }

    @Override
    public void dismissProgress() {
        if (isAdded()) {
            switcher.setDisplayedChildId(R.id.layout_content);
        }
    }

}
