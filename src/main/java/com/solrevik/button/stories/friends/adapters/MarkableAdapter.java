/*
 * Contract for contact adapters that take a contact list with its search query, a set of marked
 * ids, and a detach call.
 */
package com.solrevik.button.stories.friends.adapters;

import com.solrevik.button.db.model.CombinedContact;

import java.util.List;
import java.util.Set;

public interface MarkableAdapter {

	void setContacts(List<CombinedContact> contactList, String searchQuery);
	void setMarked(Set<Long> marked);
	void detach();
}
