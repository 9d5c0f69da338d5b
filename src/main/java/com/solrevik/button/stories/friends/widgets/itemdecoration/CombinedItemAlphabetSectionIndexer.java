/*
 * Computes alphabet sections as two parallel arrays, the labels and the first list index of each,
 * and serves them through both Android's SectionIndexer and the app's AlphabetIndexer. Each
 * contact's display name is trimmed, and its uppercase first character becomes the label. A null
 * contact, a null name or a blank name goes to #. Unlike the Button indexers, there is no marker
 * section here.
 */
package com.solrevik.button.stories.friends.widgets.itemdecoration;

import android.widget.SectionIndexer;

import com.solrevik.button.db.model.CombinedContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CombinedItemAlphabetSectionIndexer implements SectionIndexer, AlphabetIndexer {

    private String[] sections;
    private Integer[] positions;

    public void initAlphabetIdecesUsers(List<CombinedContact> combinedContacts) {
        if (combinedContacts == null || combinedContacts.size() == 0) {
            sections = new String[0];
            positions = new Integer[0];
            return;
        }
        ArrayList<String> sectionList = new ArrayList<>();
        ArrayList<Integer> positionList = new ArrayList<>();
        // Used for its keys as a constant-time membership test; a label is added only the first
        // time it appears, so the list is expected to be sorted.
        HashMap<String, Integer> keyIndexer = new HashMap<>();
        final int count = combinedContacts.size();
        for (int i = 0; i < count; i++) {
            CombinedContact combinedContact = combinedContacts.get(i);
            String name = null;
            if (combinedContact != null) {
                name = combinedContact.getDisplayName();
            }
            if (name != null) {
                // Trimming stops leading spaces from becoming a label; an all-space name ends up
                // under #.
                name = name.trim();
            }
            if (name != null && name.length() > 0) {
                String curSection = name.substring(0, 1).toUpperCase();
                if (!keyIndexer.containsKey(curSection)) {
                    keyIndexer.put(curSection, i);
                    positionList.add(i);
                    sectionList.add(curSection);
                }
            } else {
                String curSection = "#";
                if (!keyIndexer.containsKey(curSection)) {
                    keyIndexer.put(curSection, i);
                    positionList.add(i);
                    sectionList.add(curSection);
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
        // Indices at or past the end return 0.
        if (positions == null || positions.length <= sectionIndex) {
            return 0;
        }
        return positions[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        if (positions != null) {
            // Returns the last section starting at or before the position, or 0 if there is none.
            for (int i = 0; i < positions.length; ++i) {
                if (positions[i] != null && positions[i] > position) {
                    break;
                } else {
                    section = i;
                }
            }
        }
        return section;
    }
}
