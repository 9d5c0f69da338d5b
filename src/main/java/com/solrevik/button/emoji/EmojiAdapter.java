/*
 * Feeds a RecyclerView grid from a fixed list, or, when that list is null, from a SortedList that
 * can be swapped later. getItem and getItemCount check the fixed list first, so a swapped sorted
 * list only shows on a page built without one. Each cell is an EmojiconTextView as wide as its
 * column and itemHeight high, and binding sets its emoji text and click handler.
 */
package com.solrevik.button.emoji;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.solrevik.button.emoji.emoji.Emojicon;

import java.util.List;

/**
 * Grid adapter of one keyboard page: the page's emojis, or for the recents page (emojicons null)
 * the recents manager's sorted list. Each cell is itemHeight high; a click hands the emoji to the
 * listener.
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {

    private final List<Emojicon> emojicons;
    private SortedList<Emojicon> sortedEmojicons;
    private final int itemHeight;
    private final EmojiconsKeyboard.OnEmojiClickListener listener;
    private final int currentPage;

    public EmojiAdapter(List<Emojicon> emojicons, SortedList<Emojicon> sortedEmojicons, int itemHeight,
                        EmojiconsKeyboard.OnEmojiClickListener listener, int currentPage) {
        this.emojicons = emojicons;
        this.sortedEmojicons = sortedEmojicons;
        this.itemHeight = itemHeight;
        this.listener = listener;
        this.currentPage = currentPage;
    }

    public void setSortedEmojicons(SortedList<Emojicon> sortedEmojicons) {
        this.sortedEmojicons = sortedEmojicons;
        // Redraws every cell, since the new list's size and order are unrelated to the old one's;
        // a null list shows an empty page.
        notifyDataSetChanged();
    }

    private Emojicon getItem(int position) {
        return emojicons != null ? emojicons.get(position) : sortedEmojicons.get(position);
    }

    @Override
    public int getItemCount() {
        if (emojicons != null) {
            return emojicons.size();
        }
        // With neither list set the count is 0, so getItem is never called on a missing list.
        return sortedEmojicons == null ? 0 : sortedEmojicons.size();
    }

    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EmojiconTextView view = new EmojiconTextView(parent.getContext());
        // Width follows the grid column; itemHeight is taken in pixels, as LayoutParams requires.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        view.setGravity(Gravity.CENTER);
        return new EmojiHolder(view);
    }

    @Override
    public void onBindViewHolder(final EmojiHolder holder, int position) {
        final Emojicon emojicon = getItem(position);
        holder.emojiView.setText(emojicon.getEmoji());
        // The handler captures the emoji bound now and is replaced on each rebind, so a recycled
        // cell never reports its previous emoji.
        holder.emojiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmojiClicked(emojicon);
                }
            }
        });
    }

    static class EmojiHolder extends RecyclerView.ViewHolder {
        final EmojiconTextView emojiView;

        EmojiHolder(EmojiconTextView itemView) {
            super(itemView);
            emojiView = itemView;
        }
    }
}
