package ru.brivarix.feed_sdk.domain.contacts.repository;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;

import ru.brivarix.feed_sdk.data.contact.entity.ContactEntity;
import ru.brivarix.feed_sdk.domain.contacts.model.Contact;

/**
 * The user's phone contacts, and the server's list of numbers worth inviting.
 */
public interface ContactsRepository {

    /**
     * Contacts from the device's address book, read on subscription.
     */
    Observable<List<Contact>> getUserContacts();

    /**
     * Numbers of people the server would like the user to invite.
     */
    Observable<List<String>> getProspectiveMembers();

    /**
     * Tells the server which of those people the user has in the address book.
     */
    Observable<Response<Void>> sendProspectiveMembers(List<ContactEntity> prospectiveMembers);
}
