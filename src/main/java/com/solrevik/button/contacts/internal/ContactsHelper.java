/*
 * Reads the device contact book, keeps the app's stored internal contacts in step with it, adds a
 * phonebook contact carrying a custom data row, and ranks recently contacted people.
 * ContactsHelper is one shared instance, and the first getInstance call fixes its application
 * Context and custom mime type, which the instance methods rely on.
 * checkPresenceInternalContactsObservable streams one ContactItem per phonebook contact.
 * syncInternalAndPhoneContactsObservable refreshes stored lookup keys and contact ids and deletes
 * entries whose phonebook contact is gone. updatePhonebookContacts inserts the phonebook contact
 * in one batch built by getDataForInsertButtonContact. getRecommendedFriends counts calls and SMS
 * from the last 30 days and returns the most frequent contacts.
 */
package com.solrevik.button.contacts.internal;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.solrevik.button.R;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.InternalContactRawRepository;
import com.solrevik.button.db.model.repository.InternalContactRepository;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.PhoneNumberUtils;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.LazyList;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;

public class ContactsHelper {



    /**
     * Told about scan state changes through setScanStarted; the helper holds it only through a
     * weak reference set by attachListener.
     */
    public interface ContactsUpdateListener {
        void refreshing(boolean isRefreshing);
    }

    /**
     * Each Data row is one item of a contact, either a structured name or a phone number, and
     * CONTACT_ID lets rows be grouped per contact. Phone.TYPE and Phone.LABEL are the generic
     * data2 and data3 columns, which on structured-name rows hold the given and family names that
     * nameQuery reads by its own constants.
     */
    private static final String[] PROJECTION = { ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.Data.MIMETYPE, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.LABEL,
            ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER};
    /**
     * Used by the sync pass to read a contact's current _ID and LOOKUP_KEY after its lookup URI
     * has been resolved.
     */
    private static final String[] CONTACTS_PROJECTION = { ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME};

    /**
     * The first placeholder is filled with "1" to keep only contacts in visible groups; the other
     * two take the structured-name and phone mime types.
     */
    private static final String SELECTION = ContactsContract.Data.IN_VISIBLE_GROUP + "=? AND " + ContactsContract.Data.MIMETYPE + " IN(?,?)";

    /**
     * Column names of the SMS provider table read by readSms: person is the linked contact
     * reference and address is the other party's number.
     */
    private static final String SMS_PERSON = "person";
    private static final String SMS_ADDRESS = "address";
    public static final String SMS_CONTENT = "content://sms";

    private static final String ANDROID_PERMISSION_READ_CONTACTS = "android.permission.READ_CONTACTS";

    /**
     * addPhoneNumber keeps a trimmed number only when its length is at least MIN_NUMBER_LENGTH and
     * below MAX_NUMBER_LENGTH, so 1 to 49 characters.
     */
    private static final int MAX_NUMBER_LENGTH = 50;
    private static final int MIN_NUMBER_LENGTH = 1;

    /**
     * Created eagerly, but appContext and buttonMimeType stay null until getInstance is first
     * called with a Context.
     */
    private static final ContactsHelper INSTANCE = new ContactsHelper();
    /**
     * Width of the look-back window for recommendations; getRecommendedFriends subtracts this many
     * days from now.
     */
    private static final int MAX_LOOKUP_DAYS = 30;
    /**
     * Both fragments carry leading spaces because they are concatenated straight after a column
     * name, giving for example "date > <millis>" and "date DESC".
     */
    private static final String LOOKUP_ORDER_BY_DESC = " DESC";
    private static final String LOOKUP_WHERE_GREATER_THAN = " > ";
    /**
     * Upper bound on the size of the list emitted by getRecommendedFriends.
     */
    private static final int MAX_RECOMMENDED_FRIENDS = 15;

    /**
     * Weak so this long-lived singleton does not keep a listener such as a screen alive; it is
     * null after detach or before attachListener.
     */
    private WeakReference<ContactsUpdateListener> listenerRef;

    private Context appContext;

    /**
     * Volatile because the scan and skip flags are written and read from different threads, such
     * as Rx workers and the caller of updatePhonebookContacts.
     */
    private volatile boolean startedScan;
    private volatile boolean skipUpdates;

    /**
     * Starts true and is consumed by isNeedUpdateAfterRestart; clear sets it back to true.
     */
    private boolean needUpdateAfterRestart = true;

    /**
     * Mime type of the custom data row written by getDataForInsertButtonContact, read from a
     * string resource in getInstance.
     */
    private String buttonMimeType;

    /**
     * Only the first call with a non-null result stores anything; later calls ignore their Context
     * and return the same instance. The application context is stored rather than the caller's.
     */
    public static ContactsHelper getInstance(Context context) {
        if (INSTANCE.appContext == null) {
            INSTANCE.appContext = context.getApplicationContext();
            INSTANCE.buttonMimeType = INSTANCE.appContext.getString(R.string.content_item_type);
        }

        return INSTANCE;
    }

    /**
     * Nothing runs until subscription, and each subscriber triggers a fresh query on the
     * subscribing thread. Items follow contact id order and the stream ends with onCompleted, or
     * with onError on any exception.
     */
    public Observable<ContactItem> checkPresenceInternalContactsObservable() {
        return Observable.create(new Observable.OnSubscribe<ContactItem>() {
            @Override
            public void call(Subscriber<? super ContactItem> subscriber) {
                // An absent or already unsubscribed subscriber gets no events at all, not even
                // onCompleted.
                if (subscriber == null || subscriber.isUnsubscribed()) return;
            Cursor cursor = null;
            try {
                Timber.i( "checkPresenceInternalContactsObservable: start");
                // Run query
                cursor = appContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, PROJECTION, SELECTION,
                        new String[] {"1", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                        ContactsContract.Data.CONTACT_ID + " ASC");

                // With no matching rows the stream completes without emitting any ContactItem.
                if (cursor == null || cursor.getCount() == 0) {
                    // empty contacts list
                    Timber.i( "checkPresenceInternalContactsObservable: empty");
                    subscriber.onCompleted();
                    return;
                }
                Timber.i( "checkPresenceInternalContactsObservable: %d", cursor.getCount());
                // Let's read the contacts
                long contactId, oldContactId = -1;

                // oldContactId starts at -1 and is overwritten on the first row, so the first row
                // is never taken as the start of a new contact.
                String lookupId, displayName, mimetype;
                // True whenever the current ContactItem has not yet taken its id, lookup key and
                // display name; only the first row of each contact sets them.
                boolean newContact = true;
                int contactColumn = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                int lookupKeyColumn = cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);
                int mimetypeColumn = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
                int displayNameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

                ContactItem contact = new ContactItem();

                // This list goes to populateContact, which replaces the contact's list only when
                // it is non-empty; numbers found by phoneQuery go into the ContactItem's own list
                // through addPhoneNumber.
                List<ContactRaw> phoneNumbers= new ArrayList<>();

                while (cursor.moveToNext()) {
                    contactId = cursor.getLong(contactColumn);
                    displayName = cursor.getString(displayNameColumn);
                    lookupId = cursor.getString(lookupKeyColumn);
                    // Row position 0 syncs oldContactId with the first contact id so the boundary
                    // check below stays false for it.
                    if (cursor.getPosition() == 0) {
                        oldContactId = contactId;
                    }
                    // Here we detect end of one contact and the beginning of another
                    if (oldContactId != contactId) {
                        // The query orders rows by CONTACT_ID, so all rows of one contact are
                        // adjacent and a change of id marks the end of the previous contact. With
                        // ids 5, 5, 7, the third row emits contact 5 and starts a new item for 7.
                        subscriber.onNext(populateContact(contact, phoneNumbers));
                        // 1. Create new contact
                        contact = new ContactItem();
                        phoneNumbers = new ArrayList<>();
                        newContact = true;
                    }
                    if (newContact) {
                        newContact = false;
                        contact.setContactId(contactId);
                        contact.setLookupKey(lookupId);
                        contact.setDisplayName(displayName);
                    }

                    // Only the two mime types from SELECTION can appear, so a row that matches
                    // neither branch is not expected.
                    mimetype = cursor.getString(mimetypeColumn);

                    if (mimetype.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                        phoneQuery(cursor, contact);
                    } else if (mimetype.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                        nameQuery(cursor, contact);
                    }

                    oldContactId = contactId;
                }
                //can be empty contact
                subscriber.onNext(populateContact(contact, phoneNumbers));
                // The last contact never meets a following row with a different id, so it is
                // emitted here after the loop; the cursor had at least one row, so this item has
                // an id.
                Timber.i( "checkPresenceInternalContactsObservable: DONE");
                subscriber.onCompleted();
            } catch (Throwable t) {
                // Errors from the query or from reading rows end the stream through onError; the
                // finally block closes the cursor on every path.
                subscriber.onError(t);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            }
        });
    }


    /**
     * Stores the flag first, then forwards it to the listener only if one is attached and has not
     * been garbage collected.
     */
    public void setScanStarted(boolean scanStarted) {
        startedScan = scanStarted;
        if (listenerRef != null) {
            ContactsUpdateListener activity = listenerRef.get();
            if (activity != null) {
                activity.refreshing(scanStarted);
            }
        }
    }

    public boolean isScanStarted() {
        return startedScan;
    }

    /**
     * Like the presence check, this runs per subscription, emits no items and signals only
     * completion or error.
     */
    public Observable<Void> syncInternalAndPhoneContactsObservable() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
            if (subscriber == null || subscriber.isUnsubscribed()) return;
            LazyList<InternalContact> contacts = null;
            try {
                contacts = InternalContactRepository.getAllContacts(appContext);
                Timber.d( "getAllContacts: %d", contacts == null ? - 1 : contacts.size());
                // A missing or empty internal store skips all work and the stream simply
                // completes.
                if (contacts != null && !contacts.isEmpty()) {

                    // Ids of internal contacts whose phonebook contact no longer resolves; they
                    // are deleted together in one call after the loop.
                    List<Long> readyForDelete = new ArrayList<>();

                    String lookupId;
                    Long contactId;
                    // Column indexes are looked up on the first cursor that returns a row and
                    // reused, since every query uses the same CONTACTS_PROJECTION.
                    int colContacIdIndex = -1, colLookupIdIndex = -1;
                    ContentResolver cr = appContext.getContentResolver();

                    // Let's read the contacts
                    for(InternalContact contact: contacts) {
                        // Entries without a stored phone contact id cannot be resolved and are
                        // left untouched rather than deleted.
                        lookupId = contact.getLookupKey();
                        contactId = contact.getPhoneContactId();
                        if (contactId == null) {
                            Timber.w( "No contactId for %s", contact);
                            continue;
                        }

                        Uri uri;
                        // Without a stored lookup key the resolver builds the lookup URI from the
                        // id alone; with one, the URI is built locally from id and key.
                        if (TextUtils.isEmpty(lookupId)) {
                            Uri oldContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                            uri = ContactsContract.Contacts.getLookupUri(cr, oldContactUri);
                        } else {
                            uri = ContactsContract.Contacts.getLookupUri(contactId, lookupId);
                        }
                        if (uri == null) {
                            Timber.w( "Uri not found for %s", contact);
                            continue;
                        }

                        Cursor c = null;
                        try {
                            // lookupContact resolves the lookup URI to the contact's current URI
                            // even if its id changed, for example after contacts were joined. A
                            // null result means the contact no longer exists.
                            Uri currentContactUri = ContactsContract.Contacts.lookupContact(cr, uri);

                            if(currentContactUri == null) {
                                // remove, because there is no such contact id in phonebook
                                Long contactInternalId = contact.getId();
                                // An internal contact with no database id cannot be deleted by id
                                // and is skipped.
                                if (contactInternalId != null) {
                                    readyForDelete.add(contactInternalId);
                                }
                            } else {
                                // Queries the single resolved contact; only the first row is read.
                                c = appContext.getContentResolver().query(currentContactUri, CONTACTS_PROJECTION, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
                                if (c != null && c.moveToFirst()) {
                                    if (colContacIdIndex == -1) {
                                        colContacIdIndex = c.getColumnIndex(ContactsContract.Contacts._ID);
                                    }
                                    if (colLookupIdIndex == -1) {
                                        colLookupIdIndex = c.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
                                    }
                                    String newLookupId = c.getString(colLookupIdIndex);
                                    long newContactId = c.getLong(colContacIdIndex);

                                    //compare with internal contact data
                                    boolean needUpdate = false;
                                    // A change in either value triggers one update holding both
                                    // new values. For example, stored id 12 with key "k" and a
                                    // phonebook that now reports id 15 with key "k" only updates
                                    // the phone contact id to 15.
                                    if (lookupId == null || !lookupId.equals(newLookupId)) {
                                        needUpdate = true;
                                        contact.setLookupKey(newLookupId);
                                    }
                                    // contactId is a Long and newContactId a long, so this
                                    // compares numbers after unboxing, not references.
                                    if (contactId != newContactId) {
                                        needUpdate = true;
                                        contact.setPhoneContactId(newContactId);
                                    }
                                    if (needUpdate) {
                                        Timber.i( "Updated internalContact %s to %d and %s to %s", contactId, newContactId, lookupId, newLookupId);
                                        InternalContactRepository.update(appContext, contact);
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            // A failure on one contact is logged and the loop moves on to the
                            // next, so one bad entry does not abort the whole sync.
                            Timber.e(t);
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                    //remove internal contacts that are not connected to phone contact book
                    InternalContactRepository.deleteNotConnectedToContactBook(appContext, readyForDelete);
                }
                subscriber.onCompleted();
            } catch (Throwable t) {
                subscriber.onError(t);
            } finally {
                // The LazyList is closed in finally so its underlying cursor is released even when
                // the sync fails.
                if(contacts != null && !contacts.isClosed()) {
                    contacts.close();
                }
            }
            }
        });
    }

    public void attachListener(ContactsUpdateListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void detach() {
        listenerRef = null;
    }

    /**
     * Private: only updatePhonebookContacts raises and lowers this flag, while isSkipUpdates lets
     * other code see that an insert is in progress.
     */
    private synchronized void skipUpdates(boolean skipUpdates) {
        this.skipUpdates = skipUpdates;
    }

    public synchronized boolean isSkipUpdates() {
        return skipUpdates;
    }

    /**
     * A one-shot check: it returns true on the first call after construction or after clear, then
     * false until clear runs again.
     */
    public boolean isNeedUpdateAfterRestart() {
        if (needUpdateAfterRestart) {
            needUpdateAfterRestart = false;
            return true;
        }
        return false;
    }

    /**
     * Resets all three flags to their start values so the next scan behaves as after a fresh
     * start.
     */
    public void clear(){
        needUpdateAfterRestart = true;
        startedScan = false;
        skipUpdates = false;
    }

    /**
     * The size is logged before the null check, so a null list would fail on that log call before
     * reaching the check.
     */
    private ContactItem populateContact(ContactItem contact, List<ContactRaw> phoneNumbers) {
        Timber.d("populateContact: %d", phoneNumbers.size());
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            contact.setPhoneNumbers(phoneNumbers);
        }
        return contact;
    }

    /**
     * Columns are looked up by name on every row. RawContacts._ID and Data._ID share the column
     * name _id, so rawId takes the _id value of this Data projection.
     */
    private void phoneQuery(Cursor cursor, ContactItem contactItem) {
        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        long rawId = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
        int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
        String label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
        if (!TextUtils.isEmpty(number)) {
            contactItem.addPhoneNumber(rawId, number, type, label);
        }
    }

    /**
     * The first name row with a non-empty given or family name sets nameReady and fixes both
     * names. If a row has neither, firstName falls back to the display name while nameReady stays
     * false, so a later name row can still replace it.
     */
    private void nameQuery(Cursor cursor, ContactItem contactItem) {
        //custom name (ONLY if it not populated with another value)
        String firstName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
        String lastName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
        if (!contactItem.isNameReady()) {
            if (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName)) {
                contactItem.setNameReady(true);
                contactItem.setFirstName(firstName);
                contactItem.setLastName(lastName);
            }
            if (TextUtils.isEmpty(contactItem.getLastName()) && TextUtils.isEmpty(contactItem.getFirstName())) {
                contactItem.setFirstName(contactItem.getDisplayName());
            }
        }
    }

    /**
     * Returns null when there is no name at all or no usable account; otherwise returns four
     * inserts applied as one batch. The back reference to index 0 puts the new raw contact's id,
     * produced by the first insert, into both data rows, so the insert order matters.
     */
    private ArrayList<ContentProviderOperation> getDataForInsertButtonContact(ContactItem contactItem, long callDestination) {
        ArrayList<ContentProviderOperation> operationList;
        if (contactItem == null || (TextUtils.isEmpty(contactItem.getFirstName()) && TextUtils.isEmpty(contactItem.getLastName()) &&  TextUtils.isEmpty(contactItem.getDisplayName()))) {
            Timber.d( "ButtonContact: empty contactItem");
            return null;
        }
        String [] accountData = getAccountData(appContext);
        // getAccountData returns null without the GET_ACCOUNTS permission, and an array of two
        // nulls when no account of this app's type exists; both cases stop the insert.
        if (accountData == null || accountData.length != 2 || (accountData[0] == null && accountData[1] == null)) {
            Timber.d( "ButtonContact: no account");
            return null;
        }
        operationList = new ArrayList<>();

        operationList.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountData[1])
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountData[0])
                .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT)
                .build());

        // Marks ungrouped contacts of this account as visible so the new contact appears in
        // contact lists.
        operationList.add(ContentProviderOperation.newInsert(ContactsContract.Settings.CONTENT_URI)
                .withValue(ContactsContract.Settings.ACCOUNT_TYPE, accountData[1])
                .withValue(ContactsContract.Settings.ACCOUNT_NAME, accountData[0])
                .withValue(ContactsContract.Settings.UNGROUPED_VISIBLE, 1)
                .build());

        operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contactItem.getFirstName())
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contactItem.getDisplayName())
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contactItem.getLastName())
                .build());

        // Custom data row: DATA1 holds the call destination, which is the CombinedContact user id,
        // DATA2 the account name, DATA3 a label from resources, and DATA4 the display name.
        operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, buttonMimeType)
                .withValue(ContactsContract.Data.DATA1, callDestination)
                .withValue(ContactsContract.Data.DATA2, accountData[0])
                .withValue(ContactsContract.Data.DATA3, appContext.getString(R.string.call_via_button))
                .withValue(ContactsContract.Data.DATA4, contactItem.getDisplayName())
                .build());
        return operationList;
    }

    // return account name and type in an array
    private static String[] getAccountData(Context context) {
        // Index 0 holds the account name and index 1 its type, taken from the first account whose
        // type equals the app's package name.
        String[] result = null;
        AccountManager mgr = AccountManager.get(context);
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Account[] accounts = mgr.getAccountsByType(context.getPackageName());
        result = new String[2];

        if (accounts.length > 0) {
            result[0] = accounts[0].name;
            result[1] = accounts[0].type;
        }

        return result;
    }

    /**
     * Runs through DatabaseOperationHelper.handle, loads the internal contact, copies its three
     * name fields into a new ContactItem and passes it to the two-argument overload; an unknown id
     * only logs.
     */
    public void updatePhonebookContacts(final long internalContactId) {
        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                InternalContact contact = InternalContactRepository.getInternalContactItem(appContext, internalContactId);
                if (contact == null) {
                    Timber.d( "updatePhonebookContacts, no internal contact: %d", internalContactId);
                } else {
                    ContactItem contactItem = new ContactItem();
                    contactItem.setDisplayName(contact.getDisplayName());
                    contactItem.setFirstName(contact.getFirstName());
                    contactItem.setLastName(contact.getLastName());
                    updatePhonebookContacts(internalContactId, contactItem);
                }
            }
        });
    }


    /**
     * Adds at most one phonebook contact for the internal contact and records its new raw contact
     * id; the contact book and the store are read and written synchronously on the calling thread.
     */
    public void updatePhonebookContacts(long internalContactId, ContactItem contact) {
        Timber.v("updateContacts: %d, %s", internalContactId, contact);

        try {
            if(ActivityCompat.checkSelfPermission(appContext, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                Timber.d( "updateContacts: no permission");
                return;
            }
            List<CombinedContact> combinedContactList = CombinedContactRepository.getAllCombinedContactsForInternalId(appContext, internalContactId);
            if (combinedContactList == null || combinedContactList.isEmpty()) {
                Timber.d( "updateContacts: no combined contacts");
                return;
            }
            // getInstance returns this same singleton, so the flag is raised on this object for
            // the length of the insert work.
            getInstance(appContext).skipUpdates(true);
            ArrayList<ContentProviderOperation> contentValuesList;
            ContentProviderResult[] result;
            CombinedContact contactToAdd = null;
            Long userItemId, rawButtonId;
            //1. find CombinedContact, that it must be linked to
            for (CombinedContact item : combinedContactList) {
                // Scans in list order: the first entry that already has a raw id stops the scan
                // with nothing chosen, entries with null or non-positive user ids are skipped, and
                // the first positive one is chosen. For example, user ids -3 then 42, neither
                // linked, picks 42.
                userItemId = item.getUserId();
                rawButtonId = item.getPhoneContactButtonRawId();
                if (rawButtonId != null){
                    //already added, skip
                    Timber.v("updateContacts: already added: %s", item);
                    break;
                }
                if (userItemId == null || userItemId <= 0) {
                    //skip
                    Timber.v("updateContacts: skipped: %s", item);
                    continue;
                }
                contactToAdd = item;
                break;
            }

            // Each early return below lowers the skip flag again before leaving.
            if (contactToAdd == null) {
                getInstance(appContext).skipUpdates(false);
                return;
            }

            //2. do not modify an existing button contact
            if (CombinedContactRepository.hasPhonebookContact(appContext, contactToAdd.getUserId())) {
                getInstance(appContext).skipUpdates(false);
                return;
            }

            //3. Add button phone book contact
            contentValuesList = getInstance(appContext).getDataForInsertButtonContact(contact, contactToAdd.getUserId());
            // A null list means the ContactItem had no name or no account was available, so
            // nothing is written.
            if (contentValuesList == null) {
                getInstance(appContext).skipUpdates(false);
                return;
            }

            Timber.v("updateContacts: %s", contactToAdd);

            try {
                // Results match the operations by index, so result[0] belongs to the raw contact
                // insert; its URI ends in the new id, for example ".../raw_contacts/314" gives
                // 314.
                result = appContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, contentValuesList);
                if (result.length > 0 && result[0].uri != null) {
                    long rawId = Long.parseLong(result[0].uri.getLastPathSegment());
                    Timber.v("updateContacts: added %d", rawId);
                    if(rawId > 0) {
                        contactToAdd.setPhoneContactButtonRawId(rawId);
                        // The new raw id is stored on the CombinedContact asynchronously, so the
                        // scan above later sees this entry as already linked.
                        CombinedContactRepository.updateAsync(appContext, contactToAdd);
                    }
                }
            } catch (Throwable t) {
                // A failed batch is only logged; the flag is still cleared after this inner block.
                Timber.e(t);
            }

            getInstance(appContext).skipUpdates(false);
        } catch (Throwable t) {
            Timber.e(t);
        }

    }


    /**
     * Static and independent of the singleton's state; it keeps the application context taken from
     * the argument. Each subscription reads both logs again and emits one list, then completes.
     */
    public static Observable<List<CombinedContact>> getRecommendedFriends(final Context context) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<List<CombinedContact>>() {
            @Override
            public void call(Subscriber<? super List<CombinedContact>> subscriber) {
                Preconditions.checkNotNull(subscriber);
                Preconditions.checkArgument(!subscriber.isUnsubscribed());

                HashMap<Long, Integer> mostRecentContacts = new HashMap<>();
                HashMap<Long, CombinedContact> mostRecentCombinedContacts = new HashMap<>();

                // The window start is taken when the subscription runs, not when the Observable is
                // created.
                DateTime from = DateTime.now().minusDays(MAX_LOOKUP_DAYS);

                // Calls and SMS add to the same counters, so one contact's score is its number of
                // counted calls plus counted messages.
                readCallsLog(appContext, mostRecentContacts, mostRecentCombinedContacts, from);
                readSms(appContext, mostRecentContacts, mostRecentCombinedContacts, from);

                //convert to List and sort by descending
                List<Map.Entry<Long, Integer>> list = new ArrayList<>(mostRecentContacts.entrySet());
                // Sorts by count, highest first; Collections.sort is stable, so entries with equal
                // counts keep the HashMap iteration order.
                Collections.sort(list, new Comparator<Map.Entry<Long, Integer>>() {
                    @Override
                    public int compare(Map.Entry<Long, Integer> lhs, Map.Entry<Long, Integer> rhs) {
                        return (rhs.getValue()).compareTo(lhs.getValue());
                    }
                });


                int contactsCount = 0;
                List<CombinedContact> outList = new ArrayList<>();
                // Copies entries in sorted order and stops at 15; for example, 20 scored contacts
                // yield the 15 highest.
                for (Map.Entry<Long, Integer> entry : list) {
                    outList.add(mostRecentCombinedContacts.get(entry.getKey()));
                    //limit items
                    contactsCount++;
                    if (contactsCount >= MAX_RECOMMENDED_FRIENDS) {
                        break;
                    }
                }

                subscriber.onNext(outList);
                subscriber.onCompleted();
            }
        });

    }


    private static void readCallsLog(Context context, HashMap<Long, Integer> mostRecentContacts, HashMap<Long, CombinedContact> mostRecentCombinedContacts, DateTime fromDate) {
        // Without READ_CALL_LOG this adds nothing, and recommendations rest on SMS alone.
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            Timber.w("readCallsLog: no permissions");
            return;
        }
        // Keeps calls newer than the window start, newest first, reading every column since the
        // projection is null.
        String where = CallLog.Calls.DATE + LOOKUP_WHERE_GREATER_THAN + String.valueOf(fromDate.getMillis());
        String orderBy = CallLog.Calls.DATE + LOOKUP_ORDER_BY_DESC;

        Cursor cursor =  context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,where,null, orderBy);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String callDuration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
                //if no call actually established, skip, this should skip missed calls also
                if (Integer.parseInt(callDuration) > 0) {
                    // Only calls with a positive duration reach this point, so unanswered and
                    // missed calls add nothing to the score.
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    CombinedContact contact = getContactByPhoneNumber(context, phoneNumber, true);
                    if (contact != null) {
                        updateScores(mostRecentContacts, mostRecentCombinedContacts, contact);
                    }
                }
            }
            cursor.close();
        }
    }

    private static void readSms(Context context, HashMap<Long, Integer> mostRecentContacts, HashMap<Long, CombinedContact> mostRecentCombinedContacts, DateTime fromDate) {
        // Without READ_SMS this adds nothing; each message from the window can add one point.
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            Timber.w("readSms: no permissions");
            return;
        }
        String person, phoneNumber;
         Uri uri = Uri.parse(SMS_CONTENT);
        // CallLog.Calls.DATE is the plain column name date, which the SMS table also uses, so the
        // same filter and order apply.
        String where = CallLog.Calls.DATE + LOOKUP_WHERE_GREATER_THAN + String.valueOf(fromDate.getMillis()) ;
        String orderBy = CallLog.Calls.DATE + LOOKUP_ORDER_BY_DESC;
        Cursor cursor =  context.getContentResolver().query(uri, null, where, null, orderBy);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                person = cursor.getString(cursor.getColumnIndex(SMS_PERSON));

                if (TextUtils.isEmpty(person)) {
                    //there is no person in sms table - skip
                    continue;
                }


                // Only messages whose person column links them to a contact reach this point; the
                // address is then matched by number like a call.
                phoneNumber = cursor.getString(cursor.getColumnIndex(SMS_ADDRESS));
                CombinedContact contact = getContactByPhoneNumber(context, phoneNumber, true);
                if (contact != null) {
                    updateScores(mostRecentContacts, mostRecentCombinedContacts, contact);
                }

            }
            cursor.close();
        }
    }


    private static void updateScores(HashMap<Long, Integer> mostRecentContacts, HashMap<Long, CombinedContact> mostRecentCombinedContacts, CombinedContact contact) {
        // Counts are keyed by the CombinedContact database id, so the same contact found through
        // different numbers shares one score. Two calls and one SMS give 3, and the last object
        // seen for that id is cached.
        long contactId = contact.getId();
        Integer cnt = mostRecentContacts.get(contactId);
        if (cnt == null) {
            cnt = 0;
        }
        cnt ++;
        mostRecentContacts.put(contactId, cnt);
        //cache CombinedContact object for sorted list for the fastest access from another flow
        mostRecentCombinedContacts.put(contactId, contact);
    }



    /*
     * 1. Find InternalContact by msisdn
     * 2. Return the first of its CombinedContacts with a negative user id, otherwise - null
     */
    //MUST be called in background
    public static CombinedContact getContactByPhoneNumber(final Context context, final String phoneNumber, boolean skipInvited) {
        // The number is normalised to an msisdn before the lookup; a negative internal id means no
        // match. With skipInvited, a missing internal contact also returns null.
        String msisdn = PhoneNumberUtils.getMsisdn(phoneNumber);
        long internalId = InternalContactRawRepository.getInternalIdForMsisdn(context, msisdn);
        if (internalId < 0) {
            return null;
        }
        if(skipInvited) {
            InternalContact internal = InternalContactRepository.getInternalContactItem(context, internalId);
            //do not show invited
            if (internal == null || Values.equal(internal.getDATA2(), 1)) {
                return null;
            }
        }
        List<CombinedContact> combinedContactList = CombinedContactRepository.getAllCombinedContactsForInternalId(context, internalId);
        if (combinedContactList == null || combinedContactList.isEmpty()) {
            return null;
        }
        for (CombinedContact contact : combinedContactList) {
            if (contact.getUserId() < 0) {
                return contact;
            }
        }
        return null;
    }

    /**
     * Plain holder filled by the contact scan or by updatePhonebookContacts; its setters are
     * package-private apart from the two name setters.
     */
    public static class ContactItem {

        /**
         * Stays -1 until setContactId is called by the scan.
         */
        public long _id = -1;
        private String displayName, firstName, lastName, lookupKey;
        private List<ContactRaw> phoneNumbers;
        private boolean nameReady;

        public long getContactId() {
            return _id;
        }

        void setContactId(long contactId) {
            this._id = contactId;
        }

        public List<ContactRaw> getPhoneNumbers() {
            return this.phoneNumbers;
        }

        void setPhoneNumbers(List<ContactRaw> phoneNumbers) {
            this.phoneNumbers = phoneNumbers;
        }

        /**
         * Empty input is ignored and the list is created lazily, so getPhoneNumbers stays null for
         * a contact that has no number. A number is trimmed first, so "  555 " is stored as "555",
         * while a trimmed length of 50 or more is dropped.
         */
        void addPhoneNumber(long rawId, String phoneNumber, int type, String label) {
            if (TextUtils.isEmpty(phoneNumber)) {
                return;
            }
            if (phoneNumbers == null) {
                phoneNumbers = new ArrayList<>();
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                String num = phoneNumber.trim();
                if (num.length() < MIN_NUMBER_LENGTH || num.length() >= MAX_NUMBER_LENGTH) {
                    return;
                }
                phoneNumbers.add(new ContactRaw(rawId, num, type, label));
            }
        }

        public String getDisplayName() {
            return displayName;
        }

        void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        void setLookupKey(String lookupKey) {
            this.lookupKey = lookupKey;
        }

        public String getLookupKey() {
            return lookupKey;
        }

        @Override
        public String toString() {
            return "ContactItem[fName:" + firstName + ", lName:" + lastName +
                    ", dName: " + displayName + ", lookup: " + lookupKey + ", contactId: " + _id + "]";
        }

        /**
         * Set by nameQuery once a structured name with a given or family name has been applied,
         * which blocks later name rows from overwriting it.
         */
        void setNameReady(boolean nameReady) {
            this.nameReady = nameReady;
        }

        boolean isNameReady() {
            return nameReady;
        }
    }

}
