/*
 * Draws a centred date label in a gap above the first message of each date section in a
 * conversation RecyclerView. getItemOffsets reserves a 24 dp gap on section-first items, and
 * onDrawOver paints the label into it. Both decide section starts the same way, through the
 * adapter's indexer. The adapter must be a ConversationMessageAdapter for the casts to succeed.
 */
package com.solrevik.button.stories.conversation.widgets.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrevik.button.R;
import com.solrevik.button.stories.conversation.adapters.ConversationMessageAdapter;
import com.solrevik.button.stories.friends.widgets.itemdecoration.AlphabetIndexer;
import com.solrevik.button.utils.TypefaceHelper;

public class MessagesDateItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final float letterSize;
    private final float padding;
    private final float dy;

    public MessagesDateItemDecoration(Context context) {
        paint.setTypeface(TypefaceHelper.getLightTypeface(context));
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.gray_chat_text));
        paint.setTextAlign(Paint.Align.LEFT);

        float density = context.getResources().getDisplayMetrics().density;
        letterSize = density * 11;
        paint.setTextSize(letterSize);
        padding = density * 24;
        // Baseline offset above the item top that roughly centres the 11 dp text in the 24 dp gap;
        // at density 2 this is descent plus (48 - 22) / 2 = 13 px.
        dy = paint.descent() + (padding - letterSize) / 2;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        ConversationMessageAdapter messagesAdapter = (ConversationMessageAdapter) parent.getAdapter();
        AlphabetIndexer indexer = null;
        String[] sections = null;
        if (messagesAdapter != null) {
            indexer = messagesAdapter.getIndexer();
            if (indexer != null) {
                sections = indexer.getSections();
            }
        }

        int recyclerViewItemCount = parent.getChildCount();

        for (int i = 0; i < recyclerViewItemCount; i++) {

            View recyclerViewItem = parent.getChildAt(i);
            int adapterPosition = parent.getChildAdapterPosition(recyclerViewItem);
            int section = -1;
            int pos = -1;
            if (adapterPosition != RecyclerView.NO_POSITION && messagesAdapter != null && indexer != null && sections != null) {
                section = indexer.getSectionForPosition(adapterPosition);
                pos = indexer.getPositionForSection(section);
            }
            // An item starts a section when its section's start position equals its own adapter
            // position, e.g. with starts {0, 5} item 5 qualifies and item 6 does not. With
            // NO_POSITION both values stay -1, and the section guard below then leaves the label
            // empty.
            boolean firstElementInSection = pos == adapterPosition;
            if (!firstElementInSection || indexer == null) {
                continue;
            }
            int top = recyclerViewItem.getTop();
            float letterTop = top - dy;
            String letter = "";
            if (sections != null && sections.length > section && section != -1) {
                letter = sections[section];
            }
            float textWidth = paint.measureText(letter);
            // Centres the text across the canvas width, drawing it into the gap that
            // getItemOffsets reserved above the item.
            c.drawText(letter, c.getWidth() / 2 - textWidth / 2, letterTop, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Resetting the rect ensures only section-first items get an offset.
        outRect.set(0, 0, 0, 0);

        ConversationMessageAdapter messagesAdapter = (ConversationMessageAdapter) parent.getAdapter();
        AlphabetIndexer indexer = null;
        String[] sections = null;
        if (messagesAdapter != null) {
            indexer = messagesAdapter.getIndexer();
            if (indexer != null) {
                sections = indexer.getSections();
            }
        }

        int adapterPosition = parent.getChildAdapterPosition(view);
        int section;
        // pos starts at 0, so item 0 matches even without an indexer; the indexer check below
        // still excludes it.
        int pos = 0;
        if (adapterPosition != RecyclerView.NO_POSITION && messagesAdapter != null && indexer != null && sections != null) {
            section = indexer.getSectionForPosition(adapterPosition);
            pos = indexer.getPositionForSection(section);
        }
        boolean firstElementInSection = pos == adapterPosition;
        if (firstElementInSection && indexer != null) {
            outRect.set(0, (int) padding, 0, 0);
        }
    }
}
