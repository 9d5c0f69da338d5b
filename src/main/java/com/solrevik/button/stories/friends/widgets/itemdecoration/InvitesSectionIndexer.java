/*
 * Splits a list of news items into up to three sections by item type: received, sent and
 * suggested. It records the index where each section first appears. initTypeIndexesNews must run
 * before the getters; until then sections is null. Section titles are localized strings read once
 * in the constructor. They serve both as titles and as keys when detecting each section's first
 * item.
 */
package com.solrevik.button.stories.friends.widgets.itemdecoration;

import android.content.Context;
import android.widget.SectionIndexer;

import com.solrevik.button.R;
import com.solrevik.button.db.model.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvitesSectionIndexer implements SectionIndexer, AlphabetIndexer {

    /**
     * Section titles in order of first appearance; positions holds each title's starting item
     * index at the same array index.
     */
    private String[] sections;
    private Integer[] positions;
    private final String sent;
    private final String received;
    private final String suggested;

    public InvitesSectionIndexer(Context context) {
        sent = context.getString(R.string.invite_sent);
        received = context.getString(R.string.invite_received);
        suggested = context.getString(R.string.suggestions);
    }

    /**
     * Rebuilds both arrays from scratch. A null or empty list yields empty arrays.
     */
    public void initTypeIndexesNews(List<NewsItem> items) {
        if (items == null || items.size() == 0) {
            sections = new String[0];
            positions = new Integer[0];
            return;
        }

        ArrayList<String> sectionList = new ArrayList<>();
        ArrayList<Integer> positionList = new ArrayList<>();
        // Used only to check whether a section's title has already been recorded.
        HashMap<String, Integer> keyIndexer = new HashMap<>();

        // Type 2 maps to sent, 1 to received and 3 to suggested; any other type adds no section.
        // Each section is recorded only on its first item. For example, types [1, 1, 2, 3, 2] give
        // sections [received, sent, suggested] and positions [0, 2, 3].
        int item;
        int size = items.size();

        for (int i = 0; i < size; i++) {
            item = items.get(i).getType();

            if (item == 2) {
                if (!keyIndexer.containsKey(sent)) {
                    keyIndexer.put(sent, i);
                    positionList.add(i);
                    sectionList.add(sent);
                }
            } else if (item == 1) {
                if (!keyIndexer.containsKey(received)) {
                    keyIndexer.put(received, i);
                    positionList.add(i);
                    sectionList.add(received);
                }
            } else if (item == 3) {
                if (!keyIndexer.containsKey(suggested)) {
                    keyIndexer.put(suggested, i);
                    positionList.add(i);
                    sectionList.add(suggested);
                }
            }
        }

        sections = new String[sectionList.size()];
        sectionList.toArray(sections);

        positions = new Integer[positionList.size()];
        positionList.toArray(positions);
    }

    @Override
    public String[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex must lie within the sections array. When there are no sections, 0 is
        // returned.
        return positions == null || positions.length == 0 ? 0 : positions[sectionIndex];
    }

    /**
     * Returns the last section whose start is at or before position. It scans forward and stops at
     * the first start beyond it. With positions [0, 2, 3], position 4 gives 2 and position 1 gives
     * 0. Positions before the first start, an empty array or a null array all give 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        int section = 0;

        if (positions == null) {
            return section;
        }

        for (int i = 0; i < positions.length; i++) {
            if (positions[i] == null || positions[i] <= position) {
                section = i;
            } else {
                break;
            }
        }

        return section;
    }
}
