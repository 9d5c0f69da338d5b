/*
 * Extends the alphabet indexer with a leading section for recent friends. When the recent list is
 * non-empty, a header section at position 0 is added and every contact position is shifted by the
 * recent count, since the recent rows come before the contacts. Otherwise it repeats the parent's
 * grouping into letter, # and ● sections. setHeaderText must be called before
 * initRecentIndicesUsers for its text to be used.
 */
package com.solrevik.button.stories.friends.widgets.itemdecoration;

import android.content.Context;
import android.text.TextUtils;

import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;

import java.util.ArrayList;
import java.util.List;

/* Implementation of section indexer for Button. Indexer has special section
   with indexes of recent users. Also this indexer use ● symbol for
   assistance */
public class ButtonRecentSectionIndexer extends ButtonAlphabetSectionIndexer {

    /**
     * Custom header label; when null or empty, the string resource is used instead.
     */
    private String headerText;

    /**
     * Initialize indexes for recent user data.
     * @param context context used to load the default header text
     * @param combinedContacts - user data
     * @param recentFriends list of recent friends
     */
    public void initRecentIndicesUsers(Context context,
                                       List<CombinedContact> combinedContacts,
                                       List<CombinedContact> recentFriends) {

        // With no contacts both arrays are emptied, even if there are recent friends.
        if (combinedContacts != null && combinedContacts.size() != 0) {
            ArrayList<String> sectionList = new ArrayList<>();
            ArrayList<Integer> positionList = new ArrayList<>();

            int positionShift = 0;

            if (recentFriends != null && !recentFriends.isEmpty()) {
                // Add recent position and section
                String header = TextUtils.isEmpty(headerText) ?
                        context.getString(R.string.most_recent) : headerText;
                sectionList.add(header);
                positionList.add(0);
                // E.g. 3 recent friends and contacts Anna and Bob give sections [header, A, B] and
                // positions [0, 3, 4].
                positionShift = recentFriends.size();
            }

            final int count = combinedContacts.size();

            for (int i = 0; i < count; i++) {
                String curSection;
                if (i == 0) {
                    UserItem userItem = combinedContacts.get(0).getUserItem();
                    if (userItem != null && Values.equal(userItem.getUserState(), 4)) {
                        curSection = SECTION_ASSISTANCE;
                        positionList.add(i + positionShift);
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
                // This check also compares against the header label already in the list.
                if (!sectionList.contains(curSection)) {
                    positionList.add(i + positionShift);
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

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }
}
