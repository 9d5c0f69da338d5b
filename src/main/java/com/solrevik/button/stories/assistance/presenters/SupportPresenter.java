/*
 * Runs a support chat screen on top of a local message database. It loads the main user, the
 * conversation row, the assistant's contact and the message list on background threads, and hands
 * each result to the attached view. attachView must come first: it stores the application context
 * that every query and the AssistanceManager lookup need, loads or creates the conversation's
 * draft, and registers for connection state. detachView drops the view and cancels the stored
 * subscriptions. Sending, forwarding, connecting and disconnecting are queued on one single-thread
 * executor, so they run one after another in call order, while text search reuses the latest
 * message observable to report matching positions.
 */
package com.solrevik.button.stories.assistance.presenters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;

import com.solrevik.button.R;
import com.solrevik.button.ServiceHelper;
import com.solrevik.button.db.Utils;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepositoryRx;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.stories.assistance.AssistanceManager;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.conversation.adapters.ConversationMessageAdapter;
import com.solrevik.button.stories.conversation.presenters.conversation.ConversationPresenter;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * While a view is attached, this presenter is also the AssistanceManager state listener, so
 * connection changes reach the view through onState.
 */
public class SupportPresenter implements SupportPresenterInterface, AssistanceManager.StateListener {

    /**
     * Holds the application context, not the activity one, and is set only when attachView
     * receives a non-null context. Each query observable fails with a "no context" error while
     * this is null.
     */
    private Context appContext;

    /**
     * Created lazily by getAssistanceManager from appContext, so it should not be used before
     * attachView has stored the context.
     */
    private AssistanceManager assistanceManager;

    /**
     * Starts as the NONE view, but detachView sets it to null, which is why every callback checks
     * for null before calling it. Results that arrive after detach are dropped.
     */
    private SupportViewInterface view = SupportViewInterface.NONE;

    // live cycle subscriptions
    private Subscription mainUserSubscription;
    /**
     * Each of these is unsubscribed before its request method subscribes again, so at most one
     * subscription per field is live at a time.
     */
    private Subscription conversationSubscription;
    private Subscription messagesSubscription;
    private Subscription conversationUserItems;
    private Subscription searchTextSubscription;
    /**
     * Holds the combined load started by requestUpdateScreen.
     */
    private Subscription subscription;

    /**
     * The query observables read this field when a subscriber arrives, not when they are built, so
     * a later attachView with another id changes what the next subscription loads. The value -1
     * from attachView means there is no conversation and skips draft handling, and the users query
     * rejects any id below 1.
     */
    private long conversationId;
    /**
     * Filled asynchronously by requestMainUser on the main thread, or synchronously by
     * messageInitialFilling if that load has not finished yet.
     */
    private UserItem mainUserItem;
    // current message for editing -- draft
    private MessageItem draftMessage;
    // operations with message based on rx and cached messages
    private Observable<ConversationPresenter.MessagesObject> messageObservable;
    // cached search text
    private String search;
    // rx subscription for search functionality -- input with filter
    private PublishSubject<String> searchPublisher;
    // list of messages for forwarding
    private ArrayList<Long> selectedMessages;

    // sending in separated thread
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    @Override
    public void attachView(Context context, SupportViewInterface view, long conversationId) {
        // A null context keeps the previously stored one instead of clearing it.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        // read main user after getting context for the first time
        if (mainUserItem == null) {
            // Requested only while no user has been loaded, so a later attach repeats the request
            // only if the first load failed or has not finished. The query runs on an io thread
            // after appContext above has been set.
            requestMainUser();
        }
        this.view = view;

        // The draft lookup uses the parameter because the field is only updated below. When no
        // draft exists, createDraftMessage inserts a new one for this conversation.
        if (conversationId != -1) {
            draftMessage = MessageItemRepository.getDraftMessageForConversation(appContext, conversationId);
            if (draftMessage == null) {
                createDraftMessage(conversationId);
            }
        }

        this.conversationId = conversationId;
        // restore rx subscription for search text field if it's already was exist
        if (!TextUtils.isEmpty(search)) {
            // Search text kept from before detachView means the user was searching, so the
            // debounced pipeline is rebuilt for the next keystrokes.
            subscribeForSearchText();
        }
        // setStateListener returns the manager's current state, which is pushed to the view right
        // away instead of waiting for the next onState.
        int state = getAssistanceManager().setStateListener(this);
        handleConnectState(state);
    }

    /**
     * Shared by attachView and onState. It passes the connection state to the view and then asks
     * for a full screen refresh.
     */
    private void handleConnectState(int state) {
        if (view != null) {
            view.setConnectState(state);
            view.updateScreen();
        }
    }

    /**
     * Builds the debounced search pipeline. searchText pushes each keystroke into a fresh
     * PublishSubject, and debounce passes on only a value followed by 500 ms of silence, so typing
     * "a", "ab" and "abc" quickly yields a single search. Each value that gets through subscribes
     * to the current messageObservable again and maps the message list into match positions.
     */
    private void subscribeForSearchText() {

        searchPublisher = PublishSubject.create();
        searchTextSubscription = searchPublisher
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe(new SimpleObserver<String>() {
                    @Override
                    public void onNext(String searchText) {
                        // There is nothing to search until requestConversationMessages or
                        // requestUpdateScreen has built a message observable.
                        if (messageObservable == null) {
                            return;
                        }

                        // No observeOn follows the map, so searchItemsUpdated is called on the
                        // thread that emits the result rather than the main thread.
                        messageObservable
                                .map(new Func1<ConversationPresenter.MessagesObject, ConversationPresenter.MessagesObject>() {
                                    @Override
                                    public ConversationPresenter.MessagesObject call(ConversationPresenter.MessagesObject messagesObjectLocal) {
                                        // The field search is read instead of the emitted value,
                                        // so the latest text wins. An empty text sets the
                                        // positions to null, while a search with no match leaves
                                        // an empty array.
                                        if (messagesObjectLocal.messageItems != null && !TextUtils.isEmpty(search)) {
                                            int count = messagesObjectLocal.messageItems.size();

                                            // init, clean results from old values -- for fail results
                                            messagesObjectLocal.searchTextPositions = null;

                                            // Matching is a case-insensitive substring test. With
                                            // search "Hel" and messages "hi", "Shell", a picture
                                            // and "HELLO", the positions are [1, 3], which are
                                            // indices into messageItems.
                                            final String searchText = search.toLowerCase();
                                            ArrayList<Integer> placesList = new ArrayList<>();
                                            for (int i = 0; i < count; i++) {
                                                MessageItem item = messagesObjectLocal.messageItems.get(i);
                                                // A null type is treated as text, and messages of
                                                // any other type are never matched.
                                                if (item.getType() == null || item.getType() == MessageItem.TYPE_TEXT) {
                                                    String messageText = item.getText();
                                                    if (!TextUtils.isEmpty(messageText)) {
                                                        messageText = messageText.toLowerCase();
                                                        if (messageText.contains(searchText)) {
                                                            placesList.add(i);
                                                        }
                                                    }
                                                }
                                            }
                                            // save found places in result
                                            messagesObjectLocal.searchTextPositions = new Integer[placesList.size()];
                                            placesList.toArray(messagesObjectLocal.searchTextPositions);
                                        } else {
                                            messagesObjectLocal.searchTextPositions = null;
                                        }
                                        return messagesObjectLocal;
                                    }
                                }).subscribeOn(Schedulers.io())
                                .subscribe(new SimpleObserver<ConversationPresenter.MessagesObject>() {
                                    @Override
                                    public void onNext(ConversationPresenter.MessagesObject messagesObjectLocal) {
                                        if (view != null) {
                                            view.searchItemsUpdated(messagesObjectLocal);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Ends the search pipeline: the debounce subscription is cancelled, and the subject is
     * completed and cleared so the next searchText builds a new one. The cached search text is
     * kept.
     */
    private void unsubscribeForSearchText() {

        if (searchTextSubscription != null && !searchTextSubscription.isUnsubscribed()) {
            searchTextSubscription.unsubscribe();
        }
        searchTextSubscription = null;

        if (searchPublisher != null) {
            searchPublisher.onCompleted();
            searchPublisher = null;
        }
    }

    /**
     * Loads the main user from the repository on an io thread and stores it on the main thread. A
     * missing context, a missing user or a repository exception each end as an error passed to
     * SimpleObserver, leaving mainUserItem unchanged.
     */
    @Override
    public void requestMainUser() {

        // case: the view is destroyed. save load on device
        if (mainUserSubscription != null && !mainUserSubscription.isUnsubscribed()) {
            // Cancels a still-running earlier load so two results cannot both set the field.
            mainUserSubscription.unsubscribe();
        }

        final Observable<UserItem> mainUserObservable = Observable.create(new Observable.OnSubscribe<UserItem>() {
            @Override
            public void call(Subscriber<? super UserItem> subscriber) {
                // A subscriber that unsubscribed before the work starts gets nothing, not even
                // completion.
                if (!subscriber.isUnsubscribed()) {

                    if (appContext == null) {
                        subscriber.onError(new Throwable("no context"));
                        return;
                    }

                    try {
                        UserItem userItem = UserItemRepository.getMainUserItem(appContext);
                        if (userItem != null) {
                            subscriber.onNext(userItem);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Throwable("no main user"));
                        }
                    } catch (Throwable error) {
                        subscriber.onError(error);
                    }
                }
            }
        });

        mainUserSubscription = mainUserObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserItem>() {
                    @Override
                    public void onNext(UserItem userItem) {
                        mainUserItem = userItem;
                    }
                });
    }

    /**
     * Loads the conversation row and hands it to the view on the main thread. A missing row or
     * context arrives as an error, never as a null item.
     */
    @Override
    public void requestConversationItem() {

        // case: the view is destroyed. save load on device
        if (conversationSubscription != null && !conversationSubscription.isUnsubscribed()) {
            conversationSubscription.unsubscribe();
        }

        Observable<ConversationItem> conversationItemObservable = getConversationItemObservable();

        conversationSubscription = conversationItemObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<ConversationItem>() {
                    @Override
                    public void onNext(ConversationItem conversationItem) {
                        if (view != null) {
                            view.conversationItemUpdated(conversationItem);
                        }
                    }
                });
    }

    /**
     * Shared by requestConversationItem and requestUpdateScreen. conversationId is read when a
     * subscriber arrives, so each subscription queries the id current at that moment. The
     * observable emits one item and completes, or emits an error.
     */
    @NonNull
    private Observable<ConversationItem> getConversationItemObservable() {

        return Observable.create(new Observable.OnSubscribe<ConversationItem>() {
            @Override
            public void call(Subscriber<? super ConversationItem> subscriber) {
                if (!subscriber.isUnsubscribed()) {

                    if (appContext == null) {
                        subscriber.onError(new Throwable("no context"));
                        return;
                    }

                    try {
                        ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
                        if (conversationItem != null) {
                            subscriber.onNext(conversationItem);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Throwable("no conversation item"));
                        }
                    } catch (Throwable error) {
                        subscriber.onError(error);
                    }
                }
            }
        });
    }

    /**
     * Follows the same pattern as requestConversationItem, this time for the list of contacts
     * shown for the conversation.
     */
    @Override
    public void requestConversationUsers() {

        // case: the view is destroyed. save load on device
        if (conversationUserItems != null && !conversationUserItems.isUnsubscribed()) {
            conversationUserItems.unsubscribe();
        }

        Observable<List<CombinedContact>> conversationUserObservable = getConversationUsersObservable();

        conversationUserItems = conversationUserObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<CombinedContact>>() {
                    @Override
                    public void onNext(List<CombinedContact> combinedContacts) {
                        if (view != null) {
                            view.conversationUsersUpdated(combinedContacts);
                        }
                    }
                });

    }

    /**
     * The list holds exactly one entry, the combined contact of the assistance user, and no
     * conversation members are queried. Ids below 1 fail before any database access. If
     * getAssistanceUser yields null, the getId call throws and the catch turns it into an error.
     */
    @NonNull
    private Observable<List<CombinedContact>> getConversationUsersObservable() {

        return Observable.create(new Observable.OnSubscribe<List<CombinedContact>>() {
            @Override
            public void call(Subscriber<? super List<CombinedContact>> subscriber) {
                if (!subscriber.isUnsubscribed()) {

                    if (appContext == null) {
                        subscriber.onError(new Throwable("no context"));
                        return;
                    }
                    if (conversationId < 1) {
                        subscriber.onError(new Throwable("wrong conversation id"));
                        return;
                    }

                    try {
                        UserItem assistanceUserItem = UserItemRepository.getAssistanceUser(appContext);
                        List<CombinedContact> conversationsUsers = new ArrayList<>();
                        CombinedContact assistantCombinedContact = CombinedContactRepository.getCombinedContactForUserId(appContext, assistanceUserItem.getId());
                        conversationsUsers.add(assistantCombinedContact);

                        subscriber.onNext(conversationsUsers);
                        subscriber.onCompleted();
                    } catch (Throwable error) {
                        subscriber.onError(error);
                    }
                }
            }
        });
    }

    @Override
    public void requestConversationMessages(ConversationMessageAdapter adapter, long[] inserted, long[] updated, long[] deletedTyping, long[] deleted) {
        // The observable is rebuilt on every call, so it captures the adapter and the id arrays
        // of this call. requestUpdateScreen replaces it with one that has no change markers.
        messageObservable = generateMessageObservable(adapter, inserted, updated, deletedTyping, deleted);

        if (messagesSubscription != null && !messagesSubscription.isUnsubscribed()) {
            messagesSubscription.unsubscribe();
        }

        // No observeOn is applied here, unlike the other request methods, so
        // conversationMessagesUpdated is called on the emitting thread.
        messagesSubscription = messageObservable
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleObserver<ConversationPresenter.MessagesObject>() {
                    @Override
                    public void onNext(ConversationPresenter.MessagesObject messagesObject) {
                        if (view != null) {
                            view.conversationMessagesUpdated(messagesObject);
                        }
                    }
                });

    }

    /**
     * Loads the conversation's messages and wraps them in a MessagesObject whose change lists hold
     * indices for the adapter. Inserted and updated ids are located in the freshly loaded list,
     * while deleted and typing ids are located in the adapter's current list. For example, new ids
     * [10, 11, 12] with inserted [12] give inserted = [2].
     */
    @NonNull
    private Observable<ConversationPresenter.MessagesObject> generateMessageObservable(final ConversationMessageAdapter adapter,
                                                                                       final long[] insertedNewMessages, final long[] updatedMessages, final long[] deletedTyping, final long[] deletedMessages) {
        return MessageItemRepositoryRx
                .getAllMessagesForConversationsLazyListUnCached(appContext, conversationId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<MessageItem>, ConversationPresenter.MessagesObject>() {

                    @Override
                    public ConversationPresenter.MessagesObject call(List<MessageItem> allMessageItems) {

                        ConversationPresenter.MessagesObject messagesObject = new ConversationPresenter.MessagesObject();
                        messagesObject.messageItems = allMessageItems;

                        // Change lists and sections are computed only for a non-empty list, so an
                        // empty or null list reaches the view with those fields left unset.
                        if (allMessageItems != null && allMessageItems.size() > 0) {

                            // mark new messages
                            if (insertedNewMessages != null) {
                                ArrayList<Integer> insertedLocal = new ArrayList<>();
                                collectUpdated(insertedNewMessages, allMessageItems, insertedLocal);
                                // A list with no hits is not assigned, so the field keeps its
                                // default instead of holding an empty list.
                                if (insertedLocal.size() > 0) {
                                    messagesObject.inserted = insertedLocal;
                                }
                            }

                            // mark updated messages
                            if (updatedMessages != null) {
                                ArrayList<Integer> updatedLocal = new ArrayList<>();
                                collectUpdated(updatedMessages, allMessageItems, updatedLocal);
                                if (updatedLocal.size() > 0) {
                                    messagesObject.updated = updatedLocal;
                                }
                            }

                            // ConversationPresenter fills section and position data into the same
                            // object after the change markers are set.
                            ConversationPresenter.readSectionsAndPositions(appContext, messagesObject);
                        }

                        List<MessageItem> oldMessages = null;
                        // Without an adapter there is no old list, so no deletions or typing
                        // removals are reported.
                        if (adapter != null) {
                            oldMessages = adapter.getMessages();
                        }

                        if (oldMessages != null && oldMessages.size() > 0) {
                            if (deletedMessages != null) {
                                ArrayList<Integer> deletedLocal = new ArrayList<>();
                                collectUpdated(deletedMessages, oldMessages, deletedLocal);
                                if (deletedLocal.size() > 0) {
                                    messagesObject.deleted = deletedLocal;
                                }
                            }

                            // only for typing, searched among the last 50 messages
                            if (deletedTyping != null) {
                                ArrayList<Integer> deletedTypingLocal = new ArrayList<>();
                                for (long typingItemId : deletedTyping) {
                                    int count = oldMessages.size();
                                    // The scan starts at the last old message and moves backwards.
                                    // With 3 old messages, i runs 2, 1, 0 and then reaches -1,
                                    // where the break keeps get from using a negative index. Only
                                    // the first match from the end is recorded for each id.
                                    for (int i = count - 1; i > count - 50; i--) {
                                        if (i == -1) {
                                            break;
                                        }
                                        MessageItem messageItem = oldMessages.get(i);
                                        if (messageItem.getId() == typingItemId) {
                                            deletedTypingLocal.add(i);
                                            break;
                                        }
                                    }
                                }
                                if (deletedTypingLocal.size() > 0) {
                                    messagesObject.deletedTyping = deletedTypingLocal;
                                }
                            }
                        }

                        return messagesObject;
                    }
                });
    }

    /**
     * Hands the draft to the view to fill the edit field; the draft stays null if attachView never
     * received a conversation id.
     */
    @Override
    public void checkTextInDraftMessage() {
        if (view != null) {
            view.updateEditField(draftMessage);
        }
    }

    /**
     * Only a draft that already has a database id is updated. With no draft, or one that was never
     * stored, the text is dropped.
     */
    @Override
    public void saveDraft(String draftText) {
        if (draftMessage == null || draftMessage.getId() == null) {
            return;
        }
        draftMessage.setText(draftText);
        MessageItemRepositoryRx.update(appContext, draftMessage);
    }

    /**
     * The draft object itself becomes the outgoing message: messageInitialFilling switches it from
     * draft to created state and stamps it, then updateConversation stores and sends it. A new
     * draft is prepared only when updateConversation returns true. The work runs on the executor,
     * keeping the database writes off the caller's thread.
     */
    @Override
    public void send(final Editable textMessage) {
        if (textMessage == null) {
            return;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                MessageItem messageItem = messageInitialFilling(SupportPresenter.this.draftMessage, MessageItem.TYPE_TEXT);
                messageItem.setText(textMessage.toString());
                if (updateConversation(messageItem)) {
                    createDraftMessage(conversationId);
                }
            }
        });

    }

    /**
     * The text is stored before it is published because the search mapping reads the field, not
     * the emitted value. The publisher is created on demand, for example on the first keystroke or
     * after detachView cleared it.
     */
    @Override
    public void searchText(String searchText) {
        search = searchText;
        if (searchPublisher == null) {
            subscribeForSearchText();
        }

        if (searchPublisher != null) {
            searchPublisher.onNext(searchText);
        }
    }

    /**
     * Reloads the whole screen in one stream. concat subscribes to the conversation item, then the
     * users list, then the messages, each only after the previous one completes. Because concat
     * stops at the first error, a missing conversation row or an id below 1 means this call
     * delivers no messages. The new message observable carries no change markers and becomes the
     * one later searches use.
     */
    @Override
    public void requestUpdateScreen(ConversationMessageAdapter adapter) {
        Observable<ConversationPresenter.MessagesObject> messagesObservable = generateMessageObservable(adapter, null, null, null, null);
        messageObservable = messagesObservable;

        Observable<Object> resultObservable = Observable.concat(getConversationItemObservable(),
                getConversationUsersObservable(), messagesObservable);

        // unsubscribe for any case of subscription
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        subscription = resultObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Object>() {
                    @Override
                    public void onNext(Object object) {
                        // Items are told apart by their type. A List can only be the users result
                        // in this stream, so the unchecked cast holds.
                        if (object instanceof ConversationItem) {
                            ConversationItem conversationItem = (ConversationItem) object;
                            if (view != null) {
                                view.conversationItemUpdated(conversationItem);
                            }
                        } else if (object instanceof List) {
                            if (view != null) {
                                view.conversationUsersUpdated((List<CombinedContact>) object);
                            }
                        } else if (object instanceof ConversationPresenter.MessagesObject) {
                            if (view != null) {
                                view.conversationMessagesUpdated((ConversationPresenter.MessagesObject) object);
                            }
                        }
                    }
                });
    }

    /**
     * For each id, scans the list from the end and adds the index of the first match found, so the
     * output order follows the id array. Ids that are not present add nothing, and a repeated id
     * adds its index twice. Example: ids [7, 3] over items with ids [3, 5, 7] give [2, 0].
     */
    private void collectUpdated(long[] itemSet, List<MessageItem> allMessageItems, ArrayList<Integer> updatedLocal) {
        int count = allMessageItems.size();
        for (long itemId : itemSet) {
            for (int i = count - 1; i >= 0; i--) {
                MessageItem messageItem = allMessageItems.get(i);
                if (messageItem.getId() == itemId) {
                    updatedLocal.add(i);
                    break;
                }
            }
        }
    }

    /**
     * Clears the view first so that any result still in transit is dropped, stops listening for
     * connection state, and cancels each stored subscription. The cached search text survives so
     * attachView can restore the search pipeline. Executor tasks already queued still run, and
     * their view calls go through the null check.
     */
    @Override
    public void detachView(Context appContext) {
        this.view = null;
        getAssistanceManager().setStateListener(null);

        if (mainUserSubscription != null && !mainUserSubscription.isUnsubscribed()) {
            mainUserSubscription.unsubscribe();
        }
        if (conversationSubscription != null && !conversationSubscription.isUnsubscribed()) {
            conversationSubscription.unsubscribe();
        }
        if (messagesSubscription != null && !messagesSubscription.isUnsubscribed()) {
            messagesSubscription.unsubscribe();
        }
        if (conversationUserItems != null && !conversationUserItems.isUnsubscribed()) {
            conversationUserItems.unsubscribe();
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        unsubscribeForSearchText();
    }

    /**
     * Reuses the conversation's existing draft row if there is one, wiping its text and additional
     * info; otherwise it starts a new item. Either way the item is marked as a text draft for the
     * given conversation and is inserted or updated with an event. A failing write is only logged,
     * which can leave draftMessage without an id, and saveDraft then skips it.
     */
    private void createDraftMessage(long currentConversationID) {

        draftMessage = MessageItemRepository.getDraftMessageForConversation(appContext, currentConversationID);
        if (draftMessage != null) {
            // If we are to start a new draft
            // then it's necessary to clear all fields from previous draft information
            draftMessage.setAdditionalInfo(null);
            draftMessage.setText(null);
        } else {
            draftMessage = new MessageItem();
        }

        draftMessage.setConversationId(currentConversationID);
        draftMessage.setState(MessageItem.DRAFT);
        draftMessage.setType(MessageItem.TYPE_TEXT);

        try {
            if (draftMessage.getId() == null) {
                MessageItemRepository.insertWithEvent(appContext, draftMessage);
            } else {
                MessageItemRepository.updateWithEvent(appContext, draftMessage);
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Stores the message, then rewrites the conversation row to show this message as the latest,
     * make the conversation visible in the chat list and clear its deleted mark, and finally
     * passes the message to AssistanceManager. Returns true only when the conversation row exists;
     * without it the message stays stored but is not sent.
     */
    private boolean updateConversation(MessageItem messageItem) {
        boolean result = false;
        if (messageItem != null) {
            // A message without an id is new and is inserted; one with an id updates its existing
            // row.
            if (messageItem.getId() == null) {
                MessageItemRepository.insertWithEvent(appContext, messageItem);
            } else {
                MessageItemRepository.updateWithEvent(appContext, messageItem);
            }
            ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
            if (conversationItem != null) {
                conversationItem.setLastMessageDate(messageItem.getDate());
                conversationItem.setMessageItem(messageItem);
                conversationItem.setVisibleInChatList(true);
                conversationItem.setMarkedDeleted(false);
                ConversationRepository.update(appContext, conversationItem);
                sendMessage(messageItem);
                result = true;
            }
        }
        return result;
    }

    /**
     * Stamps a message as a fresh outgoing item: a new external UUID, the current server time,
     * this conversation, the main user as sender and the created state. If the asynchronous user
     * load has not finished, the main user is read synchronously here, on the executor thread
     * during send.
     */
    private MessageItem messageInitialFilling(MessageItem messageItem, int type) {
        if (messageItem == null) {
            messageItem = new MessageItem();
        }

        if (mainUserItem == null) {
            mainUserItem = UserItemRepository.getMainUserItem(appContext);
        }

        messageItem.setExtMessageId(UUID.randomUUID().toString());
        messageItem.setType(type);
        messageItem.setDate(new Date(Utils.currentServerTime(appContext)));
        messageItem.setConversationId(conversationId);
        messageItem.setSenderUserId(mainUserItem.getId());
        messageItem.setState(MessageItem.SEND_CREATED);
        return messageItem;
    }

    /**
     * Connecting and disconnecting use the same single-thread executor as sending, so they run
     * after any send or forward that is already queued.
     */
    @Override
    public void connectAssistance() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                getAssistanceManager().connectToChat();
            }
        });
    }

    @Override
    public void disconnectAssistance() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                getAssistanceManager().disconnect();
            }
        });
    }

    /**
     * Typing notices go straight to AssistanceManager on the caller's thread.
     */
    @Override
    public void startUserTyping() {
        getAssistanceManager().startUserTyping();
    }

    @Override
    public void stopUserTyping() {
        getAssistanceManager().stopUserTyping();
    }

    /**
     * Keeps the caller's list as it is; forwardPreparedMessages takes it and clears the field.
     */
    @Override
    public void setSelectedMessages(ArrayList<Long> selectedMessageIds) {
        selectedMessages = selectedMessageIds;
    }

    /**
     * Copies each selected message into the given conversation, which is this parameter rather
     * than the field, and starts a send intent for each copy. The selection is taken and cleared
     * before the task runs, so a second call without a new selection shows the canceled snackbar.
     */
    @Override
    public void forwardPreparedMessages(final long conversationId) {
        if (selectedMessages != null) {
            final ArrayList<Long> selected = selectedMessages;
            selectedMessages = null;
            executor.submit(new Runnable() {
                @Override
                public void run() {

                    // Without a main user nothing is forwarded, but the forwarded snackbar is
                    // still shown.
                    UserItem mainUser = UserItemRepository.getMainUserItem(appContext);
                    if (mainUser != null) {
                        final Date currentSystemDate = new Date(Utils.currentServerTime(appContext));
                        for (Long id : selected) {
                            if (id == null) {
                                continue;
                            }
                            MessageItem origItem = MessageItemRepository.getMessageItemWithId(appContext, id);
                            if (origItem != null) {
                                // Content fields are copied from the original, while identity
                                // fields are new: a fresh external id, the main user as sender,
                                // the created state, and the support flag cleared.
                                MessageItem newMessageItem = new MessageItem();
                                newMessageItem.setDate(currentSystemDate);
                                newMessageItem.setConversationId(conversationId);
                                newMessageItem.setState(MessageItem.SEND_CREATED);
                                newMessageItem.setSenderUserId(mainUser.getId());
                                newMessageItem.setExtMessageId(UUID.randomUUID().toString());
                                newMessageItem.setText(origItem.getText());
                                newMessageItem.setType(origItem.getType());
                                newMessageItem.setAdditionalInfo(origItem.getAdditionalInfo());
                                newMessageItem.setAddDelUser(origItem.getAddDelUser());
                                newMessageItem.setGroupingDate(origItem.getGroupingDate());
                                newMessageItem.setHasLocation(origItem.getHasLocation());
                                newMessageItem.setMediaContentItemId(origItem.getMediaContentItemId());
                                newMessageItem.setSupportMessage(false);
                                MessageItemRepository.insertWithEvent(appContext, newMessageItem);

                                ConversationItem itemInDb = ConversationRepository.getConversationItemForId(appContext, conversationId);
                                // A missing target conversation ends the whole task at once,
                                // skipping the remaining ids and the snackbar.
                                if (itemInDb == null) {
                                    return;
                                }

                                itemInDb.setLastMessageDate(newMessageItem.getDate());
                                itemInDb.setVisibleInChatList(true);
                                itemInDb.setMessageItem(newMessageItem);

                                itemInDb.setMarkedDeleted(false);
                                ConversationRepository.update(appContext, itemInDb);
                                // Create sending intent
                                ServiceHelper.newIntentSendMessage(appContext, newMessageItem.getId());
                                // The date used for the next copy is advanced by 10 ms after each
                                // forwarded message.
                                currentSystemDate.setTime(currentSystemDate.getTime() + 10);
                            }
                        }
                    }
                    if (view != null) {
                        view.showSnackBar(R.string.messages_forwarded);
                    }
                }
            });

        } else {
            if (view != null) {
                view.showSnackBar(R.string.canceled);
            }
        }
    }

    /**
     * Looks the manager up once and keeps it. If appContext is still null at that point, null is
     * what getInstance receives.
     */
    private AssistanceManager getAssistanceManager() {
        if (assistanceManager == null) {
            assistanceManager = AssistanceManager.getInstance(appContext);
        }
        return assistanceManager;
    }

    /**
     * Also called by updateConversation once a sent message is stored.
     */
    @Override
    public void sendMessage(MessageItem messageItem) {
        getAssistanceManager().sendText(messageItem);
    }

    /**
     * Called by AssistanceManager while this presenter is registered as its listener, and forwards
     * the new state to the view.
     */
    @Override
    public void onState(int state) {
        handleConnectState(state);
    }
}
