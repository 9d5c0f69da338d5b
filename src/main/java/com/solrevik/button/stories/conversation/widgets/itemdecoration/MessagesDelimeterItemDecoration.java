package com.solrevik.button.stories.conversation.widgets.itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.stories.conversation.adapters.ConversationMessageAdapter;

/**
 * Spacing of a personal chat, which shows no avatars: every message gets a 4 dp bottom gap, as in
 * MessagesItemDecoration, and a message that starts a new run (another sender than the message
 * before it, or after a special message) gets an 8 dp top gap that sets the runs apart.
 */
public class MessagesDelimeterItemDecoration extends RecyclerView.ItemDecoration {

    private final int padding;
    private final int delimiter;

    public MessagesDelimeterItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        padding = (int) (4 * density);
        delimiter = (int) (8 * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View recyclerViewItem, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, recyclerViewItem, parent, state);
        int top = 0;
        int adapterPosition = parent.getChildAdapterPosition(recyclerViewItem);
        if (adapterPosition > 0 && parent.getAdapter() instanceof ConversationMessageAdapter) {
            ConversationMessageAdapter messagesAdapter = (ConversationMessageAdapter) parent.getAdapter();
            MessageItem messageItem = messagesAdapter.getMessageItem(adapterPosition);
            MessageItem previousMessageItem = messagesAdapter.getMessageItem(adapterPosition - 1);
            if (messageItem != null && previousMessageItem != null && !messageItem.isSpecialMessage()) {
                Long senderUserId = messageItem.getSenderUserId();
                boolean sameSender = senderUserId != null && senderUserId.equals(previousMessageItem.getSenderUserId());
                if (!sameSender || previousMessageItem.isSpecialMessage()) {
                    top = delimiter;
                }
            }
        }
        outRect.set(0, top, 0, padding);
    }
}
