package com.solrevik.button.websocket;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.NameHelper;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.InternalContactRawRepository;
import com.solrevik.button.db.model.repository.InternalContactRepository;
import com.solrevik.button.db.model.repository.NewsItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.users.BENewFriendAdded;
import com.solrevik.button.eventbus.users.BENewUsersAdded;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.EventTypes;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.friends.ScanAddressBook3;
import com.solrevik.button.websocket.modelprocessors.UserItemProcessor;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.LazyList;

/**
 * This singleton sends contacts changed since the stored index to the server in batches of
 * MAX_CONTACTS_IN_ONE_REQUEST. Only one run is active at a time, and a call made during a run is
 * replayed after the last batch's successful reply.
 */
public class SendContactsManager {
    private static final SendContactsManager INSTANCE = new SendContactsManager();

    /**
     * Sets the batch size. For example, 120 contacts are sent as 3 requests of 50, 50 and 20.
     */
    private static final int MAX_CONTACTS_IN_ONE_REQUEST = 50;

    /**
     * alreadyStarted stays true from the start of a run until the last batch's reply (or failure)
     * is processed, or until no updated contacts are found.
     */
    private final AtomicBoolean alreadyStarted = new AtomicBoolean();
    private volatile boolean syncedOrPending;
    private volatile Runnable pendingRunnable;

    public static SendContactsManager getInstance() {
        return INSTANCE;
    }

    private SendContactsManager() {

    }

    public void sendContacts(final Context context, final WebsocketManager websocketManager, final AtomicInteger taskCounter,
                             final OnCompleteListener onCompleteListener) {
        Timber.i("Send contacts");

        // This is set on every call, and nothing in this class sets it back to false.
        syncedOrPending = true;
        if(alreadyStarted.getAndSet(true)) {
            // Only one pending call is kept, so a later call during the same run replaces the
            // arguments of an earlier one.
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    sendContacts(context, websocketManager, taskCounter, onCompleteListener);
                }
            };

            Timber.i("Send contacts already started");
        }
        else {
            SharedPreferences preferences = PreferencesHelper.getPreferences(context);
            int lastIndex = preferences.getInt("LAST_SCAN_CONTACTS_INDEX", 0);

            LazyList<InternalContact> lazyList = null;
            try {
                lazyList = InternalContactRepository.getUpdatedContacts(context, lastIndex);
                if(lazyList != null && lazyList.size() > 0) {
                    final int contactsSize = lazyList.size();
                    // This is ceiling division. For example, 120 gives 2 + 1 = 3 requests and 100
                    // gives exactly 2.
                    final int requests = contactsSize / MAX_CONTACTS_IN_ONE_REQUEST + (contactsSize % MAX_CONTACTS_IN_ONE_REQUEST > 0 ? 1:0);

                    Timber.d("sendContacts: contactsSize=%d, requests=%s", contactsSize, requests);
                    for (int i = 0; i < requests; i++) {

                        // The batch index is captured for the response handler. Only the batch
                        // with index requests - 1 finishes the run.
                        final int current = i;

                        final ScanAddressBook3.Builder builder = new ScanAddressBook3.Builder();
                        final int startIndex = i * MAX_CONTACTS_IN_ONE_REQUEST;
                        // The last batch takes only what remains. For 120 contacts, i = 2 gives
                        // 120 - 100 = 20.
                        int endSize = Math.min(contactsSize - startIndex, MAX_CONTACTS_IN_ONE_REQUEST);
                        final int endIndex = startIndex + endSize;
                        final List<InternalContact> internalContacts = lazyList.subList(startIndex, endIndex);

                        if (internalContacts.size() != 0) {
                            builder.withInternalContacts(internalContacts);
                            ScanAddressBook3 scanAddressBook = builder.build(websocketManager.getRequestId());

                            // Counts outstanding requests. Each response lowers the count, even
                            // one that is ignored below.
                            taskCounter.incrementAndGet();
                            websocketManager.send(scanAddressBook, new WebsocketManager.ResponseListener() {
                                @Override
                                public void response(final ButtonEvent response) {
                                    // The count is lowered before the type check, so responses
                                    // that are not replies still release it.
                                    taskCounter.decrementAndGet();

                                    // only reply events (type 4) are processed
                                    if(response == null || response.getType() != EventTypes.REPLY) {
                                        if(current == requests - 1) {
                                            alreadyStarted.set(false);
                                        }
                                        return;
                                    }

                                    DatabaseOperationHelper.handleInTransaction(context, new Runnable() {
                                        @Override
                                        public void run() {
                                            processResponse(context, response, current, requests, internalContacts, onCompleteListener);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
                else {
                    Timber.d("sendContacts: UpdatedContacts=%d", lazyList == null ? -1 : lazyList.size());

                    // With nothing to send, the run ends here without calling the listener or
                    // replaying a pending call.
                    alreadyStarted.set(false);
                }
            } finally {
                // The list is closed even if building or sending a batch throws.
                if (lazyList != null) {
                    lazyList.close();
                }
            }
        }
    }

    /**
     * On a true result, this marks the batch's contacts and their raw entries as synced and
     * applies the user relations the server returned. The batch with index requests - 1 then
     * completes the run.
     */
    private void processResponse(Context context, ButtonEvent response, int current, int requests,
                                 List<InternalContact> internalContacts, OnCompleteListener onCompleteListener) {
        // The cast relies on the caller passing only responses of type 4.
        Reply reply = (Reply)response;
        if(!reply.isResult()) {
            Timber.d("SendContactsManager result false");
            if(current == requests - 1) {
                alreadyStarted.set(false);
            }
        }
        else {
            for (InternalContact internalContact : internalContacts) {
                internalContact.setSynced(true);
                InternalContactRepository.update(context, internalContact);

                List<InternalContactRaw> rawList = internalContact.getInternalContactRawList();
                if (rawList != null) {
                    for (InternalContactRaw raw : rawList) {
                        raw.setSynced(true);
                        InternalContactRawRepository.update(context, raw);
                    }
                }
            }

            //after message, server responds with list of userItems that are in button
            //these users should have status "friend" if they are not already button users
            JsonNode respNode = reply.getResponse();
            if (respNode != null) {
                JsonNode respUserNode = respNode.path("users");
                if(respUserNode.isObject()) {
                    ObjectNode node = (ObjectNode)respUserNode;
                    int size = node.size();
                    if (size > 0) {
                        handleInternalAndUserRelation(node, context);
                    }
                    else {
                        Timber.d("SendContactsManager: no users");
                    }
                }
                else {
                    Timber.d("SendContactsManager: no users node");
                }
            }
            else {
                Timber.d("SendContactsManager: no Response");
            }

            //last one also synced
            if(current == requests - 1) {
                PreferencesHelper.getPreferences(context).edit()
                    .putBoolean("PENDING_SEND_CONTACTS", false)
                    .putBoolean("FIRST_SEND_CONTACTS_COMPLETED", true).apply();

                //for ui
                if(onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }

                // The flag is cleared before the replay, so the replayed call starts a new run
                // instead of queuing itself again.
                alreadyStarted.set(false);

                Timber.d("SendContactsManager: done, has pending: %s", pendingRunnable != null);
                Runnable pending = pendingRunnable;
                pendingRunnable = null;
                if(pending != null) {
                    // The replay runs directly on this thread, inside the current processing
                    // callback.
                    pending.run();
                }
            }

        }
    }

    /**
     * Expects "users" to map a decimal internal contact id to an object. That object maps each seq
     * to either a boolean or a text state.
     */
    private void handleInternalAndUserRelation(ObjectNode nodeObj, Context appContext) {
        Timber.d("handleInternalAndUserRelation: %d", nodeObj.size());

        Iterator<String> iterator = nodeObj.fieldNames();

        if(iterator == null) {
            return;
        }

        while (iterator.hasNext()) {
            String idStr = iterator.next();
            if(idStr == null) {
                Timber.e("handleInternalAndUserRelation null ID");
                continue;
            }

            long internalId = -1;
            try {
                // Keys that are not numbers are logged and skipped.
                internalId = Long.parseLong(idStr);
            }
            catch (NumberFormatException ignored) {
                Timber.e("Invalid ID: %s", idStr);
                continue;
            }

            JsonNode node = nodeObj.path(idStr);

            Timber.e("handleInternalAndUserRelation: size=%d", node.size());
            if(!node.isObject()) {
                Timber.e("handleInternalAndUserRelation no node: %s", idStr);
                continue;
            }

            Iterator<String> seqs = node.fieldNames();
            if(seqs == null) {
                Timber.e("handleInternalAndUserRelation seqs null");
                continue;
            }

            // Collects the seqs that end in user state 1, 2 or 3 for this internal id.
            List<String> friends = new ArrayList<>();
            while (seqs.hasNext()) {
                processInternalAndUserRelation(appContext, seqs, internalId, node, friends);
            }

            //after all of that we notify the user that new friend is added,
            //we can post users that have multiple internal ids, but it's not enterely true
            if(!friends.isEmpty()) {
                EventBus.getDefault().post(new BENewFriendAdded(friends));
            }


            //we have to check if ID was related to some users before
            //and we should notify that user is no longer related to some user
            //one example: a contact changes his email address, the server no longer
            //reports the old relation but reports a new one, meaning that we should check
            //the relations of all internal id and users that we didnt touch
            checkOldRelations(appContext, internalId, friends);
        }
    }

    /**
     * Posts the seqs of users already linked to this internal id through a combined contact but
     * missing from friends. For example, if a, b and c are linked and friends is [a], then [b, c]
     * is posted. Seqs reported with a state outside 1 to 3 are not in friends, so they count as
     * old too.
     */
    private void checkOldRelations(Context context, long internalId, List<String> friends) {
        List<CombinedContact> contacts = CombinedContactRepository
                .getAllCombinedContactsForInternalId(context, internalId);

        if(contacts != null) {
            List<String> seqs = new ArrayList<>(contacts.size());

            for (CombinedContact contact : contacts) {
                UserItem userItem = contact.getUserItem();
                if(userItem != null) {
                    String seq = userItem.getSeq();

                    if(!friends.contains(seq)) {
                        //was related before, but was not reported as friend by backend
                        seqs.add(seq);
                    }
                }
            }

            Timber.d("checkOldRelations: %d, %s", internalId, seqs);

            if(!seqs.isEmpty()) {
                EventBus.getDefault().post(new BENewUsersAdded(seqs));
            }
        }
    }

    /**
     * Each call consumes exactly one seq from the shared iterator. The caller loops while hasNext
     * is true.
     */
    private void processInternalAndUserRelation(Context appContext, Iterator<String> seqs, long internalId,
                                                JsonNode node, List<String> friends) {
        final String seq = seqs.next();
        if(TextUtils.isEmpty(seq)) {
            Timber.d("processInternalAndUserRelation: empty seq");
            return;
        }

        //users can be in different states - they can be note user, it means that this string is just a phone number
        //they can be a button user or they can be list of users on the backend side

        final int inviteState;
        final int userState;

        final JsonNode friendTypeNode = node.path(seq);
        // A boolean maps true to state 1 and false to state 0, always with invite state 0. A value
        // that is neither boolean nor text skips this seq.
        if(friendTypeNode.isBoolean()) {
            boolean isFriend = friendTypeNode.booleanValue();
            userState = isFriend ? 1 : 0;
            inviteState = 0;
        }
        else if(friendTypeNode.isTextual()) {
            final String type = friendTypeNode.asText();

            userState = UserItemProcessor.getUserState(type);
            inviteState = UserItemProcessor.getInviteState(type);
        }
        else {
            Timber.d("processInternalAndUserRelation: no friendTypeNode");
            return;
        }

        Timber.d("processInternalAndUserRelation: %s, %s", seq, userState);

        UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
        // An unknown seq gets a new, unsaved UserItem whose information is marked as not
        // initialized.
        if(userItem == null) {
            Timber.d("processInternalAndUserRelation: create");

            userItem = new UserItem();
            userItem.setSeq(seq);
            userItem.setInformationInitialized(false);
        }
        else {
            //we should be careful with main user
            if(isTrue(userItem.getIsMainUser())) {
                Timber.d("processInternalAndUserRelation: main user");

                return;
            }

            // friend states: 1, 2 and 3
            if(Values.in(userState, 1, 2, 3)) {
                userItem.setInformationInitialized(false);
            }
        }
        userItem.setUserState(userState);
        userItem.setInviteState(inviteState);

        if(Values.in(userState, 1, 2, 3)) {
            friends.add(seq);
        }

        // A null id means the item has not been saved yet. It is inserted here, so it has an id
        // for the lookups below.
        if(userItem.getId() == null) {
            Timber.d("processInternalAndUserRelation: insert %s", userItem);

            UserItemRepository.insert(appContext, userItem);
        }
        else {
            Timber.d("processInternalAndUserRelation: update %s", userItem);

            UserItemRepository.update(appContext, userItem);
        }

        CombinedContactRepository.updateStateForUserItem(appContext, userItem);

        //we need to update the combined contact with new user info - because first name first last name or name
        //might be different

        final UserItem finalUserItem = userItem;

        // The exact pair is looked up first, then partial rows that use -1 for the missing side.
        // If both partial rows exist, the internal one is kept and the user-only one is deleted,
        // leaving one row for the pair.
        CombinedContact resultContact = CombinedContactRepository.getCombinedContact(appContext, finalUserItem.getId(), internalId);
        if(resultContact == null) {
            CombinedContact contactUserItem = CombinedContactRepository.getCombinedContact(appContext, finalUserItem.getId(), -1L);
            CombinedContact contactInternal = CombinedContactRepository.getCombinedContact(appContext, -1L, internalId);

            Timber.d("processInternalAndUserRelation: %s, %s", contactUserItem, contactInternal);

            if(contactUserItem != null || contactInternal != null) {
                if(contactInternal != null) {
                    //we get InternalContact, cause it definitely exists already
                    //or we create new combined contact if else

                    resultContact = contactInternal;

                    if(contactUserItem != null) {
                        CombinedContactRepository.deleteAsync(appContext, contactUserItem);
                    }
                }
                else {
                    //contactInternal is null, meaning that it does still not exist , but userItem one exists, so this one will be used
                    resultContact = contactUserItem;
                }
            }
        }
        else {
            Timber.d("processInternalAndUserRelation: found %s", resultContact);
        }

        if(resultContact == null) {
            //we create new one if none existing
            resultContact = new CombinedContact();
        }

        InternalContact internalContact = null;
        // -1 means no internal contact, so the name can only come from the user item.
        if(internalId != -1) {
            //we first try to get it over the internal id and return null if not found
            internalContact = InternalContactRepository.getInternalContactItem(appContext, internalId);

            if(internalContact != null) {
                //if display name inside internal contact is valid we use it in combined contact
                //else we use a newly combined firstname lastname
                String internalName = NameHelper.combineName(internalContact);
                internalName = TextUtils.isEmpty(internalName) ? null : internalName;

                resultContact.setDisplayName(internalName);
                resultContact.setFirstName(internalContact.getFirstName());
                resultContact.setLastName(internalContact.getLastName());
            }
        }

        //if we could not find valid name in internal contact we use  the user item one
        if(internalContact == null || TextUtils.isEmpty(internalContact.getDisplayName())) {
            String combinedName = NameHelper.combineName(finalUserItem);
            combinedName = TextUtils.isEmpty(combinedName) ? null : combinedName;

            resultContact.setDisplayName(combinedName);
            resultContact.setFirstName(finalUserItem.getFirstName());
            resultContact.setLastName(finalUserItem.getLastName());
        }

        resultContact.setInternalId(internalId);
        resultContact.setUserId(finalUserItem.getId());
        resultContact.setUserItemState(finalUserItem.getUserState());
        resultContact.setUserItemActive(finalUserItem.getActive());

        if(resultContact.getId() == null) {
            CombinedContactRepository.insert(appContext, resultContact);
        }
        else {
            CombinedContactRepository.update(appContext, resultContact);

            //if we have a newsItem we have to update title data
            //it can also be user, because he might change first name last name or just name
            if(equal(finalUserItem.getInviteState(), 3)) {
                NewsItemRepository.updateSuggestedNewsItem(appContext, resultContact);
            }
        }

        // State 1 also removes any news item for this user.
        if(userState == 1) {
            //we reach here, this means we no longer are in suggestion list
            //we have to delete suggested newsItem here
            NewsItemRepository.deleteNewsItemWithUserId(appContext, userItem.getId());
        }
    }

    /**
     * A null Integer never equals b.
     */
    private  static boolean equal(Integer a, int b) {
        return (a != null && a == b);
    }

    /**
     * A null value counts as false.
     */
    private static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    //this method is thread save, and reading a volatile should be saver than synchronizing
    public boolean isSyncedOrPending() {
        return syncedOrPending;
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
