/*
 * Drives a single chat screen. It keeps the panel state, the draft message, the conversation id
 * and pending work across view attach and detach cycles, and turns user actions into stored
 * messages. Sending methods run on the UI_FEEDBACK executor: they call ensureConversation, fill a
 * message in messageInitialFilling and store it through updateConversation, which also refreshes
 * the conversation row and starts a send intent; messageSent then tells the view. Reads from the
 * repositories are RxJava observables on background schedulers, and each kind keeps its own
 * Subscription so that a new request cancels the previous one. Saving media pairs downloads with
 * EventBus BEMediaLoaded events and runs a media scan once nothing is pending.
 */
package com.solrevik.button.stories.conversation.presenters.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.ServiceHelper;
import com.solrevik.button.db.Utils;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.MediaItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.db.model.repository.MediaItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepositoryRx;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.emoji.EmojiconHandler;
import com.solrevik.button.emoji.EmojiconSpan;
import com.solrevik.button.eventbus.common.BEMediaLoaded;
import com.solrevik.button.media.services.MediaFilesConverterService;
import com.solrevik.button.network.amazon.button.S3TransferHelper;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.call.CallState;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.EmptyObserver;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.conversation.adapters.ConversationMessageAdapter;
import com.solrevik.button.stories.conversation.gif.GifData;
import com.solrevik.button.stories.conversation.gif.TenorHelper;
import com.solrevik.button.stories.conversation.gif.TenorMedia;
import com.solrevik.button.stories.conversation.utils.MessageStatusManager;
import com.solrevik.button.utils.ConversationUtils;
import com.solrevik.button.utils.DateHelper;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.FileUtils;
import com.solrevik.button.utils.MediaDownloader;
import com.solrevik.button.utils.MediaUploadManager;
import com.solrevik.button.utils.PhoneNumberHelper;
import com.solrevik.button.utils.UserUtils;
import com.solvarel.media.MediaBucketProvider;
import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Implements OnScanCompletedListener so that each saved file passed to MediaScannerConnection in
 * mediaSaved reports back through onScanCompleted.
 */
public class ConversationPresenter implements ConversationPresenterInterface, MediaScannerConnection.OnScanCompletedListener {
	/**
	 * Panel states used by doSetState and onClicked. KEYBOARD_CLOSED has no case of its own in
	 * doSetState, so it goes to the default branch and hides every panel, as does any value not
	 * listed here.
	 */
	public static final int KEYBOARD = 0;
	public static final int KEYBOARD_CLOSED = 1;
	public static final int GIF_KEYBOARD = 2;
	public static final int EMOJI_KEYBOARD = 3;
	public static final int MORE_KEYBOARD = 4;
	public static final int MEDIA_KEYBOARD = 5;
	public static final int SELECT_CAMERA = 6;
	public static final int RECORD_AUDIO_KEYBOARD = 7;
	public static final int STICKER_KEYBOARD = 8;
	/**
	 * Delay in milliseconds before mute results are shown; the runnables are posted on
	 * ExecutorUtils.UI_HANDLER.
	 */
	private static final int POST_DELAY = 500;
	private Context context;
	/**
	 * Last panel state. It survives detachView, so attachView can reapply it to the next view. It
	 * is reset to KEYBOARD_CLOSED only when a different conversation id is attached.
	 */
	private int state;
	/**
	 * A value of -1 means no conversation exists yet; ensureConversation then creates one from
	 * usersSeqs. Mute and the users query skip ids below 1.
	 */
	private long conversationId;
	/**
	 * Starts as NONE and goes back to NONE in detachView, so every call on it works without a null
	 * check. messageSent compares against NONE to tell whether a screen is attached.
	 */
	private ConversationViewInterface view = ConversationViewInterface.NONE;
	private S3TransferHelper transferHelper;
	/**
	 * Stored message in DRAFT state that holds unsent text. Text, GIF, sticker and SMS sends reuse
	 * this object as the outgoing message, then createDraftMessage replaces it.
	 */
	private MessageItem draftMessage;
	/**
	 * Created lazily by subscribeForSearchText. It is completed and cleared in
	 * unsubscribeForSearchText.
	 */
	private PublishSubject<SearchObject> searchPublisher;
	/**
	 * Participants that ensureConversation passes to ConversationUtils when conversationId is -1.
	 */
	private List<String> usersSeqs;
	/**
	 * Last search text. A non-empty value makes attachView rebuild the search pipeline after a
	 * detach.
	 */
	private String search;
	private UserItem mainUserItem;
	/**
	 * inited guards callAvailable, so the boolean resource is read only once per presenter.
	 */
	private boolean inited;
	private boolean callAvailable;
	/**
	 * Last message query built by requestConversationMessages or requestUpdateScreen. The search
	 * pipeline subscribes to it again for each search, which reloads the messages before matching.
	 */
	private Observable<MessagesObject> messageObservable;
	private Subscription messagesSubscription;
	private Subscription mainUserSubscription;
	private Subscription conversationSubscription;
	private Subscription conversationUserItems;
	private Subscription updateSubscription;
	private Subscription searchTextSubscription;
	private ConversationItem conversationItem;
	/**
	 * Set when a message is sent while no view is attached. attachView delivers the messageSent
	 * call and clears the flag.
	 */
	private boolean pendingSent;
	/**
	 * Message ids picked for forwarding. forwardPreparedMessages takes them and sets the field to
	 * null.
	 */
	private ArrayList<Long> selectedMessages;
	private Subscription callSubscription;
	/**
	 * Media items whose downloads are awaited, keyed by media item id. Entries are added by
	 * doSaveMedia on an io thread and removed by the BEMediaLoaded handler, which is why the map
	 * is synchronized.
	 */
	private Map<Long, MediaItem> itemsToSave = Collections.synchronizedMap(new WeakHashMap<Long, MediaItem>());
	/**
	 * Absolute paths of files written to the downloads location that still wait for a media scan.
	 * Each path is removed once onScanCompleted reports it.
	 */
	private List<String> filesToScan = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Receives mute results from NetworkService. onReceiveResult runs on UI_HANDLER, and results
	 * for a conversation other than the one now shown are dropped.
	 */
	private ResultReceiver resultReceiver = new ResultReceiver(ExecutorUtils.UI_HANDLER) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// A reply with no bundle is ignored, and so is any result code other than the two
			// handled below.
			if (resultData != null) {
				long conversationId = resultData.getLong("CONVERSATION_ID");
				boolean muted = resultData.getBoolean("CONVERSATION_MUTE", false);

				switch (resultCode) {
					case ResultReceiverErrorCodes.MUTE_CHAT_ERROR:
						if (ConversationPresenter.this.conversationId == conversationId) {
							ExecutorUtils.UI_HANDLER.postDelayed(new Runnable() {
								@Override
								public void run() {
									view.showSnackBar(R.string.error_mute_chat);
								}
							}, POST_DELAY);
						}
						break;
					case ResultReceiverErrorCodes.MUTE_CHAT_CORRECT:
						if (ConversationPresenter.this.conversationId == conversationId) {
							ExecutorUtils.UI_HANDLER.postDelayed(new Runnable() {
								@Override
								public void run() {
									view.updateScreen();
									// muted is read from the reply with a default of false, so a
									// reply without that flag shows the unmuted text.
									view.showSnackBar(muted ? R.string.muted : R.string.unmuted);
								}
							}, POST_DELAY);
						}
						break;
				}
			}
		}
	};

	/**
	 * Called each time a screen binds. The transferHelper null check makes the S3 setup and the
	 * EventBus registration run once per presenter instance, while draft, search, panel state and
	 * pending send are refreshed on every attach.
	 */
	@Override
	public void attachView(Context context, ConversationViewInterface viewInterface, long conversationId) {
		// Keeps only the application context, because background tasks and the result receiver can
		// still use it after the screen detaches.
		this.context = context.getApplicationContext();
		if (transferHelper == null) {
			transferHelper = S3TransferHelper.getInstance();
			transferHelper.init(context);
			EventBus.getDefault().register(this);
		}

		if (mainUserItem == null) {
			requestMainUser();
		}

		this.view = viewInterface;
		Timber.d("attach: %d -> %d", this.conversationId, conversationId);
		// On a switch to another conversation, the selection, the cached conversation row and the
		// panel state of the old chat are dropped. Attaching the same id keeps them.
		if (this.conversationId != conversationId) {
			selectedMessages = null;
			conversationItem = null;
			state = KEYBOARD_CLOSED;
		}

		// For a chat that does not exist yet (-1), no draft is loaded here; ensureConversation
		// creates the draft once the conversation exists.
		if (conversationId != -1) {
			draftMessage = MessageItemRepository.getDraftMessageForConversation(context, conversationId);
			if (draftMessage == null) {
				createDraftMessage(conversationId);
			}
		}
		this.conversationId = conversationId;

		// detachView tore down the search publisher. A search that is still active therefore needs
		// a new pipeline before searchText is used again.
		if (!TextUtils.isEmpty(search)) {
			subscribeForSearchText();
		}

		// Only the audio panel is checked against call state, and only when the call_available
		// resource is true.
		if (state == RECORD_AUDIO_KEYBOARD) {
			if (!inited) {
				inited = true;
				callAvailable = this.context.getResources().getBoolean(R.bool.call_available);
			}

			if (callAvailable) {
				// a call is in progress, so the audio keyboard is not offered
				if (CallManager.getInstance(this.context).getState() != CallState.NONE) {
					state = KEYBOARD;
				}
			}
		}

		// Reapplies the saved state to the new view with byUser false, so the view can tell a
		// restore apart from a tap.
		doSetState(state, false);

		// Delivers a send that finished while no view was attached.
		if (pendingSent) {
			viewInterface.messageSent(conversationId);
			pendingSent = false;
		}

		// Loads trending GIFs first; the initial GIF set is requested only from that load's
		// callback.
		final TenorHelper helper = TenorHelper.getInstance(context);
		helper.loadTrendingGif(new Runnable() {
			@Override
			public void run() {
				helper.loadInitialGifs(context);
			}
		});
	}

	/**
	 * Debounces search input by 500 ms, so only the last query after a pause is processed. For
	 * example, typing "h", "he" and "hel" in quick succession yields one search for "hel". Each
	 * search reruns the current message query on the computation scheduler, marks the matches and
	 * passes the result to the view's search callback.
	 */
	private void subscribeForSearchText() {
		searchPublisher = PublishSubject.create();
		searchTextSubscription = searchPublisher.debounce(500, TimeUnit.MILLISECONDS)
				.subscribe(new SimpleObserver<SearchObject>() {
					@Override
					public void onNext(SearchObject newSearchObject) {
						// Searches that arrive before any message query exists are dropped.
						if (messageObservable != null) {
							final String searchText = newSearchObject.text;
							final long messageId = newSearchObject.messageId;
							messageObservable.map(new Func1<MessagesObject, MessagesObject>() {
								@Override
								public MessagesObject call(MessagesObject messagesObject) {
									return processMessage(messagesObject, searchText, messageId);
								}
							})
									.subscribeOn(Schedulers.computation())
									.subscribe(new SimpleObserver<MessagesObject>() {
										@Override
										public void onNext(MessagesObject messagesObject) {
											view.searchItemsUpdated(messagesObject);
										}
									});
						}
					}
				});
	}

	/**
	 * Matches case-insensitively by lower-casing both sides and testing for a substring, and
	 * records each match's index in messageItems. For example, with texts ["Hi", "hello", no text,
	 * "Oh HELLO"] and the search "Hel", the positions are [1, 3]. If messageId equals the id of
	 * item 3, scrollPosition becomes 3; otherwise it stays at -1. Empty search text or no items
	 * leaves searchTextPositions null. The passed object is changed in place and returned.
	 */
	private MessagesObject processMessage(MessagesObject messagesObject, String searchText, long messageId) {
		if (messagesObject.messageItems != null && !TextUtils.isEmpty(searchText)) {
			int size = messagesObject.messageItems.size();

			messagesObject.searchTextPositions = null;
			searchText = searchText.toLowerCase();
			ArrayList<Integer> list = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				MessageItem messageItem = messagesObject.messageItems.get(i);
				String messageText = messageItem.getText();
				if (!TextUtils.isEmpty(messageText)) {
					messageText = messageText.toLowerCase();
					if (messageText.contains(searchText)) {
						list.add(i);
						if (messageId != -1 && messageId == messageItem.getId()) {
							messagesObject.scrollPosition = i;
						}
					}
				}
			}
			//copy to an array
			messagesObject.searchTextPositions = new Integer[list.size()];
			list.toArray(messagesObject.searchTextPositions);
		} else {
			messagesObject.searchTextPositions = null;
		}

		return messagesObject;
	}

	@Override
	public void initState() {
		doSetState(state, false);
	}

	/**
	 * Cancels any earlier lookup, reads the main user on the computation scheduler and assigns
	 * mainUserItem on the main thread. A missing context or user arrives as onError, so
	 * mainUserItem keeps its old value.
	 */
	@Override
	public void requestMainUser() {
		if (mainUserSubscription != null && !mainUserSubscription.isUnsubscribed()) {
			mainUserSubscription.unsubscribe();
		}

		Observable<UserItem> observable = Observable.create(new Observable.OnSubscribe<UserItem>() {
			@Override
			public void call(Subscriber<? super UserItem> subscriber) {
				// Checked at subscription time so that no database work is done for a subscriber
				// that is already cancelled.
				if (!subscriber.isUnsubscribed()) {
					if (context == null) {
						subscriber.onError(new Throwable("no context"));
					} else {
						try {
							UserItem userItem = UserItemRepository.getMainUserItem(context);
							if (userItem != null) {
								subscriber.onNext(userItem);
								subscriber.onCompleted();
							} else {
								subscriber.onError(new Throwable("no main user"));
							}
						} catch (Throwable ex) {
							subscriber.onError(ex);
						}
					}
				}
			}
		});

		mainUserSubscription = observable.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver<UserItem>() {
					@Override
					public void onNext(UserItem userItem) {
						// Cached here so that messageInitialFilling does not have to query the
						// repository again on the send path.
						mainUserItem = userItem;
					}
				});
	}

	/**
	 * Replaces any earlier request. Only a successful load reaches the view's
	 * conversationItemUpdated.
	 */
	@Override
	public void requestConversationItem() {
		if (conversationSubscription != null && !conversationSubscription.isUnsubscribed()) {
			conversationSubscription.unsubscribe();
		}

		conversationSubscription = getConversationItemObservable()
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver<ConversationItem>() {
					@Override
					public void onNext(ConversationItem conversationItem) {
						view.conversationItemUpdated(conversationItem);
					}
				});
	}

	/**
	 * Reads the conversationId field when subscribed, not when built. Before it emits, a
	 * conversation in null or CREATED state that has an external avatar id also starts the avatar
	 * upload or chat setup through prepareMediaContentItem. A missing row ends with onError.
	 */
	@NonNull
	private Observable<ConversationItem> getConversationItemObservable() {
		return Observable.create(new Observable.OnSubscribe<ConversationItem>() {
			@Override
			public void call(Subscriber<? super ConversationItem> subscriber) {
				if (!subscriber.isUnsubscribed()) {
					if (context == null) {
						subscriber.onError(new Throwable("no context"));
					} else {
						try {
							final ConversationItem conversationItem = ConversationRepository.getConversationItemForId(context, conversationId);
							if (conversationItem != null) {
								if (conversationItem.getState() == null || conversationItem.getState() == ConversationItem.CREATED) {
									String avatarId = conversationItem.getExtAvatarId();
									if (!TextUtils.isEmpty(avatarId)) {
										MediaContentItem mediaContentItem = MediaContentItemRepository.getMediaContentItemWithExtId(context, conversationItem.getExtAvatarId());
										if (mediaContentItem != null) {
											prepareMediaContentItem(conversationItem, mediaContentItem);
										}
									}
								}

								subscriber.onNext(conversationItem);
								subscriber.onCompleted();
							} else {
								subscriber.onError(new Throwable("no conversation item"));
							}
						} catch (Throwable ex) {
							subscriber.onError(ex);
						}
					}
				}
			}
		});
	}

	/**
	 * Picks one of three paths by upload state. UPLOADED starts the chat setup intent at once.
	 * UPLOADING only adds a listener, so the item is not queued a second time. Any other state
	 * queues the upload. In the last two paths the setup intent starts only when the listener sees
	 * UPLOADED.
	 */
	private void prepareMediaContentItem(final ConversationItem conversationItem, MediaContentItem mediaContentItem) {
		if (mediaContentItem.getState() == MediaContentItem.UPLOADED) {
			ServiceHelper.newIntentInitSetChat(context, conversationItem.getId());
		} else if (mediaContentItem.getState() != MediaContentItem.UPLOADING) {
			MediaUploadManager.getInstance(context).addToUploadQueue(mediaContentItem, new MediaUploadManager.MediaStateListener() {
				@Override
				public void onState(int state) {
					if (state == MediaContentItem.UPLOADED) {
						ServiceHelper.newIntentInitSetChat(context, conversationItem.getId());
					}
				}
			}, false);
		} else {
			MediaUploadManager.getInstance(context).addListener(mediaContentItem, new MediaUploadManager.MediaStateListener() {
				@Override
				public void onState(int state) {
					if (state == MediaContentItem.UPLOADED) {
						ServiceHelper.newIntentInitSetChat(context, conversationItem.getId());
					}
				}
			});
		}
	}

	/**
	 * Runs on the io scheduler, and a new request cancels the previous one. The view receives
	 * whatever list the observable emits, which can be null for an SMS_OUT chat without a contact.
	 */
	@Override
	public void requestConversationUsers() {
		if (conversationUserItems != null && !conversationUserItems.isUnsubscribed()) {
			conversationUserItems.unsubscribe();
		}

		conversationUserItems = createConversationUsersObservable()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver<List<CombinedContact>>() {
					@Override
					public void onNext(List<CombinedContact> conversationUserItems) {
						view.conversationUsersUpdated(conversationUserItems);
					}
				});
	}

	/**
	 * Rejects a missing context and ids below 1, which covers a new chat at -1. It loads and
	 * caches conversationItem if needed. An SMS_OUT conversation yields a one-element list with
	 * its SMS contact, or null when there is none. Other conversations map their conversation-user
	 * rows to user ids and load the matching combined contacts.
	 */
	@NonNull
	private Observable<List<CombinedContact>> createConversationUsersObservable() {
		return Observable.create(new Observable.OnSubscribe<List<CombinedContact>>() {
			@Override
			public void call(Subscriber<? super List<CombinedContact>> subscriber) {
				if (!subscriber.isUnsubscribed()) {
					if (context == null) {
						subscriber.onError(new Throwable("no context"));
					} else if (conversationId < 1) {
						subscriber.onError(new Throwable("wrong conversation id"));
					} else {
						try {
							if (conversationItem == null) {
								conversationItem = ConversationRepository.getConversationItemForId(context, conversationId);
							}

							if (conversationItem != null && Values.equal(conversationItem.getState(), ConversationItem.SMS_OUT)) {
								final CombinedContact contact = ConversationRepository.getSmsOutContact(context, conversationItem);
								final List<CombinedContact> list;
								if (contact == null) {
									list = null;
								} else {
									list = Collections.singletonList(contact);
								}
								subscriber.onNext(list);
								subscriber.onCompleted();
							} else {
								List<ConversationUserItem> allConversationUserItems = ConversationUserItemRepository.getAllConvUserItemsForConversation(context, conversationId);
								// With no rows at all, an empty list is emitted instead of null.
								if (allConversationUserItems == null) {
									subscriber.onNext(new ArrayList<CombinedContact>());
									subscriber.onCompleted();
								} else {
									// Rows or user ids that are null are skipped. For example,
									// rows with user ids [5, null, 7] give the ids [5, 7].
									List<Long> ids = new ArrayList<>(allConversationUserItems.size());
									for (int i = 0, size = allConversationUserItems.size(); i < size; i++) {
										ConversationUserItem conversationUserItem = allConversationUserItems.get(i);
										if (conversationUserItem != null && conversationUserItem.getUserId() != null) {
											ids.add(conversationUserItem.getUserId());
										}
									}

									List<CombinedContact> contacts = CombinedContactRepository.getAllCombinedContactsForUserIds(context, ids);
									subscriber.onNext(contacts);
									subscriber.onCompleted();
								}
							}
						} catch (Throwable ex) {
							subscriber.onError(ex);
						}
					}
				}
			}
		});
	}

	/**
	 * The id arrays describe changes since the adapter's list. Inserted and updated ids are turned
	 * into positions in the newly loaded list, while deleted and deletedTyping ids are turned into
	 * positions in the adapter's current list, so the view can apply fine-grained changes.
	 */
	@Override
	public void requestConversationMessages(final ConversationMessageAdapter messagesAdapter, final long[] inserted, final long[] updated, final long[] deletedTyping, final long[] deleted) {
		// The observable is rebuilt on every call, so it captures the adapter and the arrays of
		// this call. requestUpdateScreen replaces it with one that has no change markers.
		messageObservable = generateMessageObservable(messagesAdapter, inserted, updated, deletedTyping, deleted);

		// Cancels the earlier query so that only the latest request reaches the view.
		if (messagesSubscription != null && !messagesSubscription.isUnsubscribed()) {
			messagesSubscription.unsubscribe();
		}
		messagesSubscription = messageObservable
				.subscribeOn(Schedulers.computation())
				.subscribe(new SimpleObserver<MessagesObject>() {
					@Override
					public void onNext(MessagesObject messagesObject) {
						view.conversationMessagesUpdated(messagesObject);
					}
				});
	}

	/**
	 * oldMessages is read from the adapter when the observable is built, before the query runs, so
	 * deleted positions refer to the rows the view still shows. A change list stays null when none
	 * of its ids is found, and section headers are computed in the same background step.
	 */
	@NonNull
	private Observable<MessagesObject> generateMessageObservable(final ConversationMessageAdapter messagesAdapter, final long[] inserted, final long[] updated, final long[] deletedTyping, final long[] deleted) {
		final List<MessageItem> oldMessages = messagesAdapter == null ? null : messagesAdapter.getMessages();
		return MessageItemRepositoryRx.getAllMessagesForConversationsLazyListUnCached(context, conversationId)
				.subscribeOn(Schedulers.io())
				.map(new Func1<List<MessageItem>, MessagesObject>() {
					@Override
					public MessagesObject call(List<MessageItem> allMessageItems) {
						final MessagesObject messagesObject = new MessagesObject();
						messagesObject.messageItems = allMessageItems;
						// Example: an old list with ids [10, 11, 12] and deleted [11] gives the
						// deleted position 1; a new list [10, 12, 13] with inserted [13] gives the
						// inserted position 2.
						if (inserted != null && allMessageItems != null && allMessageItems.size() > 0) {
							ArrayList<Integer> insertedPositions = new ArrayList<>();
							collectUpdated(inserted, allMessageItems, insertedPositions);
							if (insertedPositions.size() > 0) {
								messagesObject.inserted = insertedPositions;
							}
						}
						if (updated != null && allMessageItems != null && allMessageItems.size() > 0) {
							ArrayList<Integer> updatedPositions = new ArrayList<>();
							collectUpdated(updated, allMessageItems, updatedPositions);
							if (updatedPositions.size() > 0) {
								messagesObject.updated = updatedPositions;
							}
						}
						if (deleted != null && oldMessages != null && oldMessages.size() > 0) {
							ArrayList<Integer> deletedPositions = new ArrayList<>();
							collectUpdated(deleted, oldMessages, deletedPositions);
							if (deletedPositions.size() > 0) {
								messagesObject.deleted = deletedPositions;
							}
						}
						// Each id from deletedTyping takes the first match found walking back from
						// the end of the old list, and ids with no match add nothing.
						if (deletedTyping != null && oldMessages != null && oldMessages.size() > 0) {
							ArrayList<Integer> deletedPositions = new ArrayList<>();
							for (long id : deletedTyping) {
								// only the last 50 messages are searched
								for (int size = oldMessages.size(), i = size - 1; i > size - 50 && i != -1; i--) {
									MessageItem messageItem = oldMessages.get(i);
									if (messageItem.getId() == id) {
										deletedPositions.add(i);
										break;
									}
								}
							}
							if (deletedPositions.size() > 0) {
								messagesObject.deletedTyping = deletedPositions;
							}
						}

						readSectionsAndPositions(context, messagesObject);

						return messagesObject;
					}
				});
	}

	/**
	 * Builds one section for each distinct header string, placed at the index of its first
	 * message. For example, if headers come out A, A, B, A, then sections is [A, B] and
	 * sectionsPositions is [0, 2]; the later A does not open a new section. A null or empty list
	 * gives two empty arrays, never null.
	 */
	public static void readSectionsAndPositions(Context context, MessagesObject messagesObject) {
		List<MessageItem> messageItems = messagesObject.getMessageItems();
		if (messageItems == null || messageItems.size() == 0) {
			messagesObject.sections = new String[0];
			messagesObject.sectionsPositions = new Integer[0];
		} else {
			// Today's midnight is the reference that DateHelper uses to build each header.
			final Calendar currentCalendar = Calendar.getInstance();
			currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
			currentCalendar.set(Calendar.MINUTE, 0);
			currentCalendar.set(Calendar.SECOND, 0);
			currentCalendar.set(Calendar.MILLISECOND, 0);

			final ArrayList<String> sectionsList = new ArrayList<String>();
			final ArrayList<Integer> positionsList = new ArrayList<Integer>();
			final HashMap<String, Integer> keyIndexer = new HashMap<>();
			for (int i = 0, size = messageItems.size(); i < size; i++) {
				// Grouping uses getGroupingDate, not the send date.
				final Date date = messageItems.get(i).getGroupingDate();

				final String key = DateHelper.getMessageHeader(context, currentCalendar, date);
				if (!keyIndexer.containsKey(key)) {
					keyIndexer.put(key, i);
					positionsList.add(i);
					sectionsList.add(key);
				}
			}

			//copy to an array
			messagesObject.sections = new String[sectionsList.size()];
			sectionsList.toArray(messagesObject.sections);
			messagesObject.sectionsPositions = new Integer[positionsList.size()];
			positionsList.toArray(messagesObject.sectionsPositions);
		}
	}

	/**
	 * Pushes the current draft object, including its stored text, into the view's edit field.
	 */
	@Override
	public void checkTextInDraftMessage() {
		view.updateEditField(draftMessage);
	}

	/**
	 * Looks the message up on the io scheduler. Image and video messages open the media viewer for
	 * their content item. Shared-user messages open the page of the first id in the
	 * comma-separated additionalInfo; for example, "a1,b2" opens "a1". The activity must be a
	 * BaseActivity, because it is cast to one.
	 */
	@Override
	public void showMedia(final Activity activity, long messageItemId) {
		MessageItemRepositoryRx.getMessageItemWithId(activity, messageItemId)
				.subscribeOn(Schedulers.io())
				.subscribe(new SimpleObserver<MessageItem>() {
					@Override
					public void onNext(MessageItem messageItem) {
						if (messageItem != null) {
							Integer type = messageItem.getType();
							if (type == MessageItem.TYPE_IMAGE || type == MessageItem.TYPE_VIDEO) {
								MediaContentItem mediaContentItem = MediaContentItemRepository.getMediaContentItemWithId(activity, messageItem.getMediaContentItemId());
								if (mediaContentItem != null) {
									((BaseActivity) activity).getActivityMediator().showMedia(mediaContentItem.getId());
								}
							} else if (type == MessageItem.TYPE_SHARE_USERS) {
								String ids = messageItem.getAdditionalInfo();
								if (!TextUtils.isEmpty(ids)) {
									String[] seqs = ids.split(",");
									if (seqs.length > 0) {
										String seq = seqs[0];
										if (!TextUtils.isEmpty(seq)) {
											((BaseActivity) activity).getActivityMediator().showUserPage(seq);
										}
									}
								}
							}
						}
					}
				});
	}

	/**
	 * The text is stored only when the draft already has a database id; otherwise it is not kept.
	 */
	@Override
	public void saveDraft(String text) {
		if (draftMessage != null && draftMessage.getId() != null) {
			draftMessage.setText(text);
			MessageItemRepositoryRx.update(context, draftMessage);
		}
	}

	/**
	 * A null Editable is only logged. The send runs on the UI_FEEDBACK executor, and the
	 * Editable's content is read when the task runs, not when sendMessage is called. The draft
	 * object becomes the outgoing TEXT message.
	 */
	@Override
	public void sendMessage(final Editable text) {
		if (text == null) {
			Timber.i("sendMessage: text is null");
		} else {
			ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
				@Override
				public void run() {
					// Must run before messageInitialFilling, which copies conversationId into the
					// message.
					ensureConversation();
					MessageItem messageItemReady = messageInitialFilling(draftMessage, MessageItem.TYPE_TEXT);
					messageItemReady.setText(text.toString());

					// A new draft is created only when the conversation row was found and the send
					// intent started; otherwise the draft is not replaced.
					if (updateConversation(messageItemReady)) {
						createDraftMessage(conversationId);
					}

					messageSent();

					logTextMessageEvent(text);
				}
			});
		}
	}

	/**
	 * Stores the SMS text message and sends it with the invite text as tagline. When sendInvite is
	 * set and the first message succeeded, a second TYPE_SMS_OUT_INVITE message holding the invite
	 * text is stored with send false, so only one send intent starts.
	 */
	@Override
	public void sendSmsOut(final Editable text, final boolean sendInvite) {
		ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
			@Override
			public void run() {
				MessageItem messageItemReady = messageInitialFilling(draftMessage, MessageItem.TYPE_SMS_OUT);
				messageItemReady.setText(text.toString());
				messageItemReady.setState(MessageItem.SEND_CREATED);

				String invite;
				if (sendInvite) {
					invite = context.getString(R.string.sms_out_text, context.getString(R.string.invite_get_app_url));
				} else {
					invite = null;
				}

				if (updateConversation(messageItemReady, invite, true)) {
					createDraftMessage(conversationId);

					if (sendInvite) {
						messageItemReady = messageInitialFilling(draftMessage, MessageItem.TYPE_SMS_OUT_INVITE);
						messageItemReady.setText(invite);
						messageItemReady.setState(MessageItem.SEND_CREATED);

						if (updateConversation(messageItemReady, null, false)) {
							createDraftMessage(conversationId);
						}
					}
				}

				messageSent();
			}
		});
	}


	/**
	 * A null or empty id collection is only logged; the work itself runs on the io scheduler.
	 */
	@Override
	public void saveMedia(final Collection<Long> messagesIds) {
		if (messagesIds == null || messagesIds.isEmpty()) {
			Timber.d("saveMedia: empty");
		} else {
			Observable.fromCallable(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					doSaveMedia(messagesIds);
					return null;
				}
			}).subscribeOn(Schedulers.io())
					.subscribe(EmptyObserver.INSTANCE);
		}
	}

	/**
	 * Resolves message ids to content ids and then to media items. Each item not already in the
	 * downloads location is registered in itemsToSave and downloaded, and completion arrives
	 * through BEMediaLoaded. For example, with three items of which two are already saved, one
	 * download starts and mediaSaved runs when its event comes in.
	 */
	private void doSaveMedia(Collection<Long> messagesIds) {
		final List<Long> contentIds = MessageItemRepository.getContentIdsForMessageIds(context, messagesIds);
		List<MediaItem> mediaItems = MediaItemRepository.getMediaItemsWithContentIds(context, contentIds);
		if (mediaItems == null || mediaItems.isEmpty()) {
			Timber.d("doSaveMedia: nothing to save");
		} else {
			MediaDownloader mediaDownloader = MediaDownloader.getInstance();
			final String bucket = MediaBucketProvider.getMediaBucket();
			for (MediaItem mediaItem : mediaItems) {
				if (!alreadySaved(mediaItem)) {
					itemsToSave.put(mediaItem.getId(), mediaItem);
					mediaDownloader.download(bucket, mediaItem, true);
				}
			}

			Timber.d("doSaveMedia: %d", itemsToSave.size());

			// If every item was already present and nothing is pending, saving finishes here,
			// because no BEMediaLoaded event will come.
			if (itemsToSave.isEmpty()) {
				mediaSaved();
			}
		}
	}

	/**
	 * Hands every pending path to the media scanner and tells the view at once, without waiting
	 * for the scans.
	 */
	private void mediaSaved() {
		Timber.d("mediaSaved: %s", filesToScan.size());
		MediaScannerConnection.scanFile(context, filesToScan.toArray(new String[0]),
				null, this);
		view.mediaSaved();
	}

	/**
	 * Counts a file as saved when it already exists in the downloads location. Otherwise it copies
	 * the file from the downloader's disk cache, if present, and queues the copy for scanning.
	 */
	private boolean alreadySaved(MediaItem mediaItem) {
		File stored = MediaDownloader.getFileForMediaInDownloads(mediaItem);
		boolean saved = stored.exists() && stored.isFile();
		Timber.d("alreadySaved: %s, %s, %b", mediaItem, stored, saved);
		if (!saved) {
			File cacheDir = MediaDownloader.getInstance().getDiskCacheDir();
			if (cacheDir != null && cacheDir.isDirectory()) {
				File file = new File(cacheDir, mediaItem.getMediaFile());
				Timber.d("alreadySaved: cache: %s, %b", file, file.exists());
				if (file.exists()) {
					try {
						FileUtils.copyFile(file, stored);
						filesToScan.add(stored.getAbsolutePath());
						saved = true;
					} catch (IOException e) {
						// A failed copy is logged and the item is treated as not saved, so
						// doSaveMedia downloads it instead.
						Timber.w(e);
					}
				}
			}
		}
		return saved;
	}

	/**
	 * Events for media that this presenter did not request are ignored, because remove returns
	 * null for them. The last awaited item triggers mediaSaved.
	 */
	@Subscribe
	public void on(BEMediaLoaded event)  {
		long id = event.getMediaId();
		final MediaItem mediaItem = itemsToSave.remove(id);
		Timber.d("BEMediaLoaded: %d, %s", id, mediaItem);
		if (mediaItem == null) {
			return;
		}
		// Uses the same downloads location that alreadySaved checks.
		filesToScan.add(MediaDownloader.getFileForMediaInDownloads(mediaItem).getAbsolutePath());

		if (itemsToSave.isEmpty()) {
			mediaSaved();
		}
	}

	/**
	 * Chooses the analytics event from the first emoji span in the text: no span, a vmoji span, or
	 * any other emoji span.
	 */
	private void logTextMessageEvent(Editable editable) {
		final EmojiconSpan emojiconSpan = EmojiconHandler.getFirstEmojiSpan(editable);
		if (emojiconSpan == null) {
			AnalyticsHolder.logEvent("click1000", "send-text");
		} else {
			if (EmojiconHandler.isVmojiSpan(editable, emojiconSpan)) {
				AnalyticsHolder.logEvent("click1004", "send-vmojis");
			} else {
				AnalyticsHolder.logEvent("click1005", "send-emojis");
			}
		}
	}

	/**
	 * While no screen is attached and a conversation exists, the notice is deferred through
	 * pendingSent for the next attachView. Otherwise it goes straight to the current view, which
	 * may be NONE.
	 */
	private void messageSent() {
		if (view == ConversationViewInterface.NONE && conversationId != -1L) {
			pendingSent = true;
		} else {
			view.messageSent(conversationId);
		}
	}

	/**
	 * A null GIF is ignored; the send itself runs on the UI_FEEDBACK executor.
	 */
	@Override
	public void sendGifMessage(final Editable message, final GifData gifData) {
		if (gifData != null) {
			ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
				@Override
				public void run() {
					doSendGifMessage(message, gifData);
				}
			});

		}
	}

	/**
	 * Sends a TYPE_GIF message whose text is the caption. The media content row is looked up by
	 * the GIF's external id, so sending the same GIF again updates one row rather than adding
	 * another. Type, creation date, aspect ratio and GIF URL are refreshed each time.
	 */
	private void doSendGifMessage(Editable message, GifData gifData) {
		ensureConversation();
		MessageItem messageItemReady = messageInitialFilling(draftMessage, MessageItem.TYPE_GIF);
		messageItemReady.setText(message.toString());

		final TenorMedia tenorMedia = gifData.getTenorMedia();

		String extMediaId = tenorMedia.getId();
		MediaContentItem mediaContentItem = MediaContentItemRepository.getMediaContentItemWithExtId(context, extMediaId);
		if (mediaContentItem == null) {
			mediaContentItem = new MediaContentItem();
			mediaContentItem.setExtMediaId(extMediaId);
		}
		mediaContentItem.setType(MediaContentItem.GIF);
		mediaContentItem.setCreationDate(new Date(Utils.currentServerTime(context)));
		mediaContentItem.setAspectRatio(gifData.getAspectRatio());
		mediaContentItem.setDATA1(tenorMedia.getMediaCollection().getGif().getUrl());

		// A new row gets its id only from the insert, so the id is read again afterwards before
		// the message links to it.
		Long mediaContentId = mediaContentItem.getId();
		if (mediaContentId == null) {
			MediaContentItemRepository.insert(context, mediaContentItem);
			mediaContentId = mediaContentItem.getId();
		} else {
			MediaContentItemRepository.update(context, mediaContentItem);
		}
		messageItemReady.setMediaContentItemId(mediaContentId);

		if (updateConversation(messageItemReady)) {
			createDraftMessage(conversationId);
		}

		messageSent();

		AnalyticsHolder.logEvent("click1006", "send-gifs");
	}

	@Override
	public void sendSticker(final String sticker) {
		ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
			@Override
			public void run() {
				doSendStickerMessage(sticker);
			}
		});
	}

	/**
	 * The sticker value goes in DATA1; the message carries no text.
	 */
	private void doSendStickerMessage(String sticker) {
		ensureConversation();
		MessageItem messageItemReady = messageInitialFilling(draftMessage, MessageItem.TYPE_STICKER);
		messageItemReady.setDATA1(sticker);

		if (updateConversation(messageItemReady)) {
			createDraftMessage(conversationId);
		}

		messageSent();
	}

	/**
	 * Creates the conversation from usersSeqs, plus a fresh draft, when the id is -1; otherwise it
	 * loads and caches the conversation row if it is not cached yet. It runs database work on the
	 * caller's thread, which is why the send paths call it from executor tasks.
	 */
	@Override
	public long ensureConversation() {
		if (conversationId == -1L) {
			conversationItem = ConversationUtils.createConversationForUsers(context, usersSeqs, true);
			conversationId = conversationItem.getId();
			createDraftMessage(conversationId);
		} else if (conversationItem == null) {
			conversationItem = ConversationRepository.getConversationItemForId(context, conversationId);
		}
		return conversationId;
	}

	/**
	 * Uses a new MessageItem rather than the draft, so text typed in the field is kept. The offer
	 * id goes in DATA1 and the tagline in additionalInfo.
	 */
	@Override
	public void shareOffer(final String offerId, final String tagline) {
		ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
			@Override
			public void run() {
				ensureConversation();
				MessageItem messageItem = messageInitialFilling(null, MessageItem.TYPE_OFFER);
				messageItem.setDATA1(offerId);
				messageItem.setAdditionalInfo(tagline);

				updateConversation(messageItem);

				messageSent();
			}
		});
	}

	/**
	 * Runs on the caller's thread. It resets the message to SEND_CREATED with the current server
	 * time and stores it through updateConversation with send false, which also moves the
	 * conversation's last message date; it then starts a single send intent.
	 */
	@Override
	public void resendMessage(MessageItem messageItem) {
		messageItem.setState(MessageItem.SEND_CREATED);
		messageItem.setDate(new Date(Utils.currentServerTime(context)));
		updateConversation(messageItem, null, false);
		MessageItemRepository.updateWithEvent(context, messageItem);
		sendIntent(messageItem, null);
	}

	/**
	 * SMS types go through the SMS intent with the tagline; every other type uses the plain send
	 * intent, which takes no tagline.
	 */
	private void sendIntent(MessageItem messageItem, String tagline) {
		if (Values.in(messageItem.getType(), MessageItem.TYPE_SMS_OUT, MessageItem.TYPE_SMS_OUT_INVITE)) {
			ServiceHelper.newIntentSendSms(context, messageItem.getId(), tagline);
		} else {
			ServiceHelper.newIntentSendMessage(context, messageItem.getId());
		}
	}

	/**
	 * Creates one TYPE_SHARE_USERS message per user id, each with that id in additionalInfo, where
	 * showMedia later reads it.
	 */
	@Override
	public void shareContacts(final List<String> shareListUsers) {
		if (shareListUsers != null && !shareListUsers.isEmpty()) {
			ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
				@Override
				public void run() {
					ensureConversation();

					for (String userSeq : shareListUsers) {
						MessageItem messageItem = messageInitialFilling(null, MessageItem.TYPE_SHARE_USERS);
						messageItem.setAdditionalInfo(userSeq);

						// All these messages go to the same conversation, so a missing
						// conversation row stops the loop. messageSent and the analytics event
						// still run afterwards.
						if (!updateConversation(messageItem)) {
							break;
						}
					}

					messageSent();
					AnalyticsHolder.logEvent("click1002", "send-share-contact");
				}
			});
		}
	}

	/**
	 * Clears only the stored text; the search pipeline stays active until detachView.
	 */
	@Override
	public void resetSearch() {
		search = null;
	}

	@Override
	public void selectedMessages(ArrayList<Long> selectedMessages) {
		this.selectedMessages = selectedMessages;
	}

	/**
	 * Copies each selected message into the conversation convId as a new row with a null id, the
	 * main user as sender and a fresh random external id. Type, content references and other
	 * fields are carried over. With no selection, the view only shows the canceled notice.
	 */
	@Override
	public void forwardPreparedMessages(long convId) {
		if (selectedMessages != null) {
			// The selection is taken and cleared before the task runs, so a second call on the
			// same selection shows canceled.
			final ArrayList<Long> selected = selectedMessages;
			selectedMessages = null;
			ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
				@Override
				public void run() {
					UserItem userItem = UserItemRepository.getMainUserItem(context);
					if (userItem == null) {
						view.showSnackBar(R.string.error);
					} else {
						final Date date = new Date();
						date.setTime(Utils.currentServerTime(context));

						for (Long messageId : selected) {
							if (messageId != null) {
								MessageItem message = MessageItemRepository.getMessageItemWithId(context, messageId);
								if (message != null) {
									// Dates are spaced 10 ms apart from the current server time;
									// for example, three messages get t, t + 10 and t + 20.
									MessageItem newMessage = new MessageItem(
											null,
											message.getText(),
											date,
											message.getGroupingDate(),
											message.getHasLocation(),
											message.getLatitude(),
											message.getLongitude(),
											UUID.randomUUID().toString(),
											1,
											message.getType(),
											message.getAdditionalInfo(),
											message.getSupportMessage(),
											message.getSupportAgent(),
											message.getAddDelUser(),
											message.getDATA1(),
											message.getDATA2(),
											userItem.getId(),
											convId,
											message.getMediaContentItemId()
									);

									updateConversation(newMessage);
									// keeps the forwarded messages in their original order
									date.setTime(date.getTime() + 10);
								}
							}
						}

						view.showSnackBar(R.string.messages_forwarded);
					}
				}
			});
		} else {
			view.showSnackBar(R.string.canceled);
		}
	}

	/**
	 * Loads every combined contact for the user on the io scheduler and merges their phone pairs
	 * on the main thread. For example, contacts A with two numbers and B with one give three
	 * pairs, and the view receives them together with contact A. A new call cancels the previous
	 * lookup.
	 */
	@Override
	public void selectCall(final UserItem userItem, final boolean forceDialog) {
		if (callSubscription != null && !callSubscription.isUnsubscribed()) {
			callSubscription.unsubscribe();
		}

		callSubscription = Observable.create(new Observable.OnSubscribe<List<CombinedContact>>() {
			@Override
			public void call(Subscriber<? super List<CombinedContact>> subscriber) {
				if (subscriber != null && !subscriber.isUnsubscribed()) {
					try {
						List<CombinedContact> combinedContacts = CombinedContactRepository.getAllCombinedContactsForUserId(context, userItem.getId());
						subscriber.onNext(combinedContacts);
						subscriber.onCompleted();
					} catch (Throwable ex) {
						subscriber.onError(ex);
					}
				}
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver<List<CombinedContact>>() {
					@Override
					public void onNext(List<CombinedContact> combinedContacts) {
						// Stays null only when the result holds no non-null contact, because
						// collectPhones returns a list for every non-null contact. The first list
						// returned becomes the accumulator for the rest.
						List<Pair<String, String>> labelAndNumbers = null;

						if (combinedContacts != null) {
							for (CombinedContact combinedContact : combinedContacts) {
								if (combinedContact != null) {
									List<Pair<String, String>> phones = collectPhones(combinedContact);
									if (labelAndNumbers == null) {
										labelAndNumbers = phones;
									} else {
										labelAndNumbers.addAll(phones);
									}
								}
							}
							// With an empty result the view is not called at all.
							if (!combinedContacts.isEmpty()) {
								final CombinedContact combinedContact = combinedContacts.get(0);

								view.call(labelAndNumbers, combinedContact, forceDialog);
							}
							// The contact list is closed after use, whether or not the view was
							// called.
							com.solrevik.button.utils.Utils.close(combinedContacts);
						}
					}
				});
	}

	/**
	 * A contact backed by an address-book entry yields all of its unique labelled numbers.
	 * Otherwise only the user's verified number is added, if one exists. A null contact yields
	 * null.
	 */
	private List<Pair<String, String>> collectPhones(CombinedContact contact) {
		final List<Pair<String, String>> labelsAndNumbers;
		if (contact == null) {
			labelsAndNumbers = null;
		} else {
			final List<Pair<String, String>> list = labelsAndNumbers = new ArrayList<>();
			InternalContact internalContact = contact.getInternalContact();
			if (internalContact != null) {
				UserUtils.collectUniquePhoneNumbers(context, contact.getInternalContact(), new UserUtils.PhoneNumberProcessor() {
					@Override
					public void process(String label, String number) {
						list.add(new Pair<>(label, number));
					}
				});
			} else {
				UserItem userItem = contact.getUserItem();
				Pair<String, String> pair = PhoneNumberHelper.getVerifiedNumber(context, userItem);
				if (pair != null) {
					labelsAndNumbers.add(pair);
				}
			}
		}

		return labelsAndNumbers;
	}

	@Override
	public void setUsers(List<String> usersSeqs) {
		this.usersSeqs = usersSeqs;
	}

	/**
	 * Stores the text, creates the pipeline if needed and emits the search; the debounce in
	 * subscribeForSearchText decides which searches run.
	 */
	@Override
	public void searchText(String search, long messageId) {
		this.search = search;
		if (searchPublisher == null) {
			subscribeForSearchText();
		}
		searchPublisher.onNext(new SearchObject(search, messageId));
	}

	/**
	 * Rebuilds the message query without change markers and runs three reads in a fixed order: the
	 * conversation row, then the users, then the messages. Results reach the view on the main
	 * thread in that order. An error from any part ends the whole chain, so the parts after it
	 * emit nothing.
	 */
	@Override
	public void requestUpdateScreen(final ConversationMessageAdapter messagesAdapter) {
		messageObservable = generateMessageObservable(messagesAdapter, null, null, null, null);

		Observable<Object> observable = Observable.concat(getConversationItemObservable(), createConversationUsersObservable(), messageObservable);
		observable = observable.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread());

		if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
			updateSubscription.unsubscribe();
		}
		updateSubscription = observable.subscribe(new SimpleObserver<Object>() {
			@Override
			public void onNext(Object o) {
				// Emissions are told apart by type; a List can only come from the users part.
				if (o instanceof ConversationItem) {
					ConversationItem conversationItem = (ConversationItem) o;
					// Any conversation in null or CREATED state starts the chat setup intent here
					// as well, independently of the avatar handling inside the observable.
					if (conversationItem.getState() == null || conversationItem.getState() == ConversationItem.CREATED) {
						ServiceHelper.newIntentInitSetChat(context, conversationItem.getId());
					}
					view.conversationItemUpdated(conversationItem);
				} else if (o instanceof List) {
					view.conversationUsersUpdated((List<CombinedContact>) o);
				} else if (o instanceof MessagesObject) {
					view.conversationMessagesUpdated((MessagesObject) o);
				}
			}
		});
	}

	/**
	 * The passed conversation item only gates the call; the id sent comes from the presenter's
	 * conversationId. The result arrives through resultReceiver.
	 */
	@Override
	public void mute(final boolean mute, final int muteExp, ConversationItem conversationItem) {
		if (conversationItem != null) {
			muteConversation(mute, muteExp);
		}
	}

	/**
	 * Hands the video URI to MediaFilesConverterService along with the caption and conversation
	 * id. messageSent is reported once the service is started, not when conversion finishes.
	 */
	@Override
	public void startVideoConversation(final Uri uri, final String caption) {
		ExecutorUtils.UI_FEEDBACK.execute(new Runnable() {
			@Override
			public void run() {
				ensureConversation();

				Intent intent = new Intent(context, MediaFilesConverterService.class)
						.setAction("REQUEST_VIDEO_CONVERT_FROM_URI")
						.setData(uri)
						.putExtra("MEDIA_CAPTION", caption)
						.putExtra("CONVERSATION_ID", conversationId);
				context.startService(intent);
				messageSent();
				AnalyticsHolder.logEvent("click1003", "send-photo-videot");
			}
		});

	}

	/**
	 * Same flow as the video path, using the image conversion action.
	 */
	@Override
	public void startImageConversation(final Uri uri, final String caption) {
		ExecutorUtils.UI_FEEDBACK.execute(new Runnable() {
			@Override
			public void run() {
				ensureConversation();

				Intent intent = new Intent(context, MediaFilesConverterService.class)
						.setAction("REQUEST_CONVERT_FROM_URI")
						.setData(uri)
						.putExtra("CONVERSATION_ID", conversationId)
						.putExtra("MEDIA_CAPTION", caption);
				context.startService(intent);
				messageSent();
				AnalyticsHolder.logEvent("click1003", "send-photo-videot");
			}
		});
	}

	/**
	 * Ids of 0 or less, such as -1 for a chat that does not exist yet, send no request.
	 */
	private void muteConversation(boolean mute, int muteExp) {
		if (conversationId > 0) {
			newIntentMute(conversationId, mute, muteExp);
		}
	}

	/**
	 * The result receiver travels with the request. The handler above reads CONVERSATION_ID and
	 * CONVERSATION_MUTE from the reply bundle to decide whether to update the view.
	 */
	private void newIntentMute(long chatId, boolean mute, int time) {
		Intent intent = new Intent(context, NetworkService.class)
				.putExtra("RESULT_RECEIVER", resultReceiver)
				.putExtra("CONVERSATION_MUTE", mute)
				.putExtra("CONVERSATION_MUTE_EXP", time)
				.putExtra("CONVERSATION_ID", chatId)
				.setAction("MUTE_CONVERSATION");
		context.startService(intent);
	}

	/**
	 * For each id, scans the list from the end and records the first index found; ids with no
	 * match add nothing. Output follows the order of the ids, not the list; for example, ids [4,
	 * 5, 6] with updated [6, 4] give [2, 0].
	 */
	private void collectUpdated(long[] updated, List<MessageItem> allMessageItems, ArrayList<Integer> updatedPositions) {
		for (long id : updated) {
			for (int i = allMessageItems.size() - 1; i >= 0; i--) {
				MessageItem messageItem = allMessageItems.get(i);
				if (messageItem.getId() == id) {
					updatedPositions.add(i);
					break;
				}
			}
		}
	}

	/**
	 * Entry point for user-driven changes; restores go through doSetState with byUser false
	 * instead.
	 */
	@Override
	public void setState(int state) {
		doSetState(state, true);
	}

	/**
	 * The state is stored before the view is called. Every panel other than the text keyboard
	 * closes the soft keyboard first, and byUser is passed on only to the media, camera and audio
	 * panels.
	 */
	private void doSetState(int state, boolean byUser) {
		this.state = state;
		switch (state) {
			case KEYBOARD:
				view.openKeyboard();
				break;
			case EMOJI_KEYBOARD:
				view.closeKeyboard();
				view.openEmojiKeyboard();
				break;
			case MORE_KEYBOARD:
				view.closeKeyboard();
				view.openMoreKeyboard();
				break;
			case MEDIA_KEYBOARD:
				view.closeKeyboard();
				view.openMediaKeyboard(byUser);
				break;
			case SELECT_CAMERA:
				view.closeKeyboard();
				view.openCamera(byUser);
				break;
			case RECORD_AUDIO_KEYBOARD:
				view.closeKeyboard();
				view.openAudioKeyboard(byUser);
				break;
			case STICKER_KEYBOARD:
				view.closeKeyboard();
				view.openStickerKeyboard();
				break;
			case GIF_KEYBOARD:
				view.closeKeyboard();
				view.openGifKeyboard();
				break;
			default:
				view.hideAllKeyboard();
				break;
		}
	}

	@Override
	public int getLastState() {
		return state;
	}

	/**
	 * Resetting the view to NONE makes later background results go nowhere. It cancels the message
	 * and full-update queries, and unsubscribeForSearchText also cancels the main user,
	 * conversation and users lookups.
	 */
	@Override
	public void detachView(Context context) {
		view = ConversationViewInterface.NONE;
		if (messagesSubscription != null && !messagesSubscription.isUnsubscribed()) {
			messagesSubscription.unsubscribe();
		}
		messagesSubscription = null;
		if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
			updateSubscription.unsubscribe();
		}
		unsubscribeForSearchText();

		// Message status tracking is reset only when the activity is actually finishing, not on a
		// detach for a configuration change.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			MessageStatusManager.getInstance(context.getApplicationContext()).reset();
		}
	}

	/**
	 * Completes and drops the search publisher, so attachView or searchText must build a new one.
	 * It also cancels the main user, conversation item and users subscriptions.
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

		if (mainUserSubscription != null && !mainUserSubscription.isUnsubscribed()) {
			mainUserSubscription.unsubscribe();
		}
		mainUserSubscription = null;

		if (conversationSubscription != null && !conversationSubscription.isUnsubscribed()) {
			conversationSubscription.unsubscribe();
		}
		conversationSubscription = null;

		if (conversationUserItems != null && !conversationUserItems.isUnsubscribed()) {
			conversationUserItems.unsubscribe();
		}
		conversationUserItems = null;
	}

	/**
	 * Each panel button toggles its panel: it opens the panel if another state is active and
	 * closes it if it is already open. For example, from EMOJI_KEYBOARD a tap on gif opens
	 * GIF_KEYBOARD, and a second tap goes to KEYBOARD_CLOSED. Unknown ids are ignored.
	 */
	@Override
	public void onClicked(int id) {
		switch (id) {
			case R.id.text_keyboard:
				setState(state != KEYBOARD ? KEYBOARD : KEYBOARD_CLOSED);
				break;
			case R.id.sticker_keyboard:
				setState(state != STICKER_KEYBOARD ? STICKER_KEYBOARD : KEYBOARD_CLOSED);
				break;
			case R.id.gif_keyboard:
				setState(state != GIF_KEYBOARD ? GIF_KEYBOARD : KEYBOARD_CLOSED);
				break;
			case R.id.emoji_keyboard:
				setState(state != EMOJI_KEYBOARD ? EMOJI_KEYBOARD : KEYBOARD_CLOSED);
				break;
			case R.id.more_keyboard:
				setState(state != MORE_KEYBOARD ? MORE_KEYBOARD : KEYBOARD_CLOSED);
				break;
			case R.id.media_keyboard:
				setState(state != MEDIA_KEYBOARD ? MEDIA_KEYBOARD : KEYBOARD_CLOSED);
				break;
			case R.id.camera_keyboard:
				setState(state != SELECT_CAMERA ? SELECT_CAMERA : KEYBOARD_CLOSED);
				break;
			case R.id.audio_button:
				setState(state != RECORD_AUDIO_KEYBOARD ? RECORD_AUDIO_KEYBOARD : KEYBOARD_CLOSED);
				break;
			// Opens the contact sharing screen without changing the panel state.
			case R.id.share_contact:
				view.showShareContact();
				break;
		}
	}

	/**
	 * Reuses the conversation's existing draft row, clearing its text and additionalInfo, or
	 * builds a new one, and then stores it in DRAFT state.
	 */
	private void createDraftMessage(long convId) {
		draftMessage = MessageItemRepository.getDraftMessageForConversation(context, convId);
		if (draftMessage != null) {
			draftMessage.setAdditionalInfo(null);
			draftMessage.setText(null);
		} else {
			draftMessage = new MessageItem();
		}
		draftMessage.setConversationId(convId);
		draftMessage.setState(MessageItem.DRAFT);
		try {
			if (draftMessage.getId() == null) {
				MessageItemRepository.insertWithEvent(context, draftMessage);
			} else {
				MessageItemRepository.updateWithEvent(context, draftMessage);
			}
		} catch (Exception ex) {
			// A failed store is only logged. A new draft then keeps a null id, which makes
			// saveDraft skip it.
			Timber.e(ex);
		}
	}

	/**
	 * Stores the message and starts its send intent, with no tagline.
	 */
	private boolean updateConversation(MessageItem messageItem) {
		return updateConversation(messageItem, null, true);
	}

	/**
	 * Inserts or updates the message, then marks the conversation visible and not deleted and sets
	 * its last message and date. It returns true, and starts the send intent when send is set,
	 * only if the conversation row exists; a null message or a missing row returns false.
	 */
	private boolean updateConversation(MessageItem messageItem, String tagline, boolean send) {
		boolean result = false;
		if (messageItem != null) {
			if (messageItem.getId() == null) {
				MessageItemRepository.insertWithEvent(context, messageItem);
			} else {
				MessageItemRepository.updateWithEvent(context, messageItem);
			}

			ConversationItem conversationItem = ConversationRepository.getConversationItemForId(context, messageItem.getConversationId());
			if (conversationItem != null) {
				conversationItem.setLastMessageDate(messageItem.getDate());
				conversationItem.setVisibleInChatList(true);
				conversationItem.setMessageItem(messageItem);
				conversationItem.setMarkedDeleted(false);
				ConversationRepository.update(context, conversationItem);
				if (send) {
					sendIntent(messageItem, tagline);
				}
				result = true;
			}
		}

		return result;
	}

	/**
	 * Assigns a new random external id, the type, the current server time, the conversation id,
	 * the main user as sender and SEND_CREATED state. A null argument produces a new MessageItem,
	 * and the main user is loaded synchronously if requestMainUser has not filled it yet.
	 */
	private MessageItem messageInitialFilling(MessageItem messageItem, int type) {
		if (messageItem == null) {
			messageItem = new MessageItem();
		}

		if (mainUserItem == null) {
			mainUserItem = UserItemRepository.getMainUserItem(context);
		}

		// Each call assigns a new external id, so every send creates a distinct message identity,
		// even when the draft object is reused.
		messageItem.setExtMessageId(UUID.randomUUID().toString());
		messageItem.setType(type);
		messageItem.setDate(new Date(Utils.currentServerTime(context)));
		messageItem.setConversationId(conversationId);
		messageItem.setSenderUserId(mainUserItem.getId());
		messageItem.setState(MessageItem.SEND_CREATED);

		return messageItem;
	}

	/**
	 * Drops the scanned path from the pending list; paths that never report stay in the list.
	 */
	@Override
	public void onScanCompleted(String path, Uri uri) {
		Timber.d("onScanCompleted: %s, %s", path, uri);
		filesToScan.remove(path);
	}

	/**
	 * Pairs the search text with the id of the message to scroll to, where -1 means none.
	 */
	private static class SearchObject {
		String text;
		long messageId;

		SearchObject(String text, long messageId) {
			this.text = text;
			this.messageId = messageId;
		}
	}

	/**
	 * Result handed to the view. The inserted and updated positions index messageItems, while
	 * deleted and deletedTyping index the adapter's previous list, and each is null when there is
	 * no change of that kind. sections and sectionsPositions are parallel arrays, and
	 * scrollPosition is -1 unless a search picked a message.
	 */
	public static class MessagesObject {
		public List<MessageItem> messageItems;
		public List<Integer> inserted;
		public List<Integer> updated;
		public List<Integer> deletedTyping;
		public List<Integer> deleted;
		public Integer[] searchTextPositions;
		private int scrollPosition = -1;
		private String[] sections;
		private Integer[] sectionsPositions;

		public MessagesObject() {
		}

		public List<MessageItem> getMessageItems() {
			return messageItems;
		}

		public List<Integer> getInserted() {
			return inserted;
		}

		public List<Integer> getUpdated() {
			return updated;
		}

		public List<Integer> getDeletedTyping() {
			return deletedTyping;
		}

		public List<Integer> getDeleted() {
			return deleted;
		}

		public Integer[] getSearchTextPositions() {
			return searchTextPositions;
		}

		public int getScrollPosition() {
			return scrollPosition;
		}

		public String[] getSections() {
			return sections;
		}

		public Integer[] getSectionsPositions() {
			return sectionsPositions;
		}
	}
}
