/*
 * Shows the chosen contacts as a row of round avatar items, each with the name split over two
 * lines and a cancel button. addContact, removeContact and setContactsList change the list, then
 * publish through a BehaviorSubject whether the single remaining item must be kept. Every bound
 * holder subscribes to that subject and hides its cancel button while the value is true. A holder
 * drops its subscriptions when it is recycled. onAttachedToRecyclerView must run before
 * onCreateViewHolder, because the inflater is created there.
 */
package com.solrevik.button.stories.friends.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solrevik.button.utils.AvatarLoader;
import com.jaldatro.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Adapter for choose friends header item
 */

public class ChooseFriendsHeaderAdapter extends RecyclerView.Adapter<ChooseFriendsHeaderAdapter.UserItemHolder> {

    private LayoutInflater mInflater;
    @NonNull
    private List<CombinedContact> contactsList = new ArrayList<>();
    @NonNull
    private final ItemClickListener listener;
    @NonNull
    private final BehaviorSubject<Boolean> preserveLastItemSubject = BehaviorSubject.create();
    /**
     * When false, a list of exactly one item hides that item's cancel button.
     */
    private boolean isLastItemRemovable;

    public ChooseFriendsHeaderAdapter(@NonNull ItemClickListener listener, boolean isLastItemRemovable) {
        this.listener = Preconditions.checkNotNull(listener);
        this.isLastItemRemovable = isLastItemRemovable;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mInflater = LayoutInflater.from(recyclerView.getContext());
    }

    @Override
    public long getItemId(int position) {
        CombinedContact contact = contactsList.get(position);
        return contact.getId();
    }

    @Override
    public UserItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_choose_friend_round, parent, false);
        return new UserItemHolder(v, preserveLastItemSubject, listener);
    }

    @Override
    public void onBindViewHolder(UserItemHolder holder, int position) {
        holder.bind(contactsList.get(position));
    }

    public CombinedContact getContact(int position) {
        return contactsList.get(position);
    }

    @Override
    public int getItemCount() {
        return contactsList.size();
    }

    public void addContact(CombinedContact contact) {
        contactsList.add(contact);
        // The contact is appended, so its index is size - 1 after the add.
        notifyItemInserted(contactsList.size() - 1);
        checkPreserveLastItem();
    }

    public void removeContact(CombinedContact contact) {
        // The contact must be in the list: indexOf returns -1 otherwise, and remove(-1) throws.
        int index = contactsList.indexOf(contact);
        contactsList.remove(index);
        notifyItemRemoved(index);
        checkPreserveLastItem();
    }

    private void checkPreserveLastItem() {
        // With isLastItemRemovable false, one item gives true and its cancel button is hidden;
        // zero or two items give false.
        boolean shouldPreserveLastItem = getItemCount() == 1 && !isLastItemRemovable;
        preserveLastItemSubject.onNext(shouldPreserveLastItem);
    }

    @Override
    public void onViewRecycled(UserItemHolder holder) {
        super.onViewRecycled(holder);
        // Clears this holder's subscription, so a recycled view stops reacting to the subject.
        holder.recycle();
    }

    public void setContactsList(@Nullable List<CombinedContact> contacts) {
        // A null argument empties the current list in place. Otherwise the given list is kept
        // without copying, and later add and remove calls modify it.
        if (contacts == null) {
            contactsList.clear();
        } else {
            contactsList = contacts;
        }
        notifyDataSetChanged();
        checkPreserveLastItem();
    }

    static class UserItemHolder extends RecyclerView.ViewHolder {
        /**
         * Collects the subscriptions made in bind until recycle clears them.
         */
        private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
        private final Observable<Boolean> mPreserveLastItemObseravble;
        private final Picasso mPicasso;
        private final ItemClickListener mListener;

        @BindView(R.id.name)
        EmojiconTextView nameTextView;
        @BindView(R.id.avatar)
        UserAvatar avatar;
        @BindView(R.id.cancel_button)
        View cancelButton;
        private static final String NEW_LINE = "\r\n";
        private static final String SPACE = " ";

        UserItemHolder(View itemView, Observable<Boolean> preserveLastItemObseravble, ItemClickListener listener) {
            super(itemView);
            mPreserveLastItemObseravble = preserveLastItemObseravble;
            final Context appContext = itemView.getContext().getApplicationContext();
            // Obtains the Picasso instance from the helper once per holder, not on every bind.
            mPicasso = S3PicassoHelper.createPicasso(appContext);
            mListener = listener;
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is passed on unchecked, so the listener may receive
                    // NO_POSITION.
                    final int adapterPosition = getAdapterPosition();
                    mListener.onItemClick(adapterPosition);
                }
            });
        }

        private void recycle() {
            mCompositeSubscription.clear();
        }

        private void bind(CombinedContact contact) {
            nameTextView.setText(splitDisplayName(contact.getDisplayName()));
            final Context appContext = nameTextView.getContext().getApplicationContext();
            AvatarLoader.loadAvatar(appContext, avatar, mPicasso, contact, null, R.color.white);
            // A new subscription is made on every bind and lives in the composite until recycle
            // clears it.
            Subscription subscription = mPreserveLastItemObseravble.subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean isShouldPreserveLastItem) {
                    cancelButton.setVisibility(isShouldPreserveLastItem ? View.GONE : View.VISIBLE);
                }
            });
            mCompositeSubscription.add(subscription);
        }

        /**
         * Splits firstname and lastname in two lines.
         * @param displayName full name is firstname + " " + lastname
         * @return string with "\r\n" separator between firstname and lastname
         */
        private String splitDisplayName(String displayName) {
            // Only the first space becomes a line break: "Ann Marie Lee" shows "Ann" above "Marie
            // Lee", and a name with no space stays on one line.
            return displayName.replaceFirst(SPACE, NEW_LINE);
        }
    }

    /**
     * Same lookup as getContact, and it throws for an index out of range.
     */
    public CombinedContact getCombinedContact(int position) {
        return contactsList.get(position);
    }
}
