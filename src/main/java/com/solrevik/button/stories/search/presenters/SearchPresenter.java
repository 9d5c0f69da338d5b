/*
 * Drives a search screen. Queries passed to search() go through a 100 ms debounce into a
 * switchMap, which drops any search still running when a newer query arrives. The view gets one
 * SearchResult per query on the main thread. In ALL state each query joins three sources: local
 * combined contacts, a server user search over the websocket, and a local scan of conversations by
 * name, member name and message text; any other state runs the server search alone. Queries
 * shorter than two characters produce results with null lists instead of lookups. attach() builds
 * the subject and subscription that detach() tears down, and the open methods turn taps on results
 * into EventBus events.
 */
package com.solrevik.button.stories.search.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.CombinedContactRepositoryRx;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.conversation.BEStartConversation;
import com.solrevik.button.eventbus.conversation.BEStartSupportConversation;
import com.solrevik.button.eventbus.users.BEShowCombinedContactPage;
import com.solrevik.button.network.NetworkStatusManager;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.conversation.presenters.conversationlist.ConversationListPresenter;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.websocket.WebsocketManager;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.EventTypes;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.friends.SearchUser;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class SearchPresenter implements SearchPresenterInterface {

    /**
     * Key of the matched-users array inside a search reply's response JSON; processResponse reads
     * it with path(), so a missing key counts as no results.
     */
    private static final String USERS = "users";
    /**
     * Queries that are empty or shorter than this trigger no lookups: each source emits null or an
     * empty result instead, so a one-letter query like "a" still produces an update that clears
     * the view.
     */
    private static final int MIN_SEARCH_LENGTH = 2;

    /**
     * Starts as the no-op view and is reset to it by detach, so callbacks that arrive after detach
     * reach nothing.
     */
    private SearchPresenterView view = SearchPresenterView.NONE;
    /**
     * Set only on the first attach and kept across later detach/attach cycles; the application
     * context is held, not the caller's context.
     */
    private Context appContext;
    private ExecutorService executorService;
    private Subscription chatsSubscription;
    private Subscription usersSubscription;
    private Subscription peopleSubscription;

    /**
     * Recreated on each attach; search() pushes queries into it, and detach completes it and drops
     * it.
     */
    private PublishSubject<String> searchPublisher;

    /**
     * Loaded lazily in processResponse and never cleared, not even by detach.
     */
    private UserItem mainUser;
    /**
     * Gates search(); it stays false from detach until the next attach.
     */
    private boolean isAttached;

    /**
     * Values for setState. Any value other than ALL, including the 0 returned by the no-op
     * presenter, takes the people-only branch in subscribeSearch.
     */
    public static final int PEOPLE = 1;
    public static final int ALL = 2;

    private int state = ALL;

    @Override
    public void attach(Context context, SearchPresenterView view) {
        isAttached = true;
        this.view = view;
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        // A fresh pool is made on each attach because detach shuts down and nulls the previous
        // one.
        executorService = Executors.newFixedThreadPool(3);
        searchPublisher = PublishSubject.create();
        // Must run after searchPublisher is created, because the chain subscribes to it.
        subscribeSearch();

    }

    @Override
    public void setState(int state) {
        // Read when each debounced query reaches switchMap, so a change affects the next query and
        // not one already running.
        this.state = state;
    }

    private void subscribeSearch() {
        // Only the last query of a 100 ms burst survives the debounce. switchMap then unsubscribes
        // the previous inner search, so a slow result for "ab" is never shown once "abc" has
        // started.
        peopleSubscription = searchPublisher
                .debounce(100, TimeUnit.MILLISECONDS)
                .switchMap(new Func1<String, Observable<SearchResult>>() {
                    @Override
                    public Observable<SearchResult> call(final String search) {
                        Timber.i("New Search global %s", search);
                        if (state == ALL) {
                            return combine(friendsSearch(search),
                                    buttonGlobalSearch(search),
                                    chatSearch(search));
                        } else {
                            // Server-only mode puts the list in veonContacts. Because the
                            // constructor is positional, the query lands in the message slot and
                            // currentSearch stays null.
                            return buttonGlobalSearch(search)
                                    .map(new Func1<List<CombinedContact>, SearchResult>() {
                                        @Override
                                        public SearchResult call(List<CombinedContact> contactList) {
                                            return new SearchResult(contactList, null, null, null, null, search);
                                        }
                                    });
                        }

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<SearchResult>() {
                    @Override
                    public void onNext(SearchResult searchResult) {
                        Timber.i("New Search global done");
                        // Runs on the main thread because of observeOn; detach both unsubscribes
                        // this chain and swaps the view for NONE.
                        view.update(searchResult);
                    }
                });
    }

    private Observable<SearchResult> combine(
            Observable<List<CombinedContact>> friendsObservable,
            Observable<List<CombinedContact>> veonObservable,
            Observable<SearchResult> chatObservable) {

        // combineLatest emits only after every source has emitted. Each source here emits one
        // value per subscription, so each query yields one combined result. The chat SearchResult
        // is reused, and its two contact lists are filled in here, so the chat source must build a
        // fresh object for each query.
        return Observable.combineLatest(friendsObservable, veonObservable, chatObservable,
                new Func3<List<CombinedContact>, List<CombinedContact>, SearchResult, SearchResult>() {
                    @Override
                    public SearchResult call(
                            final List<CombinedContact> friends,
                            final List<CombinedContact> veonContacts,
                            final SearchResult res) {
                        res.veonContacts = veonContacts;
                        res.combinedContacts = friends;
                        return res;
                    }
                });
    }

    @Override
    public void search(String search) {
        Timber.d("search: %s", search);
        // Queries sent before attach or after detach are dropped without notice.
        if (searchPublisher != null && isAttached) {
            searchPublisher.onNext(search);
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void openCombinedContactPage(CombinedContact combinedContact) {
        // A null contact posts nothing.
        if (combinedContact == null) {
            return;
        }
        EventBus.getDefault().post(new BEShowCombinedContactPage(combinedContact.getId()));
    }

    @Override
    public void openUserPage(final UserItem userItem) {
        if (userItem == null)
            return;

        // Finds or creates the combined contact for this user on the database scheduler. There is
        // no observeOn, so the event post and clickProcessed run on the thread the repository
        // emits from, not the main thread. clickProcessed is called even when no contact comes
        // back.
        CombinedContactRepositoryRx.getOrCreateCombinedContactForUserItem(appContext, userItem)
                .subscribeOn(DatabaseOperationHelper.FAST_SCHEDULER)
                .subscribe(new SimpleObserver<CombinedContact>() {
                    @Override
                    public void onNext(CombinedContact combinedContact) {
                        if (combinedContact != null) {
                            EventBus.getDefault().post(new BEShowCombinedContactPage(combinedContact.getId()));

                        }

                        view.clickProcessed();
                    }

                });
    }

    @Override
    public void openConversation(ConversationItem conversationItem, String currentSearch) {

        // getSupportGroup returns a Boolean that may be null. The null check comes first so
        // unboxing cannot throw, and a null counts as a normal conversation.
        if (conversationItem.getSupportGroup() != null && conversationItem.getSupportGroup()) {
            EventBus.getDefault().post(new BEStartSupportConversation(conversationItem.getId()));
        } else {
            // The current query is passed along with the conversation id.
            EventBus.getDefault().post(new BEStartConversation(conversationItem.getId(), currentSearch, -1l));
        }

    }

    /**
     * Sends a user-prefix search over the websocket and emits a single value before completing.
     * The value is the parsed contact list, or null when the query is too short, no live websocket
     * exists, or the reply holds no usable users. That value then passes through a two-second
     * debounce.
     */
    private Observable<List<CombinedContact>> buttonGlobalSearch(final String search) {
        return Observable.create(new Observable.OnSubscribe<List<CombinedContact>>() {
            @Override
            public void call(final Subscriber<? super List<CombinedContact>> subscriber) {
                // Skips the work when switchMap has already moved on to a newer query.
                if (subscriber != null && !subscriber.isUnsubscribed()) {

                    boolean valid = !TextUtils.isEmpty(search) && search.length() >= MIN_SEARCH_LENGTH;

                    if (valid) {
                        NetworkStatusManager networkStatusManager = NetworkStatusManager.getInstance();WebsocketManager websocketManager = networkStatusManager.getCurrentWebsocketManager();
                        // Without a live socket the stream still emits null and completes, so
                        // combineLatest in ALL mode is not left waiting on this source.
                        if (websocketManager == null || websocketManager.isDead()) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                            return;
                        }

                        SearchUser.Builder searchUserBuilder = new SearchUser.Builder();
                        searchUserBuilder.withPrefix(search);
                        // The request id from the manager pairs this request with the listener
                        // passed to send below.
                        SearchUser searchUser = searchUserBuilder.build(websocketManager.getRequestId());
                        WebsocketManager.ResponseListener listener = new WebsocketManager.ResponseListener() {
                            @Override
                            public void response(ButtonEvent event) {
                                // Stays false unless processResponse found a non-empty users
                                // array; every other reply shape falls through to the null
                                // emission below.
                                boolean processed = false;
                                // type 4 is a reply event
                                if (event != null && event.getType() == EventTypes.REPLY) {
                                    Reply reply = (Reply) event;
                                    if (reply.isResult()) {
                                        processed = processResponse(reply.getResponse(), search, subscriber);
                                    }
                                }

                                // When processResponse returns true it has already emitted and
                                // completed, so null is sent only in the other case, which keeps
                                // one value per subscription.
                                if (!processed && !subscriber.isUnsubscribed()) {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                            }
                        };
                        websocketManager.send(searchUser, listener);
                    } else {
                        // Query too short: emit null so the combined result still arrives.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                }
            }
        }).debounce(2, TimeUnit.SECONDS);

    }

    /**
     * Returns true whenever the reply holds a non-empty users array, even if every entry is then
     * skipped, in which case an empty list is emitted. For example, a reply that lists only the
     * signed-in user yields []. Returns false without emitting for a null response, a missing or
     * non-array users node, or an empty array.
     */
    private boolean processResponse(JsonNode response, String search, Subscriber<? super List<CombinedContact>> subscriber) {

        if (response == null) {
            return false;
        }

        boolean processed = false;
        JsonNode jsonNodeUsers = response.path(USERS);
        if (jsonNodeUsers.isArray()) {
            ArrayNode arrayNode = (ArrayNode) jsonNodeUsers;
            if (arrayNode.size() > 0) {
                processed = true;
                int size = arrayNode.size();
                ArrayList<CombinedContact> contacts = new ArrayList<>();
                // If no main user is stored, the seq check below fails for every entry and the
                // list comes out empty.
                if (mainUser == null) {
                    mainUser = UserItemRepository.getMainUserItem(appContext);
                }
                for (int i = 0; i < size; i++) {
                    JsonNode contact = arrayNode.get(i);
                    JsonNode seqJsonNode = contact.path("seq");
                    if (seqJsonNode.isTextual()) {
                        // Entries whose seq matches the signed-in user are skipped, so users never
                        // find themselves.
                        if (mainUser != null && !mainUser.getSeq().equals(seqJsonNode.asText())) {
                            JsonNode baseJsonNode = contact.path("base");
                            if (baseJsonNode.isObject()) {
                                String seq = seqJsonNode.asText();
                                // Reuses the stored user for this seq when there is one, so fields
                                // absent from the reply keep their stored values; otherwise a new
                                // item without an id is built.
                                UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                                if (userItem == null) {
                                    userItem = new UserItem();
                                }

                                userItem.setSeq(seq);
                                // Each field is copied only when its JSON node has the expected
                                // type. A missing key gives a missing node from path(), which
                                // fails every is*() check.
                                JsonNode jsonNode = baseJsonNode.path("fname");
                                if (jsonNode.isTextual()) {
                                    userItem.setFirstName(jsonNode.asText());
                                }

                                jsonNode = baseJsonNode.path("lname");
                                if (jsonNode.isTextual()) {
                                    userItem.setLastName(jsonNode.asText());
                                }

                                jsonNode = baseJsonNode.path("avatar_id");
                                if (jsonNode.isTextual()) {
                                    userItem.setExtAvatarId(jsonNode.asText());
                                }

                                jsonNode = baseJsonNode.path("avatar_bucket");
                                if (jsonNode.isTextual()) {
                                    userItem.setAvatarBucket(jsonNode.asText());
                                }

                                jsonNode = baseJsonNode.path("cover_id");
                                if (jsonNode.isTextual()) {
                                    userItem.setExtCoverId(jsonNode.asText());
                                }

                                jsonNode = baseJsonNode.path("fb_id");
                                // fb_id arrives as a JSON number and is kept as its decimal
                                // string, so 12345 becomes "12345".
                                if (jsonNode.isNumber()) {
                                    userItem.setFbId(String.valueOf(jsonNode.asLong()));
                                }

                                jsonNode = baseJsonNode.path("use_fb_avatar");
                                if (jsonNode.isBoolean()) {
                                    userItem.setUseFacebookAvatar(jsonNode.asBoolean());
                                }

                                // pref.live_in is a boolean flag while extra.live_in is a text
                                // value; the two same-named keys fill different fields.
                                JsonNode prefJsonNode = contact.path("pref");
                                if (prefJsonNode.isObject()) {
                                    JsonNode liveIn = prefJsonNode.path("live_in");
                                    if (liveIn.isBoolean()) {
                                        userItem.setPrefLiveIn(liveIn.asBoolean());
                                    }
                                }

                                JsonNode extraJsonNode = contact.path("extra");
                                if (extraJsonNode.isObject()) {
                                    JsonNode liveIn = extraJsonNode.path("live_in");
                                    if (liveIn.isTextual()) {
                                        userItem.setLiveIn(liveIn.asText());
                                    }
                                }

                                Long id = userItem.getId();
                                CombinedContact combinedContact;
                                // A new item has no id yet, so no stored combined contact can be
                                // looked up for it.
                                if (id == null) {
                                    combinedContact = null;
                                } else {
                                    combinedContact = CombinedContactRepository.getCombinedContactForUserId(appContext, id);
                                }

                                if (combinedContact == null) {
                                    // With no stored contact, a fake one is built from the user
                                    // item, and an empty composed name becomes null.
                                    combinedContact = CombinedContactRepository.fakeForUserItem(userItem);
                                    String displayName = ButtonTextUtils.composeUserName(userItem, "");
                                    if (TextUtils.isEmpty(displayName)) {
                                        displayName = null;
                                    }
                                    combinedContact.setDisplayName(displayName);
                                }

                                contacts.add(combinedContact);
                            }
                        }
                    }
                }

                // The list is built even if the subscriber has gone, but it is emitted only to a
                // live one; processed stays true either way.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(contacts);
                    subscriber.onCompleted();
                }
            }
        }
        return processed;
    }

    private Observable<List<CombinedContact>> friendsSearch(final String search) {
        // Local combined contacts matching the query, looked up on subscription; a short query
        // yields null rather than an empty list.
        return Observable.fromCallable(new Callable<List<CombinedContact>>() {
            @Override
            public List<CombinedContact> call() throws Exception {

                boolean valid = !TextUtils.isEmpty(search) && search.length() >= MIN_SEARCH_LENGTH;
                if (valid) {
                    return CombinedContactRepository.getAllCombinedContacts(appContext, search);
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Emits one SearchResult per subscription, with the query in currentSearch. Conversation and
     * member names are matched against a lower-cased, trimmed copy, but message search uses the
     * raw query.
     */
    private Observable<SearchResult> chatSearch(final String search) {
        return Observable.create(new Observable.OnSubscribe<SearchResult>() {
            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {
                if (subscriber != null && !subscriber.isUnsubscribed()) {

                    boolean valid = !TextUtils.isEmpty(search) && search.length() >= MIN_SEARCH_LENGTH;
                    if (valid) {
                        Context appCtx = appContext;
                        final String searchLowCase = search.toLowerCase().trim();
                        List<ConversationItem> conversationItems = ConversationRepository.getAllConversations(appCtx);
                        // With no conversations at all, message search is skipped too and the
                        // result carries only the query.
                        if (conversationItems != null && conversationItems.size() > 0) {
                            List<ConversationItem> resultConversations = new ArrayList<>();
                            // Ids already added. A conversation found by name or member is not
                            // added again for a matching message, and only the first matching
                            // message of each remaining conversation, in repository order, is
                            // attached.
                            List<Long> usedId = new ArrayList<>();
                            for (ConversationItem conversationItem : conversationItems) {
                                // Case-insensitive substring match, so "alp" matches a
                                // conversation named "Team Alpha".
                                if (conversationItem.getName() != null
                                        && conversationItem.getName().toLowerCase().contains(searchLowCase)) {

                                    resultConversations.add(conversationItem);
                                    usedId.add(conversationItem.getId());

                                } else {
                                    // Member names are checked only when the name does not match,
                                    // which costs one member query per such conversation.
                                    List<ConversationUserItem> conversationUserItemLinks =
                                            ConversationUserItemRepository
                                                    .getAllConvUserItemsForConversation(appCtx, conversationItem.getId());
                                    if (checkChatByUser(conversationUserItemLinks, searchLowCase)) {
                                        resultConversations.add(conversationItem);
                                        usedId.add(conversationItem.getId());
                                    }

                                }
                            }

                            List<MessageItem> messageItems = MessageItemRepository.getAllMessagesForConversationsLazyListUnCached(appContext, search);
                            if (messageItems != null) {
                                for (MessageItem messageItem : messageItems) {
                                    // The long is boxed to Long for contains, which compares by
                                    // value.
                                    long convId = messageItem.getConversationId();
                                    if (!usedId.contains(convId)) {
                                        ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, convId);
                                        if (conversationItem != null) {
                                            // The matching message is attached to the conversation
                                            // item before it is added.
                                            conversationItem.setMessageItem(messageItem);
                                            resultConversations.add(conversationItem);
                                            usedId.add(conversationItem.getId());
                                        }

                                    }
                                }
                            }
                            // Member lists are queried for the final conversation list, including
                            // conversations added by message match.
                            subscriber.onNext(
                                    new SearchResult(
                                            null,
                                            resultConversations,
                                            ConversationListPresenter.queryConversationUserItems(appCtx, resultConversations), null, search, null));
                        } else {
                            subscriber.onNext(new SearchResult(null, null, null, null, search, null));
                        }

                    } else {
                        subscriber.onNext(new SearchResult(null, null, null, null, search, null));
                    }
                    // Completes after exactly one onNext inside the live-subscriber guard.
                    subscriber.onCompleted();

                }
            }
        });
    }


    /* this method is called in background thread */
    private boolean checkChatByUser(List<ConversationUserItem> conversationUserList, String search) {
        // Expects search to be lower-cased already. A chat matches when the whole query is a
        // substring of a member's first or last name, or of the first or last name on that
        // member's combined contact; the first hit returns true.
        if (conversationUserList != null) {
            for (ConversationUserItem conversationUserItem : conversationUserList) {
                UserItem userItem = conversationUserItem.getUserItem();
                if (userItem != null) {
                    String name = userItem.getFirstName();
                    if (name != null && name.toLowerCase().contains(search)) {
                        return true;
                    }
                    name = userItem.getLastName();
                    if (name != null && name.toLowerCase().contains(search)) {
                        return true;
                    }
                    CombinedContact combinedContact = CombinedContactRepository.getCombinedContactForUserId(appContext, userItem.getId());
                    if (combinedContact != null) {
                        name = combinedContact.getFirstName();
                        if (name != null && name.toLowerCase().contains(search)) {
                            return true;
                        }
                        name = combinedContact.getLastName();
                        if (name != null && name.toLowerCase().contains(search)) {
                            return true;
                        }
                    }

                }
            }

            // a multi-word search matches when every word matches some chat member
            if (search.contains(" ")) {
                // Reached only when no single name holds the whole query. Each space-separated
                // word must match some member on its own, and different words may match different
                // members: "ann lee" matches a chat with a member Ann and another member whose
                // last name is Lee. Words contain no spaces, so the recursion goes one level deep.
                // A double space yields an empty word, which matches any non-null name.
                String[] part = search.split(" ");
                boolean valid = true;
                for (String item : part) {
                    if (!checkChatByUser(conversationUserList, item)) {
                        valid = false;
                        break;
                    }
                }
                return valid;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public void detach() {
        // Cleared first so that search() stops pushing into the subject while it is torn down.
        isAttached = false;
        view = SearchPresenterView.NONE;
        if (chatsSubscription != null && !chatsSubscription.isUnsubscribed()) {
            chatsSubscription.unsubscribe();
        }
        chatsSubscription = null;
        if (usersSubscription != null && !usersSubscription.isUnsubscribed()) {
            usersSubscription.unsubscribe();
        }
        usersSubscription = null;

        if (peopleSubscription != null && !peopleSubscription.isUnsubscribed()) {
            peopleSubscription.unsubscribe();
        }
        peopleSubscription = null;

        // Completing the subject ends the debounced chain; it is then dropped so the next attach
        // creates a new one.
        if (searchPublisher != null) {
            searchPublisher.onCompleted();
            searchPublisher = null;
        }
        // Relies on attach having run, since executorService is created there.
        executorService.shutdownNow();
        executorService = null;
    }

    /**
     * One search's output for the view. veonContacts holds server matches and combinedContacts
     * holds local contact matches; combine() sets these two after construction. Any list may be
     * null when its source was skipped or the query was too short.
     */
    public final static class SearchResult {
        private List<CombinedContact> veonContacts;
        private List<CombinedContact> combinedContacts;
        private List<ConversationItem> conversationItems;
        private final List<List<CombinedContact>> conversationUserLists;
        private String currentSearch;
        private String message;


        /**
         * Positional arguments: conversationItems and conversationUserLists come before
         * combinedContacts, and currentSearch comes before message.
         */
        public SearchResult(List<CombinedContact> veonContacts, List<ConversationItem> conversationItems, List<List<CombinedContact>> conversationUserLists, List<CombinedContact> combinedContacts, String currentSearch, String message) {
            this.veonContacts = veonContacts;
            this.combinedContacts = combinedContacts;
            this.conversationItems = conversationItems;
            this.conversationUserLists = conversationUserLists;
            this.currentSearch = currentSearch;
            this.message = message;
        }

        public List<CombinedContact> getCombinedContacts() {
            return combinedContacts;
        }

        public List<CombinedContact> getVeonContacts() {
            return veonContacts;
        }

        public List<ConversationItem> getConversationItems() {
            return conversationItems;
        }

        public List<List<CombinedContact>> getConversationUserLists() {
            return conversationUserLists;
        }

        public String getCurrentSearch() {
            return currentSearch;
        }

        public String getMessage() {
            return message;
        }
    }
}
