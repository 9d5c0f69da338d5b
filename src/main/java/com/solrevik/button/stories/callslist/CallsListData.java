/*
 * Holds the pair of parallel lists, calls and contacts, that CallsListAdapter.setCalls takes
 * apart; either may be null, and EMPTY holds two nulls, which the adapter shows as zero rows. The
 * getters return the lists as stored, so the adapter's deleteCall changes them.
 */
package com.solrevik.button.stories.callslist;

import com.solrevik.button.db.model.CallHistoryItem;
import com.solrevik.button.db.model.CombinedContact;

import java.util.List;

public class CallsListData {

    public static final CallsListData EMPTY = new CallsListData(null, null);

    private final List<CallHistoryItem> calls;
    private final List<CombinedContact> contacts;

    public CallsListData(List<CallHistoryItem> calls, List<CombinedContact> contacts) {
        this.calls = calls;
        this.contacts = contacts;
    }

    public List<CallHistoryItem> getCalls() {
        return calls;
    }

    public List<CombinedContact> getContacts() {
        return contacts;
    }

}
