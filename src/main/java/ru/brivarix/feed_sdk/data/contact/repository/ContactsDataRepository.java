package ru.brivarix.feed_sdk.data.contact.repository;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Response;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.data.contact.entity.ContactEntity;
import ru.brivarix.feed_sdk.data.network.NetworkDataSource;
import ru.brivarix.feed_sdk.domain.contacts.model.Contact;
import ru.brivarix.feed_sdk.domain.contacts.repository.ContactsRepository;

/**
 * Reads phone contacts from the device and passes prospective member calls straight to the network
 * source.
 */
public class ContactsDataRepository implements ContactsRepository {

    private ContentResolver contentResolver;
    private final NetworkDataSource networkDataSource;

    public ContactsDataRepository(Context context) {
        initContentResolver(context);
        this.networkDataSource = OfferSDK.getNetworkDataSource();
    }

    @Override
    public Observable<List<Contact>> getUserContacts() {
        // The query runs on subscription, not when this method is called. The caller picks the
        // thread with subscribeOn, which keeps the content provider off the main thread.
        return Observable.fromCallable(new Callable<List<Contact>>() {
            @Override
            public List<Contact> call() throws Exception {
                List<Contact> contacts = new ArrayList<>();
                // A missing resolver or a null cursor gives an empty list, not an error.
                if (contentResolver != null) {
                    // Phone.CONTENT_URI returns one row per phone number, so a person with two
                    // numbers appears as two contacts with the same name.
                    Cursor people = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                    if (people != null) {
                        while (people.moveToNext()) {
                            String name = people.getString(people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            String number = people.getString(people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            contacts.add(new Contact(name, number));
                        }
                        people.close();
                    }
                }
                return contacts;
            }
        });
    }

    @Override
    public Observable<List<String>> getProspectiveMembers() {
        return networkDataSource.getProspectiveMembers();
    }

    @Override
    public Observable<Response<Void>> sendProspectiveMembers(List<ContactEntity> prospectiveMembers) {
        return networkDataSource.sendProspectiveMembers(prospectiveMembers);
    }

    private void initContentResolver(Context context) {
        contentResolver = context.getContentResolver();
    }

}
