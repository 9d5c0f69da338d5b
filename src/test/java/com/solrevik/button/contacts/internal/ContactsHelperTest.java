/*
 * Checks ContactsHelper.getContactByPhoneNumber against contacts written straight into the
 * database. Before each test, setUp rebinds the DaoManager singleton to the current Robolectric
 * database. The addressBookEntry helper then stores one address-book person as three linked rows,
 * and the lookups are made with numbers written in several forms. Only the entry whose combined
 * contact has user id -1 is expected back; a linked entry or an unknown number gives null.
 */
package com.solrevik.button.contacts.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.InternalContactRawRepository;
import com.solrevik.button.db.model.repository.InternalContactRepository;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactsHelperTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // DaoManager is a process singleton; each Robolectric test has a fresh database file.
        Field manager = DaoManager.class.getDeclaredField("daoManager");
        manager.setAccessible(true);
        Field inited = DaoManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        // The static field is read with a null receiver, and only the inited flag of the held
        // instance is cleared; the instance itself is kept.
        inited.setBoolean(manager.get(null), false);
    }

    /**
     * Stores one person as an InternalContact, then a raw row keyed by the new internal id that
     * carries the number as both data and msisdn, then a CombinedContact pointing at the same
     * internal id with the given user id. It returns the combined contact's id, which is what the
     * lookups are compared with. The order matters because both later rows need the id returned by
     * the first insert.
     */
    private long addressBookEntry(String name, String msisdn, long userId) {
        InternalContact internal = new InternalContact();
        internal.setDisplayName(name);
        long internalId = InternalContactRepository.insert(context, internal);
        InternalContactRaw raw = new InternalContactRaw();
        raw.setData(msisdn);
        raw.setMsisdn(msisdn);
        raw.setInternalId(internalId);
        InternalContactRawRepository.insert(context, raw);
        CombinedContact contact = new CombinedContact();
        contact.setDisplayName(name);
        contact.setInternalId(internalId);
        contact.setUserId(userId);
        return CombinedContactRepository.insert(context, contact);
    }

    @Test
    public void phoneNumberFindsTheAddressBookContactNotYetOnTheService() {
        // Ann gets user id -1 and Bob gets 7, so the two differ only in whether the combined
        // contact is linked to a user; the assertions below expect only Ann to be found.
        long annId = addressBookEntry("Ann", "393331234567", -1L);
        addressBookEntry("Bob", "393339876543", 7L);

        // The query has a plus sign, spaces and a hyphen, yet it must still match the stored
        // digits 393331234567.
        CombinedContact found = ContactsHelper.getContactByPhoneNumber(context, "+39 333 123-4567", false);
        assertEquals(Long.valueOf(annId), found.getId());
        // the long Italian form with the 00 prefix is the same number
        assertEquals(Long.valueOf(annId), ContactsHelper.getContactByPhoneNumber(context, "0039 333 1234567", false).getId());
        // a contact already linked to a user is not offered
        assertNull(ContactsHelper.getContactByPhoneNumber(context, "+393339876543", false));
        // A number stored for nobody yields null rather than an exception.
        assertNull(ContactsHelper.getContactByPhoneNumber(context, "+4915112345678", false));
    }
}
