/*
 * Feeds a RecyclerView of call-history rows from two lists kept in step, calls and contacts, where
 * index i in each belongs to the same row. setCalls swaps in both lists from a CallsListData and
 * redraws; deleteCall removes one index from both. Each bound row shows the contact name, call
 * time, direction, missed or normal coloring and online state, and reports an unread linked
 * message to bindListener. Row taps, info taps and swipe-to-delete leave by adapter position
 * through the two click listeners or the event bus.
 */
package com.solrevik.button.stories.callslist;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.R;
import com.solrevik.button.db.model.CallHistoryItem;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.eventbus.users.BEShowCombinedContactPage;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.widget.ContainerLayout;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.common.widget.TimeTextView;
import com.solrevik.button.stories.friends.adapters.UnreadItemBoundListener;
import com.solrevik.button.utils.UserUtils;
import com.solrevik.button.utils.ViewHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class CallsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One calendar shared by every bind; setDate overwrites it with each row's date just before
     * passing it to that row's timeView.
     */
    private final Calendar calendar = ViewHelper.getCalendarForUi();

    private final ItemClickListener itemClickListener;
    private final ItemClickListener deleteListener;
    /**
     * The NONE default is replaced by whatever the constructor receives.
     */
    private UnreadItemBoundListener<MessageItem> bindListener = UnreadItemBoundListener.NONE;

    private List<CallHistoryItem> calls;
    private List<CombinedContact> contacts;
    /**
     * Resolved once from the constructor's context, so binding a row does no color lookup.
     */
    private int missedColor, nameColor, statusColor;

    CallsListAdapter(Context context, ItemClickListener itemClickListener,
                     ItemClickListener deleteListener, UnreadItemBoundListener<MessageItem> bindListener) {
        this.itemClickListener = itemClickListener;
        this.deleteListener = deleteListener;
        this.bindListener = bindListener;
        missedColor = ContextCompat.getColor(context, R.color.missed_call);
        nameColor = ContextCompat.getColor(context, R.color.black_solid);
        statusColor = ContextCompat.getColor(context, R.color.gray_chat_text);
    }

    @Override
    public int getItemCount() {
        // Counts only calls, so contacts needs an entry at every such index for onBindViewHolder
        // and getContact to stay in range.
        return calls == null ? 0 : calls.size();
    }

    @Override
    public long getItemId(int position) {
        // -1 stands for no id while no list is set.
        return calls == null ? -1 : calls.get(position).getId();
    }

    CombinedContact getContact(int position) {
        return contacts == null ? null : contacts.get(position);
    }

    CallHistoryItem getCall(int position) {
        // Returns null when no list is set or the position is at or past the end, for example
        // position 3 with 3 calls.
        return calls == null || position >= calls.size() ? null : calls.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.calls_list_item, parent, false);
        return new CallsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CallsViewHolder holder = (CallsViewHolder) viewHolder;
        // Read without a null check; relies on contacts holding an entry at every index calls has.
        CombinedContact contact = contacts.get(position);
        String name = contact.getDisplayName();
        holder.nameView.setText(name);
        CallHistoryItem callItem = calls.get(position);
        setDate(holder, callItem.getStartDate());
        // A null getIncoming counts as outgoing, so the made-call marker shows for it.
        boolean isIncoming = callItem.getIncoming() != null && callItem.getIncoming();
        holder.madeCallView.setVisibility(isIncoming ? View.GONE : View.VISIBLE);
        // A missed call is an incoming one with zero duration: incoming true and duration 0 colors
        // name, status and time with missedColor, while the same call with duration 42 uses
        // nameColor and statusColor.
        if (isIncoming && callItem.getDuration() == 0L) {
            holder.nameView.setTextColor(missedColor);
            holder.statusView.setTextColor(missedColor);
            holder.timeView.setTextColor(missedColor);
        } else {
            holder.nameView.setTextColor(nameColor);
            holder.statusView.setTextColor(statusColor);
            holder.timeView.setTextColor(statusColor);
        }
        // Rows are recycled, so both branches set onlineView's visibility; a row reused from an
        // online contact would otherwise keep its marker.
        if (UserUtils.isOnline(contact.getUserItem())) {
            holder.nameAlignView.setText(name);
            holder.onlineView.setVisibility(View.VISIBLE);
        } else {
            holder.onlineView.setVisibility(View.GONE);
        }
        // Only TYPE_GSM_OUT_CALL gets the veon_out label; every other type shows veon_call.
        if (callItem.getType() == CallHistoryItem.TYPE_GSM_OUT_CALL) {
            holder.statusView.setText(R.string.veon_out);
        } else {
            holder.statusView.setText(R.string.veon_call);
        }
        MessageItem messageItem = callItem.getMessageItem();
        // bindListener hears of a row's message only when it exists and its state passes
        // Values.notNullNotEqual against READ, and this runs on every bind of that row, scrolling
        // included.
        if (messageItem != null &&
                Values.notNullNotEqual(messageItem.getState(), MessageItem.READ)) {
            bindListener.onItemBound(messageItem);
        }
    }

    private void setDate(CallsViewHolder holder, Date date) {
        calendar.setTime(date);
        holder.timeView.setCalendar(calendar);
    }

    /**
     * Removes the same index from both lists so they stay aligned, then notifies only that
     * position so RecyclerView can animate the removal instead of rebinding every row.
     */
    void deleteCall(int position) {
        calls.remove(position);
        contacts.remove(position);
        notifyItemRemoved(position);
    }

    public void setCalls(CallsListData callsListData) {
        // A null argument clears both lists, giving a count of zero; CallsListData.EMPTY has the
        // same effect.
        calls = callsListData == null ? null : callsListData.getCalls();
        contacts = callsListData == null ? null : callsListData.getContacts();
        notifyDataSetChanged();
    }

    class CallsViewHolder extends RecyclerView.ViewHolder implements ContainerLayout.OnStateChangedListener {

        @BindView(R.id.name_align)
        TextView nameAlignView;
        @BindView(R.id.name)
        TextView nameView;
        @BindView(R.id.status)
        TextView statusView;
        @BindView(R.id.time)
        TimeTextView timeView;
        @BindView(R.id.made_call)
        View madeCallView;
        @BindView(R.id.online)
        View onlineView;

        CallsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            timeView.setType(0);
            ((ContainerLayout) itemView).setListener(this);
        }

        @OnClick(R.id.info_area)
        void onClickInfo() {
            // getAdapterPosition returns NO_POSITION when the holder has no current adapter
            // position, such as while its row is being removed; the tap is then ignored rather
            // than used as an index.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                AnalyticsHolder.logEvent("click582", "history-contact-info");
                // getContact returns null while no contact list is set, and then no page is
                // requested; otherwise the event bus carries the contact id to any subscriber.
                CombinedContact contact = getContact(position);
                if (contact != null) {
                    EventBus.getDefault().post(new BEShowCombinedContactPage(contact.getId()));
                }
            }
        }

        @OnClick(R.id.root_call)
        void onClickListItem() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The listener gets only the adapter position, which getCall and getContact can
                // map back to this row's data.
                itemClickListener.onItemClick(position);
            }
        }

        @Override
        public void onStateChanged(int state) {
            // state 1: item swiped to delete
            if (state == 1 && deleteListener != null) {
                // The position is checked after the state test, so a swipe on a row with no
                // current position does nothing.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    deleteListener.onItemClick(position);
                }
            }
        }
    }

}
