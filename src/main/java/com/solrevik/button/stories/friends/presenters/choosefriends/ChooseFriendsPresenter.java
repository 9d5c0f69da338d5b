/*
 * Drives a contact-picking screen. It loads address-book contacts filtered by the current search,
 * pairs them with the recommended favorites filtered the same way, and pushes both lists to the
 * attached view. It also tracks which phone number was chosen for each selected contact. Every
 * change to the selection repaints the list marks and switches the next button and the social
 * banner. detach swaps in the NONE view, so callbacks that arrive late do nothing. Queries only
 * run once a context has been stored by attach or loadFavorites.
 */
package com.solrevik.button.stories.friends.presenters.choosefriends;

import android.content.Context;
import android.support.annotation.NonNull;

import com.solrevik.button.contacts.internal.ContactsHelper;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.repository.CombinedContactRepositoryRx;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.PhoneNumberUtils;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.utils.ButtonTextUtils;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ChooseFriendsPresenter implements ChooseFriendsPresenterInterface {

    /**
     * NONE acts as a null object, so calls made before attach or after detach reach a view that
     * ignores them.
     */
    private ChooseFriendsViewInterface view = ChooseFriendsViewInterface.NONE;
    /**
     * Maps each selected contact to its chosen number and keeps insertion order.
     * getSelectedContacts and getSelectedUsersPhones return live views of this map, so they
     * reflect later changes.
     */
    private Map<CombinedContact, String> selectedNumbers = new LinkedHashMap<>();
    private Subscription subscription;

    private Context appContext;
    /**
     * Null until search is called. It is passed unchanged to both the repository query and the
     * favorites filter.
     */
    private String search;

    /**
     * Null until loadFavorites delivers a list. searchFavorites reads it when it is subscribed,
     * not when it is built.
     */
    private List<CombinedContact> favorites;

    @Override
    public void attach(Context context, ChooseFriendsViewInterface view) {
        this.view = view;

        // Only the first context is kept. A later attach with another context reuses the stored
        // application context.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        requestData();
    }

    private void requestData() {
        if (appContext == null) {
            Timber.i("requestData: not yet inited");
            return;
        }
        // Cancels the previous query so that an older search cannot overwrite the results of a
        // newer one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // debounce drops any contacts emission that is followed by another within 100 ms. zipWith
        // pairs the nth contacts list with the nth favorites list. searchFavorites emits only
        // once, so at most one ContactsData reaches the view per request.
        subscription = CombinedContactRepositoryRx
                .getAddressBookContacts(appContext, search)
                        .debounce(100, TimeUnit.MILLISECONDS)
                        .subscribeOn(DatabaseOperationHelper.FAST_SCHEDULER)
                        .observeOn(AndroidSchedulers.mainThread())
                        .zipWith(searchFavorites(search), new Func2<List<CombinedContact>, List<CombinedContact>, ContactsData>() {
                            @Override
                            public ContactsData call(List<CombinedContact> contacts, List<CombinedContact> favorites) {
                                return new ContactsData(favorites, contacts);
                            }
                        })
                        .subscribe(new SimpleObserver<ContactsData>() {
                            @Override
                            public void onNext(ContactsData contactsData) {
                                // A null list is logged as -1.
                                Timber.d("requestData: %d, %d", contactsData.favorites == null ? -1 : contactsData.favorites.size(), contactsData.contacts != null ? contactsData.contacts.size() : -1);
                                view.updateUserList(contactsData.favorites, contactsData.contacts);
                                // Marks are applied again after the list is replaced, so selected
                                // contacts stay ticked in the new rows.
                                view.updateMarksInAdapter(selectedNumbers != null ? selectedNumbers.keySet() : null);
                                setupNextButton();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The error is only logged, and the view keeps whatever list it
                                // showed before.
                                Timber.e("Error while fetching contacts for invites");
                            }
                        });
    }

    private Observable<List<CombinedContact>> searchFavorites(final String search) {
        return Observable.create(new Observable.OnSubscribe<List<CombinedContact>>() {
            @Override
            public void call(Subscriber<? super List<CombinedContact>> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                // With no favorites this emits null, not an empty list, so updateUserList receives
                // null favorites.
                if (favorites == null || favorites.isEmpty()) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                List<CombinedContact> result = new ArrayList<>();
                for (CombinedContact contact : favorites) {
                    // Favorites are matched by display name against the same search string as the
                    // contacts, which may be null.
                    if (ButtonTextUtils.searchFound(contact.getDisplayName(), search)) {
                        result.add(contact);
                    }
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public void detach() {
        // The selection, context and favorites survive detach, so a later attach redraws with the
        // same state.
        view = ChooseFriendsViewInterface.NONE;
    }


    @Override
    public void clearSelected() {
        // The view is not notified, so marks and the next button change only on the next refresh.
        selectedNumbers.clear();
    }

    @Override
    public void selectUser(CombinedContact contact) {
        // A null contact is logged and ignored.
        if(contact == null){
            Timber.e("Null contact or contact id");
        } else {
             selectPhoneNumber(contact);
        }
    }

    @Override
    public void initWithPreselectedUser(Context context, CombinedContact contact, String number) {
        // Favorites start loading first. A preselection replaces the whole selection, but only
        // when both the contact and the number are non-null.
        loadFavorites(context);

        Timber.d("initWithPreselectedUser: %s, %s", contact, number);
        if (contact != null && number != null) {
            selectedNumbers.clear();
            selectedNumbers.put(contact, number);
        }
    }

    /**
     * Runs on the io scheduler. With exactly one raw entry, its data is reduced to digits and plus
     * and then added on the main thread. With zero or several entries (for example 0 or 3),
     * view.pickContactPhone is called from the io thread and nothing is selected here.
     */
    private void selectPhoneNumber(final CombinedContact contact) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                List<InternalContactRaw> numbers = contact.getInternalContact().getInternalContactRawList();
                if (numbers.size() == 1) {
                    String data = numbers.get(0).getData();
                    String number = PhoneNumberUtils.getOnlyDigitsWithPlus(data);
                    subscriber.onNext(number);
                } else {
                    view.pickContactPhone(contact, numbers);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<String>() {
                    @Override
                    public void onNext(String number) {
                        addNumberForContact(contact, number);
                    }
                });
    }

    @Override
    public void addNumberForContact(CombinedContact contact, String number) {
        // If the contact is already selected, put replaces its number and keeps its original place
        // in the order, yet addContactToSelected is still called again.
        selectedNumbers.put(contact, number);
        view.addContactToSelected(contact);
        collectMarkedAndNotify();
    }

    @Override
    public void deselectUser(CombinedContact contact) {
        // If the contact was not selected, no analytics event is logged and the view is not
        // called.
        if (selectedNumbers.remove(contact) == null) {
            return;
        }
        AnalyticsHolder.logEvent("click209", "deselect-user");
        view.removeContactFromSelected(contact);

        collectMarkedAndNotify();
    }

    @Override
    public void toggleUser(CombinedContact contact) {
        // The choice depends on whether the contact is a key of the map, not on the number stored
        // for it.
        if (selectedNumbers.containsKey(contact)) {
            deselectUser(contact);
        } else {
            selectUser(contact);
        }
    }

    @Override
    public void search(@NonNull String search) {
        this.search = search;
        requestData();
    }

    @Override
    public Collection<String> getSelectedUsersPhones() {
        return selectedNumbers.values();
    }

    private void collectMarkedAndNotify(){
        view.updateMarksInAdapter(selectedNumbers != null ? selectedNumbers.keySet() : null);
        setupNextButton();
    }

    private void setupNextButton() {
        // The next button is enabled once at least one contact is selected, and the social banner
        // is always set to the opposite state.
        boolean isNextButtonVisible = selectedNumbers != null && selectedNumbers.size() > 0;
        view.setNextButtonEnabled(isNextButtonVisible);
        view.setSocialBannerVisible(!isNextButtonVisible);
    }

    @Override
    public Collection<CombinedContact> getSelectedContacts() {
        return selectedNumbers.keySet();
    }

    @Override
    public void loadFavorites(Context context) {
        Timber.d("loadFavorites");
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        Observable<List<CombinedContact>> observable = ContactsHelper.getRecommendedFriends(appContext);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<CombinedContact>>() {
                    @Override
                    public void onNext(List<CombinedContact> contacts) {
                        Timber.d("loadFavorites: %d, %b", contacts == null ? -1 : contacts.size(), view != ChooseFriendsViewInterface.NONE);
                        favorites = contacts;
                        // A new query runs only while a view is attached. Favorites that arrive
                        // before attach are used by the requestData that attach starts.
                        if (view != ChooseFriendsViewInterface.NONE) {
                            requestData();
                        }
                    }
                });
    }


    /**
     * Carries the favorites and contacts lists from zipWith to onNext. Either list may be null.
     */
    private static class ContactsData {
        final List<CombinedContact> favorites;
        final List<CombinedContact> contacts;

        private ContactsData(List<CombinedContact> favorites, List<CombinedContact> contacts) {
            this.favorites = favorites;
            this.contacts = contacts;
        }
    }

}
