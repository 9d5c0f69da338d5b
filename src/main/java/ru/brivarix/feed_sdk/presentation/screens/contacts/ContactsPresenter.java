package ru.brivarix.feed_sdk.presentation.screens.contacts;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Response;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.data.contact.entity.ContactEntity;
import ru.brivarix.feed_sdk.data.contact.mapper.ContactEntityMapper;
import ru.brivarix.feed_sdk.domain.common.DefaultObserver;
import ru.brivarix.feed_sdk.domain.contacts.model.Contact;
import ru.brivarix.feed_sdk.domain.contacts.repository.ContactsRepository;
import ru.brivarix.feed_sdk.presentation.BaseView;
import ru.brivarix.feed_sdk.presentation.Presenter;

/**
 * Presenter base for screens that look for people worth inviting: it matches the server's
 * prospective members against the user's address book and sends back the ones found there.
 */
public abstract class ContactsPresenter<V extends BaseView> extends Presenter<V> {

    private static final int NUMBER_KEY_LENGTH = 10;

    private final CompositeDisposable contactsDisposables = new CompositeDisposable();

    public ContactsPresenter(@NonNull V view) {
        super(view);
    }

    /**
     * Needs the contacts permission; without it nothing is read or sent.
     */
    protected void checkContactsForProspectiveInvites(Context context) {
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final ContactsRepository contactsRepository = OfferSDK.getContactsRepository();
        Observable<List<ContactEntity>> prospectiveContacts = Observable.zip(
                contactsRepository.getProspectiveMembers(),
                contactsRepository.getUserContacts(),
                new BiFunction<List<String>, List<Contact>, List<ContactEntity>>() {
                    @Override
                    public List<ContactEntity> apply(List<String> prospectiveMembers, List<Contact> contacts) {
                        return findProspectiveContacts(prospectiveMembers, contacts);
                    }
                });
        contactsDisposables.add(prospectiveContacts
                .flatMap(new Function<List<ContactEntity>, ObservableSource<Response<Void>>>() {
                    @Override
                    public ObservableSource<Response<Void>> apply(List<ContactEntity> found) {
                        return found.isEmpty()
                                ? Observable.<Response<Void>>empty()
                                : contactsRepository.sendProspectiveMembers(found);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DefaultObserver<Response<Void>>()));
    }

    /**
     * @return the contacts whose number is one of the prospective members' numbers. Numbers are
     * compared by their last ten digits, so "+7 (900) 123-45-67", "89001234567" and "9001234567"
     * are the same number.
     */
    static List<ContactEntity> findProspectiveContacts(List<String> prospectiveMembers, List<Contact> contacts) {
        Set<String> numbers = new HashSet<>();
        for (String member : prospectiveMembers) {
            String key = numberKey(member);
            if (!key.isEmpty()) {
                numbers.add(key);
            }
        }
        List<ContactEntity> found = new ArrayList<>();
        for (Contact contact : contacts) {
            String key = numberKey(contact.getNumber());
            if (!key.isEmpty() && numbers.contains(key)) {
                found.add(ContactEntityMapper.transformFromContact(contact));
            }
        }
        return found;
    }

    private static String numberKey(String number) {
        String digits = digitsOf(number);
        return digits.length() > NUMBER_KEY_LENGTH ? digits.substring(digits.length() - NUMBER_KEY_LENGTH) : digits;
    }

    private static String digitsOf(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }
}
