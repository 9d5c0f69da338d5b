/*
 * Builds display strings from user and contact records and tests whether a search string matches a
 * contact's name. Both combineName overloads return an empty string rather than null when the
 * record or its name parts are null or empty. The match test works on lower-cased copies, so it
 * ignores case.
 */
package com.solrevik.button.db.model;

import android.text.TextUtils;

import com.jaldatro.common.timber.Timber;

public class NameHelper {

    public static String combineName(UserItem userItem) {
        StringBuilder sb = new StringBuilder();
        if (null != userItem) {
            String firstName = userItem.getFirstName();
            if (!TextUtils.isEmpty(firstName)) sb.append(firstName);

            String lastName = userItem.getLastName();
            if (!TextUtils.isEmpty(lastName)) {
                // The space is added only when a first name was already written, so a last name
                // alone has no leading space: a null first name with "Lee" gives "Lee".
                if (sb.length() > 0) sb.append(' ');
                sb.append(lastName);
            }
        }
        return sb.toString();
    }

    public static String combineName(InternalContact contact) {
        StringBuilder sb = new StringBuilder();
        if (null != contact && !TextUtils.isEmpty(contact.getDisplayName())) {
            sb.append(contact.getDisplayName());
        }
        return sb.toString();
    }

    public static boolean nameContains(CombinedContact contactData, String name) {
        if (contactData == null) {
            Timber.i("nameContains: contact is null");
            return false;
        }

        // Splitting on single spaces turns "ann  le" into "ann", "", "le", and the loop skips the
        // empty piece. Each other piece must be a substring of the first or last name, so "an le"
        // matches Ann Lee. A name of only spaces has no pieces to check, so it returns true.
        String[] namePieces = name.toLowerCase().split(" ");
        String firstName = contactData.getFirstName();
        firstName = firstName != null ? firstName.toLowerCase() : "";
        String lastName = contactData.getLastName();
        lastName = lastName != null ? lastName.toLowerCase() : "";
        for (String piece : namePieces) {
            if (!TextUtils.isEmpty(piece.trim()) && !firstName.contains(piece) && !lastName.contains(piece))
                return false;
        }
        return true;
    }
}
