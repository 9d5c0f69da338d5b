/*
 * Maps conversation list positions to date section labels through two parallel arrays, where
 * positions[i] is the adapter position at which sections[i] starts.
 */
package com.solrevik.button.stories.conversation.widgets.itemdecoration;

import android.widget.SectionIndexer;

import com.solrevik.button.stories.friends.widgets.itemdecoration.AlphabetIndexer;

public class MessagesDateIndexer implements SectionIndexer, AlphabetIndexer {

    private String[] sections;
    private Integer[] positions;

    public void initDateIndexes(String[]sections, Integer[] positions) {
        this.sections = sections == null ? new String[0] : sections;
        this.positions = positions == null ? new Integer[0] : positions;
    }

    @Override
    public String[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return positions == null ? 0 : positions[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the last section whose start is at or before position, e.g. with starts {0, 5,
        // 9} position 7 gives 1, 12 gives 2, and anything before the first start gives 0.
        int index = 0;
        if (positions != null) {
            for (int i = 0; i < positions.length; i++) {
                if (positions[i] != null && positions[i] > position) {
                    return index;
                }
                index = i;
            }
        }
        return index;
    }
}
