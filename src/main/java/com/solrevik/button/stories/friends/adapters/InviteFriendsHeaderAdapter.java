/*
 * Supplies a single header row that invites the user to bring in friends. The row's text and its
 * tap action both depend on whether ContentfulOffersFetcher currently holds an offer for inviting
 * friends. With an offer, the text uses the reward wording and a tap posts an event to open that
 * offer. Without one, a tap logs an analytics event and posts a request to show friend selection.
 */
package com.solrevik.button.stories.friends.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.R;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.eventbus.conversation.BEOpenOffer;
import com.solrevik.button.eventbus.users.BEShowChooseFriends;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.jaldatro.common.timber.Timber;

import org.greenrobot.eventbus.EventBus;

public class InviteFriendsHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new HeaderHolder(inflater.inflate(R.layout.invite_friends_header, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ContentOfferItem mgmOffer = ContentfulOffersFetcher.getInstance().getMgmOffer();

        final HeaderHolder headerHolder = (HeaderHolder) holder;
        // The offer is read again on every bind, so the wording follows the fetcher's current
        // state.
        headerHolder.descView.setText(mgmOffer == null ? R.string.invite_friends_desc : R.string.invite_friends_desc_reward);
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whether or not an offer exists.
        return 1;
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.desc)
        TextView descView;

        HeaderHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.button)
        void onClickInvite() {
            // The offer is fetched again at tap time, so the action can differ from the wording if
            // the offer changed after binding.
            final ContentOfferItem mgmOffer = ContentfulOffersFetcher.getInstance().getMgmOffer();

            Timber.d("onClickInvite: %s", mgmOffer);

            if (mgmOffer != null) {
                EventBus.getDefault().post(new BEOpenOffer(mgmOffer.getId()));
            } else {
                AnalyticsHolder.logEvent("click1009", "mgm-invite-friends");
                EventBus.getDefault().post(new BEShowChooseFriends());
            }
        }
    }
}
