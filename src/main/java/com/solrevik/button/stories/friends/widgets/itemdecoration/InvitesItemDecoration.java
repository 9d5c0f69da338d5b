/*
 * Draws a grey header band with a section title above the first row of each section in a
 * RecyclerView backed by a NewsAdapter. getItemOffsets adds a top gap to the first row of each
 * section. onDrawOver then paints the band and title into that gap. Both methods ask the adapter's
 * indexer, on every pass, which section a row belongs to and where that section starts. A row gets
 * a header only when its adapter position equals its section's start position.
 */
package com.solrevik.button.stories.friends.widgets.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrevik.button.R;
import com.solrevik.button.stories.news.adapters.NewsAdapter;
import com.solrevik.button.utils.TypefaceHelper;

public class InvitesItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Height of the header band in pixels: 24dp scaled by screen density.
     */
    private final float padding;
    /**
     * How far the text baseline sits above the row's top. It centres the text vertically in the
     * band: half the spare height plus the font descent.
     */
    private final float dy;
    private final Paint paint;
    /**
     * Left inset of the header text, 16dp in pixels.
     */
    private float leftPadding;

    private Paint paintBackground;

    public InvitesItemDecoration(Context context) {
        final int white = ContextCompat.getColor(context, R.color.white_gray);
        paint = new Paint();
        paint.setTypeface(TypefaceHelper.getRegularTypeface(context));
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);

        paintBackground = new Paint();
        paintBackground.setAntiAlias(true);
        paintBackground.setColor(white);

        // Sizes are given in dp and multiplied by density. At density 2: text size 20px, padding
        // 48px, left inset 32px, and dy = (48 - 20) / 2 + descent = 14 + descent.
        float density = context.getResources().getDisplayMetrics().density;
        float textSize = 10 * density;
        paint.setTextSize(textSize);
        padding = 24 * density;
        leftPadding = 16 * density;
        dy = (padding - textSize) / 2 + paint.descent();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        NewsAdapter adapter = ((NewsAdapter) parent.getAdapter());
        AlphabetIndexer indexer = null;
        String[] strings = null;

        if (adapter != null) {
            indexer = adapter.getIndexer();

            if (indexer != null) {
                strings = indexer.getSections();
            }
        }

        // Only attached children are visited, so headers are drawn just for rows currently on
        // screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            int position = -1;
            int section = -1;
            View view = parent.getChildAt(i);
            int index = parent.getChildAdapterPosition(view);

            if (index != RecyclerView.NO_POSITION && adapter != null && indexer != null && strings != null) {
                section = indexer.getSectionForPosition(index);
                position = indexer.getPositionForSection(section);
            }

            // A child with no adapter position, or a missing indexer or sections, is skipped,
            // so it gets no header in this frame.
            if (position == -1) {
                continue;
            }

            // Only the first row of a section starts at that section's position, so only it gets a
            // header.
            if (position == index && indexer != null) {
                float top = view.getTop();
                float letterTop = top - dy;

                String text = "";

                // Out-of-range or missing sections fall back to an empty title instead of reading
                // past the array.
                if (strings != null && strings.length > section && section != -1) {
                    text = strings[section];
                }

                // The band covers the gap that getItemOffsets reserved, from padding pixels above
                // the row's top down to the top. It spans the parent's full width.
                final float y = top - padding;
                c.drawRect(parent.getLeft(), y, parent.getRight(), top, paintBackground);
                c.drawText(text, leftPadding, letterTop, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reset first, so rows that are not the first of a section get no offset.
        outRect.set(0, 0, 0, 0);
        NewsAdapter adapter = ((NewsAdapter) parent.getAdapter());
        InvitesSectionIndexer indexer = null;
        String[] strings = null;

        if (adapter != null) {
            indexer = adapter.getIndexer();

            if (indexer != null) {
                strings = indexer.getSections();
            }
        }

        // Both default to 0. A missing indexer or sections therefore leaves position at 0, and the
        // check below may still match row 0.
        int position = 0;
        int section = 0;

        int index = parent.getChildAdapterPosition(view);

        if (index != RecyclerView.NO_POSITION && adapter != null && indexer != null && strings != null) {
            section = indexer.getSectionForPosition(index);
            position = indexer.getPositionForSection(section);
        }

        // Must match the header test in onDrawOver, or bands would overlap rows or leave blank
        // gaps.
        if (position == index && indexer != null) {
            outRect.set(0, (int) padding, 0, 0);
        }
    }
}
