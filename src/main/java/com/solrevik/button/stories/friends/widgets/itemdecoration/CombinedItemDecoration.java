/*
 * Decorates a user list in a RecyclerView with alphabet header bands and dividers. getItemOffsets
 * reserves padding pixels above each row that starts a section. onDrawOver paints a grey band with
 * the section label into that space and draws a divider at the top of each remaining row. Both
 * read the sections from the adapter's indexer, which they get by casting the adapter to
 * AdapterForUsers. When the adapter has assistance, both subtract one from the adapter position,
 * so indexer positions count from the row after that leading one.
 */
package com.solrevik.button.stories.friends.widgets.itemdecoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrevik.button.R;
import com.solrevik.button.stories.friends.adapters.AdapterForUsers;
import com.solrevik.button.utils.TypefaceHelper;

public class CombinedItemDecoration extends RecyclerView.ItemDecoration {


    private Paint paintBackground;

    /**
     * Height of the header band and of the top offset reserved for it.
     */
    private final float padding;
    /**
     * X coordinate at which section labels are drawn.
     */
    private float leftPadding;

    private Drawable divider;
    /**
     * Inset applied to both ends of each divider.
     */
    private int dividerOffset;

    private final Paint paint;

    public CombinedItemDecoration(Context context, Drawable divider, int dividerOffset) {
        this.divider = divider;
        this.dividerOffset = dividerOffset;

        int backgroundColor = ContextCompat.getColor(context, R.color.light_gray_5);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(TypefaceHelper.getRegularTypeface(context));
        paint.setColor(ContextCompat.getColor(context, R.color.gray_chat_text));
        paint.setTextAlign(Paint.Align.LEFT);

        paintBackground = new Paint();
        paintBackground.setAntiAlias(true);
        paintBackground.setColor(backgroundColor);

        Resources resources = context.getResources();
        paint.setTextSize(resources.getDimension(R.dimen.text_size_small));

        padding = resources.getDimension(R.dimen.activity_horizontal_margin_2);
        leftPadding = resources.getDimension(R.dimen.activity_horizontal_margin);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Any other adapter type fails this cast.
        AdapterForUsers friendsAdapter = (AdapterForUsers) parent.getAdapter();
        if(friendsAdapter == null) {
            return;
        }

        final AlphabetIndexer indexer = friendsAdapter.getFriendsIndexer();
        if (indexer == null) {
            return;
        }

        final String[] sections = indexer.getSections();
        if(sections == null) {
            return;
        }

        boolean isHasAssistance = friendsAdapter.hasAssistance();

        for (int i = 0; i < parent.getChildCount(); i++) {
            final View recyclerViewItem = parent.getChildAt(i);

            int pos = parent.getChildAdapterPosition(recyclerViewItem);

            // The adapter's first row is then outside the indexer, so positions move down by one
            // and that row becomes -1.
            if (isHasAssistance) {
                pos--;
            }

            // Skips that leading row and views with no adapter position.
            if (pos < 0 || pos == -1) {
                continue;
            }

            // E.g. with section starts [0, 3], row 3 maps to section 1, whose start is 3, so it
            // gets a header; row 4 also maps to section 1 but gets a divider.
            int section = indexer.getSectionForPosition(pos);
            int sectionPos = indexer.getPositionForSection(section);

            if (sectionPos == pos) { // This is the first item in a new section
                final String mSection;
                if(sections.length > section && section >= 0) {
                    mSection = sections[section];
                } else {
                    mSection = "";
                }
                drawLetterSection(c, parent, recyclerViewItem, mSection);
            } else {
                drawDivider(c, parent, recyclerViewItem);
            }
        }


    }

    // Draw dividers between items
    private void drawDivider(Canvas c, RecyclerView parent, View child) {
        if (divider == null) {
            return;
        }

        final int size;
        final int top;
        final int left;
        final int right;
        final int bottom;

        final RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) child.getLayoutParams();
        // In a vertical list the divider is a horizontal strip of the drawable's intrinsic height
        // at the child's top edge, spanning the list between its paddings and inset by
        // dividerOffset at each end. Otherwise it is a vertical strip at the child's left edge.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            top = child.getTop() - params.topMargin;
            size = divider.getIntrinsicHeight();
            bottom = top + size;
            divider.setBounds(left + dividerOffset, top, right - dividerOffset, bottom);
        } else {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            left = child.getLeft() - params.leftMargin;
            size = divider.getIntrinsicWidth();
            right = left + size;
            divider.setBounds(left, top + dividerOffset, right, bottom - dividerOffset);
        }
        divider.draw(c);
    }

    // Draw letter headers
    private void drawLetterSection(Canvas c, RecyclerView parent, View view, String mSection) {
        int top = view.getTop();

        Rect bounds = new Rect();
        paint.getTextBounds(mSection, 0, mSection.length(), bounds);

        // bounds.top is the glyph top relative to the baseline and is negative, so this centres
        // the glyphs in the band. E.g. padding 40 and bounds.top -14 give dy 13, putting a glyph
        // with no descent between 27 and 13 px above the row, around the band's middle at 20.
        float dy = (padding + bounds.top) / 2;

        // The band fills the offset reserved by getItemOffsets directly above the row.
        c.drawRect(parent.getLeft(), top - padding, parent.getRight(), top, paintBackground);
        c.drawText(mSection, leftPadding, top - dy, paint);
    }

    // Add offset
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Reset first, so rows that do not start a section get no offset.
        outRect.set(0, 0, 0, 0);

        AdapterForUsers friendsAdapter = (AdapterForUsers) parent.getAdapter();

        AlphabetIndexer indexer = null;
        String[] sections = null;

        if(friendsAdapter != null) {
            indexer = friendsAdapter.getFriendsIndexer();
            if(indexer != null) {
                sections = indexer.getSections();
            }
        }

        final int pos;
        int item_pos = parent.getChildAdapterPosition(view);
        boolean skip_header = false;

        if (friendsAdapter != null) {
            boolean isHasAssistance = friendsAdapter.hasAssistance();

            // The leading assistance row never gets a header.
            if (isHasAssistance && item_pos == 0) {
                skip_header = true;
            }
            if (isHasAssistance) {
                item_pos--;
            }
        }

        // Without an indexer, or for the leading row, pos falls back to 0. The check below still
        // requires an indexer, and an item position of -1 never equals 0.
        if (skip_header || item_pos == -1 || friendsAdapter == null || indexer == null || sections == null) {
            pos = 0;
        } else {
            int section = indexer.getSectionForPosition(item_pos);
            pos = indexer.getPositionForSection(section);
        }

        if (!skip_header && pos == item_pos && indexer != null) {
            // The float padding is truncated to whole pixels.
            outRect.set(0, (int) padding, 0, 0);
        }
    }


    private int getOrientation(RecyclerView parent) {
        // Throws for any other layout manager; this is only reached when a divider is set.
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException(
                    "DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
