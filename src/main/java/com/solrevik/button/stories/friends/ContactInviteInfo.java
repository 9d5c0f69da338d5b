/*
 * Groups a CombinedContact with a list of string pairs, named as phone labels and numbers; both
 * are set once in the constructor and only read afterwards.
 */
package com.solrevik.button.stories.friends;

import android.util.Pair;

import com.solrevik.button.db.model.CombinedContact;

import java.util.List;

public class ContactInviteInfo {

    private CombinedContact contact;
    private List<Pair<String, String>> phoneLabelAndNumbers;

    public ContactInviteInfo(CombinedContact contact, List<Pair<String, String>> phoneLabelAndNumbers) {
        this.contact = contact;
        this.phoneLabelAndNumbers = phoneLabelAndNumbers;
    }

    public CombinedContact getContact() {
        return contact;
    }

    public List<Pair<String, String>> getPhoneLabelAndNumbers() {
        return phoneLabelAndNumbers;
    }

}
