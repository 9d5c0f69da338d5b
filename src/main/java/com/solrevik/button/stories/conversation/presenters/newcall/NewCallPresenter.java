/*
 * Backs a new-call screen. It loads contacts matching currentSearch and shows them in the view,
 * builds the label and number pairs for a picked contact, and starts a contact scan when
 * permission allows. setCurrentSearch only stores the text; the next requestCombinedUsers call
 * uses it. Progress shown in the view follows contact refresh callbacks and scan start results.
 */
package com.solrevik.button.stories.conversation.presenters.newcall;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Pair;

import com.solrevik.button.contacts.internal.ContactsHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepositoryRx;
import com.solrevik.button.network.services.contacts.ScanContactsService;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.utils.PhoneNumberHelper;
import com.solrevik.button.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewCallPresenter implements NewCallPresenterInterface, ContactsHelper.ContactsUpdateListener {
    private static final String ANDROID_PERMISSION_READ_CONTACTS = Manifest.permission.READ_CONTACTS;
    private Context appContext;
    private NewCallViewInterface view = NewCallViewInterface.NONE;
    /**
     * Latest contact-list subscription, replaced on each request.
     */
    private Subscription subscription;
    /**
     * Filter used by the next requestCombinedUsers, and null until it is set.
     */
    private String currentSearch;

    @Override
    public void attach(Context context, NewCallViewInterface view) {
        // The context must be non-null here, unlike in the avatar presenter.
        this.appContext = context.getApplicationContext();
        this.view = view;
    }

    @Override
    public void detach() {
        // The contact-list subscription keeps running, and its updates then go to the no-op view.
        this.view = NewCallViewInterface.NONE;
    }

    @Override
    public void selectedUser(final CombinedContact user) {
        // A null contact is ignored, and view.call is not made.
        if (user != null) {
            final List<Pair<String, String>> labelAndNumbers = new ArrayList<>();
            InternalContact internalContact = user.getInternalContact();
            UserItem userItem = user.getUserItem();
            // A contact with an internal entry offers all its unique numbers; otherwise the one
            // verified number from the user item is used, if any. The list may end up empty.
            if (internalContact != null) {
                UserUtils.collectUniquePhoneNumbers(appContext, internalContact, new UserUtils.PhoneNumberProcessor() {
                    @Override
                    public void process(String label, String number) {
                        labelAndNumbers.add(new Pair<>(label, number));
                    }
                });
            } else {
                Pair<String, String> labelAndNumber = PhoneNumberHelper.getVerifiedNumber(appContext, userItem);
                if (labelAndNumber != null) {
                    labelAndNumbers.add(labelAndNumber);
                }
            }
            String seq = null;
            // A sequence value is passed only when the user state equals 1; otherwise null is
            // passed.
            if (userItem != null && Values.equal(userItem.getUserState(), 1)) {
                seq = userItem.getSeq();
            }
            view.call(labelAndNumbers, user.getId(), seq, user.getDisplayName());
        }
    }

    @Override
    public void requestCombinedUsers() {
        if (appContext != null) {
            if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
            // Debounce delivers a list only after 500 ms with no newer one. For example, lists at
            // 0 and 300 ms yield only the second, delivered at 800 ms.
            subscription = CombinedContactRepositoryRx
                    .getAllCombinedContacts(appContext, currentSearch, true, true)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .subscribe(new SimpleObserver<List<CombinedContact>>() {
                        @Override
                        public void onNext(List<CombinedContact> combinedContacts) {
                            view.updateCombinedContactsList(combinedContacts);
                        }
                    });
        }
    }

    @Override
    public void forceSyncContacts() {
        // Without the contacts read permission, nothing happens.
        if (ActivityCompat.checkSelfPermission(appContext, ANDROID_PERMISSION_READ_CONTACTS) == PackageManager.PERMISSION_GRANTED){
            boolean got = ScanContactsService.startScanContacts(appContext, true);
            // Progress is shown only when the start call returns false and ContactsHelper reports
            // that no scan has started.
            if (!got && !ContactsHelper.getInstance(appContext).isScanStarted()) view.showProgress();
        }
    }

    @Override
    public void setCurrentSearch(String currentSearch) {
        this.currentSearch = currentSearch;
    }

    /**
     * Comes from ContactsHelper.ContactsUpdateListener, not from the presenter interface.
     */
    @Override
    public void refreshing(boolean refresh) {
        if (refresh) view.showProgress();
        else view.hideProgress();
    }
}
