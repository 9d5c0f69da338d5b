package ru.brivarix.feed_sdk.data.contact.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.data.contact.entity.ContactEntity;
import ru.brivarix.feed_sdk.domain.contacts.model.Contact;

/**
 * Static converters between ContactEntity and the domain Contact; only name and number are copied.
 */
public class ContactEntityMapper {

    /**
     * A null entity gives null, not an exception.
     */
    @Nullable
    public static Contact transformFromContactEntity(ContactEntity contactEntity) {
        Contact contact = null;

        if (contactEntity != null) {
            contact = new Contact();
            contact.setName(contactEntity.getName());
            contact.setNumber(contactEntity.getNumber());
        }

        return contact;
    }

    /**
     * A null or empty list gives an immutable empty list, so callers must not add to it. Null
     * elements map to null entries, so the output size always equals the input size.
     */
    public static List<Contact> transformFromContactEntities(List<ContactEntity> contactItemEntities) {
        List<Contact> contacts;

        if (contactItemEntities != null && !contactItemEntities.isEmpty()) {
            contacts = new ArrayList<>();
            for (ContactEntity contactEntity : contactItemEntities) {
                contacts.add(ContactEntityMapper.transformFromContactEntity(contactEntity));
            }
        } else {
            contacts = Collections.emptyList();
        }

        return contacts;
    }

    @Nullable
    public static ContactEntity transformFromContact(Contact contact) {
        ContactEntity contactEntity = null;

        if (contact != null) {
            contactEntity = new ContactEntity();
            contactEntity.setName(contact.getName());
            contactEntity.setNumber(contact.getNumber());
        }

        return contactEntity;
    }

    /**
     * Same contract as transformFromContactEntities, in the reverse direction.
     */
    public static List<ContactEntity> transformFromContacts(List<Contact> contacts) {
        List<ContactEntity> contactEntities;

        if (contacts != null && !contacts.isEmpty()) {
            contactEntities = new ArrayList<>();
            for (Contact contact : contacts) {
                contactEntities.add(ContactEntityMapper.transformFromContact(contact));
            }
        } else {
            contactEntities = Collections.emptyList();
        }

        return contactEntities;
    }

}
