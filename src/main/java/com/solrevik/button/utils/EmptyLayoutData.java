/*
 * Computes two flags in one call to create. syncNeeded is true only when the contact-upload
 * preference flag is unset and ContactsHelper reports no scan started, and hasFriends comes from
 * CombinedContactRepository.
 */
package com.solrevik.button.utils;

import android.content.Context;

import com.solrevik.button.contacts.internal.ContactsHelper;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;

public final class EmptyLayoutData {

	public boolean syncNeeded;
	public boolean hasFriends;

	public static EmptyLayoutData create(Context context){
		EmptyLayoutData result = new EmptyLayoutData();

		// A missing preference counts as not completed.
		boolean uploadContactsNecessary = !PreferencesHelper.getPreferences(context).getBoolean("PREPARE_SEND_CONTACTS_COMPLETED", false);

		result.syncNeeded = uploadContactsNecessary && !ContactsHelper.getInstance(context).isScanStarted();

		result.hasFriends = CombinedContactRepository.hasFriends(context);

		return result;
	}
}
