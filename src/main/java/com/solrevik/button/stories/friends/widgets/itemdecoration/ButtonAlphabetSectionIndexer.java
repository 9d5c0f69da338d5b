/*
 * Builds alphabet sections for a contact list as two parallel arrays: the section labels and the
 * list index where each section starts. Each contact falls under the uppercase first character of
 * its display name, or # when the name is empty. The first contact alone gets the ● marker section
 * when its user item's state equals 4. The lookup methods read only these arrays, so
 * initAlphabetIndicesUsers must run first.
 */
package com.solrevik.button.stories.friends.widgets.itemdecoration;

import android.text.TextUtils;

import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;

import java.util.ArrayList;
import java.util.List;

/* Implementation of alphabet indexer for Button user list. Use ● symbol
 for assistance */
public class ButtonAlphabetSectionIndexer implements AlphabetIndexer {

    protected static final String SECTION_ASSISTANCE = "\u25CF";
    protected static final String SECTION_NO_NAME = "#";

    protected String[] sections;
    /**
     * positions[i] is the start index of sections[i]; both are protected so the subclass can fill
     * them.
     */
    protected Integer[] positions;

    /**
     * Initialize indexes for user data
     * @param combinedContacts - user data
     */
    public void initAlphabetIndicesUsers(List<CombinedContact> combinedContacts) {
        if (combinedContacts != null && combinedContacts.size() != 0) {
            ArrayList<String> sectionList = new ArrayList<>();
            ArrayList<Integer> positionList = new ArrayList<>();
            final int count = combinedContacts.size();
            for (int i = 0; i < count; i++) {
                String curSection;
                // Only index 0 is checked. The continue keeps that contact out of its letter
                // section, so the next contact with the same letter opens it.
                if (i == 0) {
                    UserItem userItem = combinedContacts.get(0).getUserItem();
                    if (userItem != null && Values.equal(userItem.getUserState(), 4)) {
                        curSection = SECTION_ASSISTANCE;
                        positionList.add(i);
                        sectionList.add(curSection);
                        continue;
                    }
                }
                String name = combinedContacts.get(i).getDisplayName();
                if (!TextUtils.isEmpty(name)) {
                    curSection = name.substring(0, 1).toUpperCase();
                } else {
                    curSection = SECTION_NO_NAME;
                }
                // A label is added only at its first occurrence, so the list is expected to be
                // sorted with each letter in one run.
                if (!sectionList.contains(curSection)) {
                    positionList.add(i);
                    sectionList.add(curSection);
                }
            }
            sections = new String[sectionList.size()];
            sectionList.toArray(sections);
            positions = new Integer[positionList.size()];
            positionList.toArray(positions);
        } else {
            sections = new String[0];
            positions = new Integer[0];
        }
    }

    @Override
    public String[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (positions == null || positions.length == 0) {
            return 0;
        }
        // Expects a section index below the number of sections.
        return positions[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        if (positions != null) {
            // Returns the last section whose start is at or before the position, or 0 if there is
            // none; e.g. positions [0, 3, 7] and position 5 give section 1.
            for (int i = 0; i < positions.length; ++i) {
                if (positions[i] != null && positions[i] > position) {
                    break;
                }
                section = i;
            }
        }
        return section;
    }
}
