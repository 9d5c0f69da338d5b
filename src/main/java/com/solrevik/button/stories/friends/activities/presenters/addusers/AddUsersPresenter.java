/*
 * Keeps the set of users picked on an add-users screen, keyed by user id, and pushes every change
 * to an attached view. Calls must run attach first: it stores the view, minimum count and
 * application context, then feeds the predefined ids through the same selectUser path a tap uses.
 * Each selection change updates the map, then the view's selected list, then the done button, then
 * the adapter marks, in that order. Starting an SMS conversation runs the database lookup or
 * creation on the io scheduler and reports the conversation id back on the main thread. detach
 * empties the map and swaps in the no-op view.
 */
package com.solrevik.button.stories.friends.activities.presenters.addusers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.InternalContactRawRepository;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.PhoneNumberUtils;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.utils.ConversationUtils;
import com.solrevik.button.utils.UserUtils;
import com.solrevik.button.utils.Utils;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddUsersPresenter implements AddUsersPresenterInterface {

    /**
     * Starts as the no-op view so calls made before attach or after detach are discarded.
     */
    private AddUsersViewInterface view = AddUsersViewInterface.NONE;
    // key is user id
    private Map<Long, CombinedContact> users = new HashMap<>();
    /**
     * Threshold compared against the map size in checkUsersNumAndSetDoneButton.
     */
    private int minUserCount;

    private Context context;

    @Override
    public void attach(AddUsersViewInterface view, Context context, Set<Long> predefinedUsers, int minUserCount) {
        // View and threshold are assigned before the predefined users are added, so those
        // selections reach this view and the done button uses the new minimum.
        this.view = view;
        this.minUserCount = minUserCount;
        this.context = context.getApplicationContext();

        addPredefinedUsers(context, predefinedUsers);
    }

    @Override
    public void detach() {
        // Runs before the view is reset so the real view still receives enableDoneButton(false,
        // 0).
        clearUsers();
        view = AddUsersViewInterface.NONE;
    }

    private void addPredefinedUsers(Context context, Set<Long> userIds) {
        if (userIds != null && !userIds.isEmpty()) {
            List<CombinedContact> contacts = CombinedContactRepository.getAllCombinedContactsForUserIds(context, userIds);
            if (contacts != null) {
                for (CombinedContact contact : contacts) {
                    // Goes through the toggling path: if the repository returns two contacts with
                    // the same user id, the second one removes the first from the map.
                    selectUser(contact);
                }
            }
        }
    }

    @Override
    public void selectUser(final CombinedContact contact) {
        AnalyticsHolder.logEvent("click208", "select-user");

        // user state 4 is the assistance chat
        if (Values.equal(contact.getUserItem().getUserState(), 4)) {
            view.showAssistanceChat();
        } else {
            // True only when the contact was newly added; a removal or a contact with no user id
            // both lead to removeContactFromSelected.
            if (switchUserSelection(contact)) {
                view.addContactToSelected(contact);
            } else {
                view.removeContactFromSelected(contact);
            }

            checkUsersNumAndSetDoneButton();

            collectMarkedAndNotify();
        }
    }

    @Override
    public void addUser(CombinedContact contact) {
        AnalyticsHolder.logEvent("click208", "select-user");

        // Unlike selectUser this never toggles: an already selected id is overwritten and stays
        // selected.
        addUserInternal(contact);

        checkUsersNumAndSetDoneButton();

        collectMarkedAndNotify();
    }

    @Override
    public void deselectUser(CombinedContact contact) {
        // Logging and view updates happen only when an entry was actually removed, so deselecting
        // an unselected contact does nothing.
        if (users.remove(contact.getUserId()) != null) {
            AnalyticsHolder.logEvent("click209", "deselect-user");

            view.removeContactFromSelected(contact);

            checkUsersNumAndSetDoneButton();

            collectMarkedAndNotify();
        }
    }

    @Override
    public void startSmsOut(final CombinedContact contact) {
        Observable.fromCallable(new Callable<Long>() {

            @Override
            public Long call() throws Exception {
                return prepareSmsOutConversation(contact);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Long>() {
                    @Override
                    public void onNext(Long conversationId) {
                        // prepareSmsOutConversation returns -1 when no conversation was resolved,
                        // including when the user must first pick a number, so nothing is opened
                        // then.
                        if (conversationId > 0) {
                            view.startConversation(conversationId);
                        }
                    }
                });
    }

    private long prepareSmsOutConversation(CombinedContact contact) {
        // Stays -1 on every path except the single-number branch.
        long conversationId = -1;

        Timber.d("Start SMS Out: %s", contact);

        InternalContact internalContact = contact.getInternalContact();
        if (internalContact == null) {
            Timber.w("startSmsOut: No internalContact: %s", contact);
        } else {
            List<InternalContactRaw> raws = InternalContactRawRepository.getInternalContactRaws(context, contact.getInternalId(), 10);
            if (raws == null || raws.isEmpty()) {
                Timber.w("startSmsOut: No msisdns: %s", contact);
            } else {
                // With several numbers the view is asked to choose, and no conversation is opened
                // here; the chosen number can then be sent to startSmsOut(String).
                if (raws.size() > 1) {
                    Timber.d("startSmsOut: select number: %s", contact);

                    final List<Pair<String, String>> labelAndNumbers = new ArrayList<>();
                    UserUtils.collectUniquePhoneNumbers(context, internalContact, new UserUtils.PhoneNumberProcessor() {
                        @Override
                        public void process(String label, String number) {
                            labelAndNumbers.add(new Pair<>(label, number));
                        }
                    });

                    view.selectNumberForSms(contact.getDisplayName(), labelAndNumbers);
                } else {
                    InternalContactRaw raw = raws.get(0);
                    // An existing SMS-out conversation for this msisdn is reused; a new one is
                    // created only when the lookup returns null.
                    ConversationItem conversationItem = ConversationRepository.getSmsOutConversation(context, raw.getMsisdn());
                    if (conversationItem == null) {
                        conversationItem = ConversationUtils.createSmsOutConversation(context, raw);
                    }
                    conversationId = conversationItem.getId();
                }
            }
        }

        return conversationId;
    }


    @Override
    public void startSmsOut(final String number) {
        Observable
                .fromCallable(new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        // The digits-only form is the lookup key, while the number as given is
                        // also handed to the creation call.
                        String msisdn = PhoneNumberUtils.getOnlyDigits(number);
                        ConversationItem conversation = ConversationRepository.getSmsOutConversation(context, msisdn);
                        if (conversation == null) {
                            conversation = ConversationUtils.createSmsOutConversation(context, msisdn, number);
                        }
                        return conversation.getId();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Long>() {
                    @Override
                    public void onNext(Long conversationId) {
                        if (conversationId > 0) {
                            view.startConversation(conversationId);
                        }
                    }
                });
    }

    private void collectMarkedAndNotify() {
        // The key set passed is a live view of the map, not a copy, so it reflects later selection
        // changes.
        view.updateMarksInAdapter(users != null ? users.keySet() : null);
    }

    private void checkUsersNumAndSetDoneButton() {
        final int usersNum = getUsersCount();

        // Example: with minUserCount 2, one selected user gives enableDoneButton(false, 1) and two
        // give enableDoneButton(true, 2).
        view.enableDoneButton(usersNum >= minUserCount, usersNum);
    }

    @Override
    public void clearUsers() {
        users.clear();
        view.enableDoneButton(false, 0);
    }

    @Override
    public int getUsersCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public List<String> getUserSeqs() {
        if (users == null || users.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<String> userSeqs = new ArrayList<>();
            // Order follows HashMap iteration, not the order users were selected; contacts without
            // a user item are skipped.
            List<CombinedContact> userList = getContacts();

            for (CombinedContact contact: userList) {
                UserItem user = contact.getUserItem();
                if (user != null) {
                    userSeqs.add(user.getSeq());
                }
            }
            return userSeqs;
        }
    }

    @Override
    @NonNull
    public long[] getUserIds() {
        long[] ids;
        if (users == null) {
            ids = new long[0];
        } else {
            Set<Long> userIds = users.keySet();
            // Boxes the key set into a Long array and converts it to a primitive long array, in
            // map iteration order.
            ids = Utils.toPrimitive(userIds.toArray(new Long[userIds.size()]));
        }
        return ids;
    }

    public List<CombinedContact> getContacts() {
        // Returns a new list, so callers can change it without touching the selection map.
        return new ArrayList<>(users.values());
    }

    private boolean switchUserSelection(CombinedContact contact) {
        boolean selected = false;
        if (contact == null || contact.getUserId() == null) {
            Timber.e("Null contact or user id");
        } else {
            Long userId = contact.getUserId();
            if (users.containsKey(userId)) {
                users.remove(userId);
            } else {
                users.put(userId, contact);
                selected = true;
            }
        }
        return selected;
    }

    private void addUserInternal(CombinedContact contact) {
        if (contact == null || contact.getUserId() == null) {
            Timber.e("Null contact or contact id");
        } else {
            users.put(contact.getUserId(), contact);
        }
    }
}
