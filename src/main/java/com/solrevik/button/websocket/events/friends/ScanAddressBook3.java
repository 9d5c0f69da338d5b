/*
 * Turns locally stored contacts into a type 68 address-book upload. withInternalContacts walks
 * each contact's raw entries and keeps only unsynced phone rows tagged with that contact's current
 * scan index, normalized by stripNonDigits and without repeats. build then wraps the resulting map
 * of contact id to phone list under key contacts. The builder's contacts node is shared between
 * the two calls, so withInternalContacts must run first.
 */
package com.solrevik.button.websocket.events.friends;

import android.provider.ContactsContract;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.List;

public class ScanAddressBook3 extends ButtonEvent {
	private static final int TYPE = 68;

	private ScanAddressBook3(ObjectNode header, ObjectNode payload) {
		super(header, payload, TYPE);
	}

	// Keeps only digits and a leading '+'
	private static String stripNonDigits(CharSequence input) {
		if (input == null) {
			return null;
		}
		final StringBuilder sb = new StringBuilder();
		for (int i = 0, len = input.length(); i < len; i++) {
			char c = input.charAt(i);
			// Keeps characters 48 to 57, the digits 0 to 9. A '+' is kept only before any other
			// kept character, so "+47 (12) 3+4" becomes "+471234".
			if ((c > 47 && c < 58) || (c == '+' && sb.length() == 0)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static class Builder {
		private ObjectNode contacts;

		public ScanAddressBook3 build(int requestId) {
			ObjectNode header = ButtonEventHelper.generateHeader(TYPE, requestId);
			ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
			// An empty contacts object is sent when withInternalContacts was never called or only
			// received null.
			if (contacts == null) {
				contacts = new ObjectNode(JsonNodeFactory.instance);
			}
			body.set("contacts", contacts);
			Timber.i("BODY: %s", body);
			return new ScanAddressBook3(header, body);
		}

		public void withInternalContacts(List<InternalContact> internalContacts) {
			if (internalContacts != null) {
				// Replaces any earlier contacts node, while a null list leaves the previous one in
				// place.
				contacts = new ObjectNode(JsonNodeFactory.instance);
				for (InternalContact internalContact : internalContacts) {
					Timber.d("ScanAddressBook3: %s", internalContact);
					ArrayList<String> phones = null;

					Integer currentScanIndex = internalContact.getCurrentScanIndex();
					// Contacts without a scan index are left out of the upload entirely.
					if (currentScanIndex == null) {
						Timber.d("ScanAddressBook3: currentScanIndex == null");
						continue;
					}
					int csi = currentScanIndex;

					List<InternalContactRaw> rawContactsList = internalContact.getInternalContactRawList();
					if (rawContactsList != null) {
						// The list is kept per contact, so one number on two contacts is sent for
						// both, but only once within a contact.
						List<String> processedMsisdns = new ArrayList<>();
						for (InternalContactRaw rawContact : rawContactsList) {
							// A raw entry is used only if synced is known and false and its scan
							// index equals the contact's. A null in either field skips the entry.
							if (rawContact.getSynced() == null ||
									rawContact.getSynced() ||
									rawContact.getCurrentScanIndex() == null ||
									rawContact.getCurrentScanIndex() != csi) {
								Timber.d("ScanAddressBook3: skip %s, %s, %s, %d", rawContact.getData(), rawContact.getSynced(),
										rawContact.getCurrentScanIndex(), csi);
								continue;
							}

							String mimeType = rawContact.getMimeType();
							if (mimeType != null) {
								if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {

									String phone = rawContact.getData();
									phone = stripNonDigits(phone);

									// Drops empty results, such as a number with no digits, and
									// numbers already taken for this contact.
									if (!TextUtils.isEmpty(phone) && !processedMsisdns.contains(phone)) {
										processedMsisdns.add(phone);

										if (phones == null) {
											phones = new ArrayList<>();
										}
										phones.add(phone);
										Timber.d("ScanAddressBook3: %s, phone: %s", internalContact.getId(), phone);
									}
								}
							}
						}
					} else {
						Timber.d("ScanAddressBook3: raw null for %s", internalContact.getId());
					}

					Long id = internalContact.getId();
					ObjectNode jsonNode = new ObjectNode(JsonNodeFactory.instance);
					if (phones != null && phones.size() > 0) {
						ArrayNode phonesForSend = new ArrayNode(JsonNodeFactory.instance);
						for (String phone : phones) {
							phonesForSend.add(phone);
						}
						jsonNode.set("phones", phonesForSend);
					}

					// Contacts with no kept phones or a null id add no entry. Keys are the id as
					// decimal text, so id 42 gives "42".
					if (jsonNode.size() > 0 && id != null) {
						contacts.set("" + id, jsonNode);
					}
				}

			}
		}
	}
}
