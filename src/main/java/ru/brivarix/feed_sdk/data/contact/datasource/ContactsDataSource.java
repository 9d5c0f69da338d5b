package ru.brivarix.feed_sdk.data.contact.datasource;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;

import ru.brivarix.feed_sdk.data.contact.entity.ContactEntity;

/**
 * Source of prospective member numbers and the sink for sending chosen contacts to the server.
 */
public interface ContactsDataSource {

    Observable<List<String>> getProspectiveMembers();

    Observable<Response<Void>> sendProspectiveMembers(List<ContactEntity> prospectiveMembers);

}
