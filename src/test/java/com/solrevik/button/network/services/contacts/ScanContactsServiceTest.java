package com.solrevik.button.network.services.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.repository.InternalContactRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The plain Application is used, so the app's own Application class is not started for this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanContactsServiceTest {

    /** The phone's address book: Ann, with a name row and one mobile number. */
    public static final class AddressBook extends ContentProvider {
        /**
         * Returning true reports the provider as created.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The cursor takes the caller's projection as its columns, so the row values below must
         * follow the column order the scan asks for. Any URI other than Data.CONTENT_URI gets an
         * empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (ContactsContract.Data.CONTENT_URI.equals(uri)) {
                // _id, contact_id, raw_contact_id, lookup, mimetype, display_name, data3, data2, data1
                cursor.addRow(new Object[] {11L, 1L, 5L, "ann-key", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                        "Ann Rossi", "Rossi", "Ann", "Ann Rossi"});
                // Both rows share contact_id 1 and lookup key "ann-key", so they describe one
                // contact. Here data2 holds the phone type and data1 holds the number, and this
                // row's _id 12 is later expected as the number's raw id.
                cursor.addRow(new Object[] {12L, 1L, 5L, "ann-key", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        "Ann Rossi", null, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "+39 333 1234567"});
            }
            return cursor;
        }

        /**
         * Returns null, so no MIME type is reported for any URI.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * This and the other write methods change nothing: insert returns null, and delete and
         * update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void scanStoresTheAddressBooksNumbersThenAsksToSendThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Queries under ContactsContract.AUTHORITY now reach AddressBook instead of the system
        // contacts.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);

        // Under Robolectric this only records the start intent; the next two lines take that
        // intent and run the service with start id 1.
        ScanContactsService.startScanContacts(app, false);
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ScanContactsService.class, start).create().startCommand(0, 1);
        // the scan ends by asking NetworkService to send the contacts
        Intent send = null;
        // Polls up to 200 times at 50 ms, about 10 s, for the next started service. If none
        // arrives, send stays null and the check below fails.
        for (int i = 0; i < 200 && (send = shadowOf(app).getNextStartedService()) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("SEND_CONTACTS_ACTION", send.getAction());
        assertTrue(PreferencesHelper.getPreferences(app).getBoolean("PENDING_SEND_CONTACTS", false));

        // Looks the contact up by contact id 1 and lookup key, the values both provider rows
        // carry.
        InternalContact ann = InternalContactRepository.getInternalContact(app, 1L, "ann-key");
        assertEquals("Ann Rossi", ann.getDisplayName());
        assertEquals("Ann", ann.getFirstName());
        assertEquals("Rossi", ann.getLastName());
        InternalContactRaw number = ann.getInternalContactRawList().get(0);
        assertEquals("393331234567", number.getMsisdn());
        assertEquals(Long.valueOf(12L), number.getRawId());
    }
}
