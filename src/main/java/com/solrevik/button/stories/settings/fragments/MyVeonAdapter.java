/*
 * Builds a list of mixed rows purely from positions. header counts the rows before the offers, and
 * every offer or favourite lookup subtracts it; favourites also subtract offers.size(). Saved
 * offers come first, then the favourites. setUserItem refreshes only row 0, while setOffers
 * replaces both lists and redraws everything. Taps on offer-style rows are routed by their view
 * type: settings and saved offers post events to the bus, and favourites open through
 * OffersHelper.
 */
package com.solrevik.button.stories.settings.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.eventbus.conversation.BEOpenOffer;
import com.solrevik.button.eventbus.usersettings.BEShowSettings;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.offers.OffersHelper;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.EventBus;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.selfcare.dashboard.myveon.MyVeonCard;

import java.util.ArrayList;
import java.util.List;

import ru.brivarix.feed_sdk.data.model.OfferItem;

/**
 * The my-VEON list: the user's avatar and name first (a tap on the avatar changes it), the settings
 * entry, the SDK's My VEON card of the signed-in user (balance, top-up, bundles, usage,
 * subscriptions), then the saved offers and the favourite feed offers; a tap on an offer opens it.
 */
class MyVeonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and switched on in getItemId and onCreateViewHolder.
     */
    private static final int TYPE_USER = 0;
    private static final int TYPE_OFFER = 1;
    private static final int TYPE_FAVORITE = 2;
    private static final int TYPE_CARD = 3;
    private static final int TYPE_SETTINGS = 4;

    private final MyVeonFragment fragment;
    /**
     * The card reads the SDK's identity without a check when attached, so it is listed only for a
     * signed-in user. The rows above the offers are the user, the settings entry, the card.
     */
    private final int header;
    private UserItem userItem;
    /**
     * Never null: setOffers turns null input into empty lists, so getItemCount and the index math
     * can call size() directly.
     */
    private List<ContentOfferItem> offers = new ArrayList<>();
    private List<OfferItem> favorites = new ArrayList<>();

    MyVeonAdapter(MyVeonFragment fragment) {
        this.fragment = fragment;
        // header is fixed here, so signing in or out later does not add or remove the card row in
        // this adapter. With an identity, offers start at position 3; without one, they start at
        // 2.
        header = VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .getIdentity() != null ? 3 : 2;
    }

    void setUserItem(UserItem userItem) {
        this.userItem = userItem;
        // Position 0 is always the user row, whatever the value of header.
        notifyItemChanged(0);
    }

    void setOffers(List<ContentOfferItem> offers, List<OfferItem> favorites) {
        this.offers = offers == null ? new ArrayList<ContentOfferItem>() : offers;
        this.favorites = favorites == null ? new ArrayList<OfferItem>() : favorites;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: with header 3, two offers and four favourites, the list has 3 + 2 + 4 = 9 rows.
        return header + offers.size() + favorites.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_USER;
        } else if (position < header) {
            // When header is 2, position 1 is the only row between 0 and header, so the card type
            // can occur only when header is 3.
            return position == 1 ? TYPE_SETTINGS : TYPE_CARD;
        }
        // Example: with header 3 and two offers, position 4 gives 1 < 2, an offer; position 5
        // gives 2, which is favourite index 0.
        return position - header < offers.size() ? TYPE_OFFER : TYPE_FAVORITE;
    }

    /** Saved offers get even ids, favourites odd ones, the user, card and settings rows the lowest. */
    @Override
    public long getItemId(int position) {
        switch (getItemViewType(position)) {
            case TYPE_USER:
            case TYPE_CARD:
            case TYPE_SETTINGS:
                // The three fixed rows get Long.MIN_VALUE, Long.MIN_VALUE + 1 and Long.MIN_VALUE +
                // 2.
                return Long.MIN_VALUE + position;
            case TYPE_OFFER:
                Long id = offers.get(position - header).getId();
                // A saved offer with id 7 gets 14; one with no id gets -2.
                return id == null ? -2 : id * 2;
            default:
                String innerId = favorites.get(position - header - offers.size()).getInnerId();
                // The int hash is widened to long before doubling, so the result cannot overflow.
                // A hash of 5 gives 11, and a missing inner id gives 1.
                return (innerId == null ? 0 : (long) innerId.hashCode()) * 2 + 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_USER) {
            return new UserHolder(inflater.inflate(R.layout.my_veon_user_item, parent, false));
        } else if (viewType == TYPE_CARD) {
            MyVeonCard card = new MyVeonCard(parent.getContext());
            // The card is created in code rather than inflated with the list as parent, so it gets
            // explicit params: full width, and a height taken from its content.
            card.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // The list of its bundles would take the focus, and the list would scroll to it, away
            // from the rows above the card.
            card.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the card,
            // which needs no holder fields.
            return new RecyclerView.ViewHolder(card) {
            };
        } else if (viewType == TYPE_SETTINGS) {
            OfferHolder settings = new OfferHolder(inflater.inflate(R.layout.my_veon_offer_item, parent, false));
            // The settings row reuses the offer layout and sets its fixed title and hidden
            // subtitle once, here. onBindViewHolder never touches this row.
            settings.title.setText(R.string.settings_tab);
            settings.subtitle.setVisibility(View.GONE);
            return settings;
        }
        return new OfferHolder(inflater.inflate(R.layout.my_veon_offer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserHolder) {
            UserHolder userHolder = (UserHolder) holder;
            Context context = userHolder.itemView.getContext();
            // Before setUserItem is called the row stays as it was inflated. setUserItem later
            // rebinds row 0.
            if (userItem != null) {
                userHolder.name.setText(ButtonTextUtils.composeUserName(userItem, ""));
                AvatarLoader.loadAvatar(context, userHolder.avatar, S3PicassoHelper.createPicasso(context),
                        CombinedContactRepository.fakeForUserItem(userItem), "_preview");
            }
        } else if (getItemViewType(position) == TYPE_OFFER || getItemViewType(position) == TYPE_FAVORITE) {
            OfferHolder offerHolder = (OfferHolder) holder;
            if (getItemViewType(position) == TYPE_OFFER) {
                ContentOfferItem offer = offers.get(position - header);
                offerHolder.title.setText(offer.getTitle());
                offerHolder.subtitle.setText(offer.getSubtitle());
            } else {
                OfferItem favorite = favorites.get(position - header - offers.size());
                // Uses the offer data's title and description when data exists. Otherwise the
                // title is the name and the subtitle is cleared.
                offerHolder.title.setText(favorite.getData() != null ? favorite.getData().getTitle() : favorite.getName());
                offerHolder.subtitle.setText(favorite.getData() != null ? favorite.getData().getDescription() : null);
            }
        }
    }

    class UserHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        UserHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the avatar reacts to taps; the rest of the user row has no click
                    // listener.
                    fragment.onClickAvatar();
                }
            });
        }
    }

    class OfferHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        OfferHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resolved at tap time. NO_POSITION means the row's position is not known
                    // right now, and the tap is dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Settings, saved offers and favourites all share OfferHolder, so the row's
                    // type at this position decides the action.
                    if (MyVeonAdapter.this.getItemViewType(position) == TYPE_SETTINGS) {
                        EventBus.post(new BEShowSettings());
                    } else if (MyVeonAdapter.this.getItemViewType(position) == TYPE_OFFER) {
                        // A saved offer is opened by its id through an event, while a favourite is
                        // handed over as the whole OfferItem.
                        EventBus.post(new BEOpenOffer(offers.get(position - header).getId()));
                    } else {
                        OffersHelper.openOffer(v.getContext(), favorites.get(position - header - offers.size()));
                    }
                }
            });
        }
    }
}
