/*
 * Feeds a RecyclerView with contacts to pick from. Favorites come first, then the main contact
 * list, and getCombinedContact maps one flat position onto the two lists. setContacts replaces
 * both lists and the search text, closes a replaced contact list, rebuilds the section indexer and
 * rebinds every row. setSelectedContacts supplies the set that drives the checkboxes. Each row
 * shows the name, highlighted against a non-empty search, and either a checkbox or an invite-sent
 * view. Taps reach the listener unless that contact's invite was already sent.
 */
package com.solrevik.button.stories.friends.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.friends.widgets.itemdecoration.AlphabetIndexer;
import com.solrevik.button.stories.friends.widgets.itemdecoration.ButtonAlphabetSectionIndexer;
import com.solrevik.button.stories.friends.widgets.itemdecoration.ButtonRecentSectionIndexer;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.Utils;
import com.jaldatro.common.timber.Timber;

import java.util.List;
import java.util.Set;

/**
 * Adapter for choose friends screen.
 */

public class ChooseFriendsAdapter extends RecyclerView.Adapter<ChooseFriendsAdapter.ChooseFriendHolder>
        implements AdapterForUsers {

    /**
     * Rows that follow the favorites; while this is null the adapter reports no rows, whatever
     * favoritesList holds.
     */
    private List<CombinedContact> contactsList;
    /**
     * Shown before contactsList; null counts as zero favorites.
     */
    private List<CombinedContact> favoritesList;
    private String search;

    private Context appContext;
    private final int searchColor;
    private ItemClickListener mListener;
    /**
     * Kept by reference from the caller; a row is checked when contains finds its contact.
     */
    private Set<CombinedContact> selectedContacts;
    private ButtonAlphabetSectionIndexer friendsIndexer;

    /**
     * Keeps the application context rather than the given one, and reads the search highlight
     * color once.
     */
    public ChooseFriendsAdapter(Context context, ItemClickListener listener) {
        appContext = context.getApplicationContext();
        searchColor = ContextCompat.getColor(appContext, R.color.veon_blue);
        mListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Stays -1 when no contact list is set or the position maps to a null entry.
        long id = -1;
        if (contactsList != null) {
            CombinedContact combinedContact = getCombinedContact(position);
            if (combinedContact != null) {
                id = combinedContact.getId();
            }
        }
        return id;
    }

    @Override
    public ChooseFriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_friend, parent, false);

        final ChooseFriendHolder holder = new ChooseFriendHolder(v);
        setItemClickListener(holder);
        return holder;
    }

    /**
     * Creates the indexer once, with the frequently-contacted header, then rebuilds its sections
     * from both current lists on every call; the casts hold because only this method assigns the
     * field.
     */
    private void updateIndexer() {
        if (friendsIndexer == null) {
            friendsIndexer = new ButtonRecentSectionIndexer();
            ((ButtonRecentSectionIndexer) friendsIndexer).setHeaderText(appContext.getString(R.string.frequently_contacted));
        }
        ((ButtonRecentSectionIndexer) friendsIndexer).initRecentIndicesUsers(appContext, contactsList, favoritesList);
    }

    @Override
    public AlphabetIndexer getFriendsIndexer() {
        return friendsIndexer;
    }

    @Override
    public boolean hasAssistance() {
        return false;
    }

    @Override
    public void onBindViewHolder(ChooseFriendHolder holder, int position) {
        CombinedContact contact = getCombinedContact(position);
        // A null selection set means no row is marked.
        boolean marked = selectedContacts != null && selectedContacts.contains(contact);
        String name = contact.getDisplayName();
        holder.bindHolder(name, marked, isInvitationSent(contact));
        // The highlight is applied only for a non-empty query, after bindHolder has set the plain
        // name.
        if (!TextUtils.isEmpty(search)) {
            ButtonTextUtils.highlightSearch(holder.nameTextView, name, search, searchColor);
        }
    }

    private boolean isInvitationSent(CombinedContact contact) {
        final InternalContact internalContact = contact.getInternalContact();
        // A contact counts as invited only if it has an internal contact whose DATA2 equals 1;
        // contacts without one are never shown as invited.
        return internalContact != null && Values.equal(internalContact.getDATA2(), 1);
    }

    @Override
    public int getItemCount() {
        // Favorites are counted only while a contact list is set, so a null contactsList gives
        // zero even if favorites exist.
        return contactsList == null ? 0 : contactsList.size() + getFavoritesItemCount();
    }

    public CombinedContact getCombinedContact(int position) {
        // With 3 favorites, positions 0 to 2 read favoritesList and position 5 reads contactsList
        // index 2. With a null favoritesList, positions map straight to contactsList.
        return favoritesList == null || position >= favoritesList.size() ?
                contactsList.get(position - getFavoritesItemCount()) : favoritesList.get(position);
    }

    private int getFavoritesItemCount() {
        return favoritesList == null ? 0 : favoritesList.size();
    }

    private void setItemClickListener(final ChooseFriendHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the row may have moved since it was
                // bound; NO_POSITION rows are ignored.
                final int position = holder.getAdapterPosition();
                if(position != RecyclerView.NO_POSITION){
                    CombinedContact combinedContact = getCombinedContact(position);
                    // Clicks on contacts whose invite was already sent are dropped.
                    if(!isInvitationSent(combinedContact)){
                        mListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            }
        });
    }

    public void setContacts(final List<CombinedContact> friends, List<CombinedContact> favoritesList, final String search) {
        Timber.d("setContacts: %d, %s", friends == null ? -1 : friends.size(), search);
        // The same list instances with an equal query change nothing, so no rebind is triggered.
        if (this.contactsList == friends && Values.equal(search, this.search) && this.favoritesList == favoritesList) {
            Timber.d("setContacts same list");
        } else {
            this.favoritesList = favoritesList;
            this.search = search;
            final List<CombinedContact> oldList = this.contactsList;
            this.contactsList = friends;
            // A replaced old list is closed only after the field points at the new one. The indexer
            // is rebuilt before the notify, so the rebind sees matching sections.
            if (oldList != friends) {
                Utils.close(oldList);
            }
            updateIndexer();
            notifyDataSetChanged();
        }
    }

    /**
     * Closes and drops the contact list. No change notification is sent here, and favorites,
     * search and the indexer keep their values.
     */
    public void detach() {
        Utils.close(this.contactsList);
        this.contactsList = null;
    }

    /**
     * Rebinds every row so the checkboxes follow the new set.
     */
    public void setSelectedContacts(Set<CombinedContact> selectedContacts) {
        this.selectedContacts = selectedContacts;
        notifyDataSetChanged();
    }

    /**
     * Row holder whose annotated fields ButterKnife fills in the constructor. bindHolder sets
     * every view on each bind, so a recycled row carries no state over.
     */
    static class ChooseFriendHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        EmojiconTextView nameTextView;

        @BindColor(R.color.black_solid)
        int blackSolidColor;

        @BindColor(R.color.light_gray_3)
        int greyColor;

        @BindView(R.id.invite_checkbox)
        CheckBox inviteCheckbox;

        @BindView(R.id.invite_sent)
        View inviteSentView;

        ChooseFriendHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The checked state is set even when the checkbox is hidden, and exactly one of the
         * checkbox or the invite-sent view ends up visible.
         */
        void bindHolder(String name, boolean marked, boolean invitationSend) {
            nameTextView.setText(name);
            inviteCheckbox.setChecked(marked);
            if(invitationSend){
                inviteCheckbox.setVisibility(View.GONE);
                inviteSentView.setVisibility(View.VISIBLE);
            }else{
                inviteCheckbox.setVisibility(View.VISIBLE);
                inviteSentView.setVisibility(View.GONE);
            }
        }

    }
}
