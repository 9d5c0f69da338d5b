/*
 * Adapts a presenter's list object to a RecyclerView with two row kinds: a horizontal offer
 * carousel at position 0 and conversation rows after it. setConversations() swaps in the
 * conversations, the parallel contact lists and the offers, and every position lookup then
 * subtracts one while the carousel is present. Binding a row fills its name, last text, relative
 * date, unread badge and mute marks. The row's mute and delete buttons post EventBus events
 * carrying the conversation id and change nothing themselves.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.eventbus.conversation.BEShowDeleteConversationDialog;
import com.solrevik.button.eventbus.conversation.BEShowMuteDialog;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.recyclerview.DividerItemDecoration;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.conversation.presenters.conversationlist.ConversationListPresenter;
import com.solrevik.button.utils.ButtonTextUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The chats list: the daily offers carousel first (when there are daily offers and this is not a
 * search list), then one row per conversation in the presenter's order (newest first) with its
 * name, last message, date and unread count. Positions given to getConversation are those of this
 * adapter; the carousel row has no conversation.
 */
public class ConversationsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DividerItemDecoration.DividerChecker {

    /**
     * View types returned by getItemViewType; TYPE_DAILY only ever occurs at position 0.
     */
    private static final int TYPE_DAILY = 0;
    private static final int TYPE_CONVERSATION = 1;

    private final Context context;
    private final ItemClickListener itemClickListener;
    /**
     * A search list never shows the carousel, because setConversations() discards the offers.
     */
    private final boolean search;
    /**
     * Resolved once here and passed to the search highlighter.
     */
    private final int highlightColor;

    private List<ConversationItem> conversations;
    /**
     * Parallel to conversations: entry i holds the contacts of conversation i, and both are read
     * with the same shifted index.
     */
    private List<List<CombinedContact>> contacts;
    private List<ContentOfferItem> dailyOffers;
    private String currentSearch;
    /**
     * Captured when the carousel row is bound, so it may still be null before the first bind.
     */
    private RecyclerView dailyRecycler;

    public ConversationsListAdapter(Context context, ItemClickListener itemClickListener, boolean search) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.search = search;
        this.highlightColor = ContextCompat.getColor(context, R.color.veon_blue);
    }

    /**
     * Replaces the lists; null clears the adapter. The caller notifies the change.
     */
    public void setConversations(ConversationListPresenter.ConversationListObject listObject) {
        conversations = listObject == null ? null : listObject.getConversationItems();
        contacts = listObject == null ? null : listObject.getContacts();
        // Offers are dropped for search lists, which makes hasDaily() false and removes the
        // carousel row.
        dailyOffers = listObject == null || search ? null : listObject.getDailyOffers();
        currentSearch = listObject == null ? null : listObject.getSearchText();
        // Forget the old carousel once it is gone, so getDailyRecycler() does not return a view
        // that is no longer in the list.
        if (!hasDaily()) {
            dailyRecycler = null;
        }
    }

    public String getCurrentSearch() {
        return currentSearch;
    }

    /**
     * The carousel of daily offers while it is shown, else null.
     */
    public RecyclerView getDailyRecycler() {
        return dailyRecycler;
    }

    /**
     * True when the list holds at least one chat with users, that is any conversation other than a
     * support chat.
     */
    public boolean userChatsNotEmpty() {
        // A null list counts as empty. Each conversation's support group flag is passed to
        // Values.notTrue, and the first match ends the scan.
        if (conversations != null) {
            for (ConversationItem conversation : conversations) {
                if (Values.notTrue(conversation.getSupportGroup())) {
                    return true;
                }
            }
        }
        return false;
    }

    public ConversationItem getConversation(int position) {
        // Shift past the carousel. With offers, position 0 gives index -1 and returns null, and
        // position 3 gives conversations[2]; without offers, position 3 gives conversations[3].
        // Out-of-range positions such as NO_POSITION (-1) also return null.
        int index = position - (hasDaily() ? 1 : 0);
        if (conversations == null || index < 0 || index >= conversations.size()) {
            return null;
        }
        return conversations.get(index);
    }

    private List<CombinedContact> getContacts(int position) {
        // Same shift as getConversation(), so the contacts match the conversation on that row.
        int index = position - (hasDaily() ? 1 : 0);
        if (contacts == null || index < 0 || index >= contacts.size()) {
            return null;
        }
        return contacts.get(index);
    }

    private boolean hasDaily() {
        return dailyOffers != null && !dailyOffers.isEmpty();
    }

    @Override
    public int getItemCount() {
        // For example, 5 conversations plus offers gives 6 rows; no offers and a null list gives
        // 0.
        return (hasDaily() ? 1 : 0) + (conversations == null ? 0 : conversations.size());
    }

    @Override
    public long getItemId(int position) {
        ConversationItem conversation = getConversation(position);
        // The carousel row and a conversation without an id both report -1.
        return conversation == null || conversation.getId() == null ? -1 : conversation.getId();
    }

    @Override
    public int getItemViewType(int position) {
        return hasDaily() && position == 0 ? TYPE_DAILY : TYPE_CONVERSATION;
    }

    /**
     * With the carousel, positions 0 and 1 return false and 2 onward return true; without it, only
     * position 0 returns false.
     */
    @Override
    public boolean drawDivider(int position) {
        // No divider above the first conversation or around the carousel.
        return position > (hasDaily() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_DAILY) {
            return new DailyViewHolder(inflater.inflate(R.layout.conversations_daily_item, parent, false));
        }
        return new ConversationViewHolder(inflater.inflate(R.layout.conversations_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof DailyViewHolder) {
            DailyViewHolder holder = (DailyViewHolder) viewHolder;
            // The carousel holder keeps its inner adapter, so rebinding only hands it the current
            // offers.
            holder.adapter.setOffers(dailyOffers);
            // Recorded on every bind of the carousel; setConversations() clears it when the offers
            // go away.
            dailyRecycler = holder.recyclerView;
            return;
        }
        ConversationViewHolder holder = (ConversationViewHolder) viewHolder;
        ConversationItem conversation = getConversation(position);
        // No conversation for this position, for example after the lists shrank; the row's views
        // are left untouched.
        if (conversation == null) {
            return;
        }
        String name = getName(conversation, getContacts(position));
        // The name is highlighted only in a search list with non-empty search text; otherwise it
        // is set plainly.
        if (search && !TextUtils.isEmpty(currentSearch)) {
            ButtonTextUtils.highlightSearch(holder.nameView, name, currentSearch, highlightColor);
        } else {
            holder.nameView.setText(name);
        }

        MessageItem messageItem = conversation.getMessageItem();
        String text = messageItem == null ? null : messageItem.getText();
        // A missing message or text shows as an empty string, which also overwrites whatever a
        // recycled row showed.
        holder.messageView.setText(text == null ? "" : text);

        Date date = conversation.getLastMessageDate();
        // Relative to now with minute resolution, for example 5 minutes ago. It is computed at
        // bind time, so it changes only when the row is bound again.
        holder.dateView.setText(date == null ? "" : DateUtils.getRelativeTimeSpanString(date.getTime(),
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));

        Integer unread = conversation.getUnreadMessages();
        // The badge shows only for a count above zero; null or zero hides it with GONE, which
        // frees its space.
        if (unread != null && unread > 0) {
            holder.unreadView.setVisibility(View.VISIBLE);
            holder.unreadView.setText(String.valueOf(unread));
        } else {
            holder.unreadView.setVisibility(View.GONE);
        }
        // Both calls read isMuted() against the current time, so a mute that expires while the row
        // is on screen stays shown until the next bind.
        holder.mutedView.setVisibility(isMuted(conversation) ? View.VISIBLE : View.GONE);
        holder.muteView.setText(isMuted(conversation) ? R.string.unmute : R.string.mute);
    }

    /**
     * Picks the name in this order: the conversation's own non-empty name; the app name when there
     * are no contacts; the first contact's composed name for a personal chat or a single contact;
     * else a group name built from all contacts. The app name is the fallback in each case.
     */
    private String getName(ConversationItem conversation, List<CombinedContact> conversationContacts) {
        if (!TextUtils.isEmpty(conversation.getName())) {
            return conversation.getName();
        }
        String defaultName = context.getString(R.string.app_name);
        if (conversationContacts == null || conversationContacts.isEmpty()) {
            return defaultName;
        }
        if (Values.isTrue(conversation.getPersonal()) || conversationContacts.size() == 1) {
            return ButtonTextUtils.composeName(conversationContacts.get(0), defaultName);
        }
        return ButtonTextUtils.composeGroupName(conversationContacts, defaultName);
    }

    /**
     * Muted only while the mute date lies in the future; a null date means not muted.
     */
    private static boolean isMuted(ConversationItem conversation) {
        Date muteDate = conversation.getMuteDate();
        return muteDate != null && muteDate.getTime() > System.currentTimeMillis();
    }

    /**
     * A row is a ContainerLayout: a swipe (or a long press) moves the content aside and shows the
     * menu under it, whose buttons ask the list to mute or unmute the chat, or to delete it.
     */
    class ConversationViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView messageView;
        final TextView dateView;
        final TextView unreadView;
        final View mutedView;
        final TextView muteView;

        ConversationViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            messageView = (TextView) itemView.findViewById(R.id.text);
            dateView = (TextView) itemView.findViewById(R.id.date);
            unreadView = (TextView) itemView.findViewById(R.id.conversation_unread_count);
            mutedView = itemView.findViewById(R.id.conversation_muted);
            muteView = (TextView) itemView.findViewById(R.id.mute);
            // Clicks on the row content pass the raw adapter position, which still counts the
            // carousel row, to the listener.
            itemView.findViewById(R.id.conversation_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            muteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position resolves through getConversation(), so NO_POSITION during a
                    // layout change yields null and nothing is posted.
                    ConversationItem conversation = getConversation(getAdapterPosition());
                    if (conversation != null && conversation.getId() != null) {
                        // The flag is the opposite of the current state: a muted chat asks to be
                        // unmuted, and the other way round.
                        EventBus.getDefault().post(new BEShowMuteDialog(conversation.getId(), !isMuted(conversation)));
                    }
                }
            });
            itemView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConversationItem conversation = getConversation(getAdapterPosition());
                    if (conversation != null && conversation.getId() != null) {
                        // Only an event carrying the id is posted; the adapter's lists are not
                        // changed here.
                        EventBus.getDefault().post(new BEShowDeleteConversationDialog(conversation.getId()));
                    }
                }
            });
        }
    }

    /**
     * Holds the horizontal carousel; its OfferCarouselAdapter is created once per holder and
     * receives new offers on each bind.
     */
    class DailyViewHolder extends RecyclerView.ViewHolder {
        final RecyclerView recyclerView;
        final OfferCarouselAdapter adapter;

        DailyViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.conversations_daily_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new OfferCarouselAdapter(itemView.getContext());
            recyclerView.setAdapter(adapter);
        }
    }
}
