/*
 * Stores one address-book contact, Ann, with one phone number, both at scan index 0 and not yet
 * synced, then sends the contacts as ScanContactsService does. The server answers the scan with a
 * users object keyed by the contact's row id that maps seq ann to true. The test waits for
 * FIRST_SEND_CONTACTS_COMPLETED. It then expects the scan event at the server, a stored user ann
 * with user state 1, and the contact marked synced.
 */
package com.solrevik.button.network.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.ContactsContract;

import com.solrevik.button.ServiceHelper;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.repository.InternalContactRawRepository;
import com.solrevik.button.db.model.repository.InternalContactRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.LocalMessagingServer;
import com.solrevik.button.websocket.events.EventTypes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceSendContactsTest {

    @BeforeClass
    public static void beforeTheAppStarts() {
        LocalMessagingServer.useConscryptForOkHttp();
    }

    @Test
    public void theScannedAddressBookIsSentAndTheServersMatchesBecomeFriends() throws Exception {
        LocalMessagingServer server = ConnectedApp.connect();
        try {
            Application app = RuntimeEnvironment.getApplication();
            InternalContact contact = new InternalContact();
            contact.setDisplayName("Ann");
            contact.setCurrentScanIndex(0);
            contact.setSynced(false);
            long contactId = InternalContactRepository.insert(app, contact);
            InternalContactRaw phone = new InternalContactRaw();
            phone.setInternalId(contactId);
            phone.setMimeType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phone.setData("+39 333 1234567");
            phone.setCurrentScanIndex(0);
            phone.setSynced(false);
            InternalContactRawRepository.insert(app, phone);
            // String.valueOf turns the contact's row id into the JSON key, the same id the phone
            // row was linked with; for a contact with row id 1, the answer holds users, then key
            // "1", then ann set to true.
            server.respond(EventTypes.SCAN_ADDRESS_BOOK_3).putObject("users").putObject(String.valueOf(contactId)).put("ann", true);

            // as ScanContactsService does after a scan
            ServiceHelper.newIntentSendContacts(app);
            assertTrue(server.runUntil(() -> PreferencesHelper.getPreferences(app).getBoolean("FIRST_SEND_CONTACTS_COMPLETED", false)));

            assertTrue(server.received.contains(EventTypes.SCAN_ADDRESS_BOOK_3));
            assertEquals(Integer.valueOf(1), UserItemRepository.getUserItemForSeq(app, "ann").getUserState());
            // The session cache is cleared so the synced flag is read from the database and not
            // from the InternalContact object cached before the send.
            DaoManager.getDaoManager(app).getDaoSession().clear();
            assertTrue(InternalContactRepository.getInternalContactItem(app, contactId).getSynced());
        } finally {
            server.shutdown();
        }
    }
}
