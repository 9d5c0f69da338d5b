/*
 * Keeps the read and delivered status of messages in step between the local database and the
 * server. Read path: update posts work to the main-thread handler.
 * newIntentUpdateMessagesReadStatus then marks the main user's messages in the conversation on a
 * single-thread executor, recounts unread messages and saves the conversation with an event.
 * Whether that local step succeeds or fails, startUpdateReadMessages then starts NetworkService
 * with the read-status action. Delivered path: each BEMessageItemReceived event, or a direct
 * updateDelivered call, sends the delivered-status action for one message id. The two pending-id
 * sets are changed only inside runnables posted to the handler. Replies for both paths come back
 * through one shared ResultReceiver. A delivered reply also refreshes unread counts for
 * currentConversationId when that id is positive.
 */
package com.solrevik.button.stories.conversation.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.common.BEMessageItemReceived;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.EmptyObserver;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.websocket.InitializationException;
import com.jaldatro.common.timber.Timber;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageStatusManager {

    private static final MessageStatusManager INSTANCE = new MessageStatusManager();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set from the first getInstance call that passes a context. updateToReadAll and the event
     * handler use it.
     */
    private Context appContext;
    // Local process memory for pending, delivered and updated read messages.
    private final HashSet<Long> conversations = new HashSet<>();
    /**
     * Message ids whose delivered-status request is in flight.
     */
    private final HashSet<Long> messages = new HashSet<>();
    private SharedPreferences preferences;

    /**
     * A single thread runs the database updates one at a time, in the order they were submitted.
     */
    private final ExecutorService executorService = ExecutorUtils.newSingleThreadExecutor("MessageStatus");
    private final Scheduler schedulerForUpdate = Schedulers.from(executorService);

    private boolean registered;

    /**
     * A value of 0 or below turns off the unread refresh that follows a delivered reply.
     */
    private long currentConversationId;

    private MessageStatusManager(){}

    public void setCurrentConversationId(long conversationId){
        currentConversationId = conversationId;
    }

    /**
     * Updates the local database only and makes no server call. It marks the conversation's
     * messages read for the main user, then stores the recounted unread total. Failures, including
     * a missing main user, go to EmptyObserver.
     */
    private void updateToReadAll(final long conversationId){
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // An unsubscribed subscriber means the work is skipped entirely.
                if(subscriber==null || subscriber.isUnsubscribed()){
                    return;
                }

                UserItem userItem = UserItemRepository.getMainUserItem(appContext);
                if(userItem!=null && userItem.getId() != null){
                    long mainUserId = userItem.getId();
                    try {
                        MessageItemRepository.updateToRead(appContext, conversationId, mainUserId);
                        ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
                        if(conversationItem!=null){
                            // The unread count is recomputed from the database after the update
                            // rather than set to zero, so any messages still unread are counted.
                            int un = MessageItemRepository.countAllUnreadMessagesForConversationId(appContext, mainUserId, conversationId);
                            conversationItem.setUnreadMessages(un);
                            ConversationRepository.updateWithEvent(appContext, conversationItem);
                        }
                        subscriber.onCompleted();
                    }catch (Throwable e){
                        subscriber.onError(e);
                    }

                } else {
                    subscriber.onError(new InitializationException("No main user"));
                }

            }
        }).subscribeOn(schedulerForUpdate).observeOn(AndroidSchedulers.mainThread()).subscribe(EmptyObserver.INSTANCE);
    }

    /**
     * Only the first call stores the application context and the preferences and registers with
     * EventBus. Later calls return the same instance and ignore their argument.
     */
    public static MessageStatusManager getInstance(Context applicationContext){
        if(!INSTANCE.registered){
            if(INSTANCE.appContext==null && applicationContext!=null){
                INSTANCE.appContext = applicationContext.getApplicationContext();
            }
            INSTANCE.registered = true;
            INSTANCE.preferences = PreferencesHelper.getPreferences(applicationContext);
            EventBus.register(INSTANCE);
        }
        return INSTANCE;
    }

    public void update(final Context context, final ConversationItem conversationItem){

        // A null conversation or context returns before anything is queued.
        if(conversationItem==null || context==null)return;

        if(preferences == null){
            preferences = PreferencesHelper.getPreferences(context);
        }

        // Posting to the handler keeps the work ordered with the other posted set changes. The
        // conversation id is read when the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                newIntentUpdateMessagesReadStatus(context, conversationItem.getId());
            }
        });

    }

    public void updateDelivered(final Context context, final long id){

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example: a second update for message 7 while 7 is still pending sends nothing.
                // The id is removed from the set when the delivered reply arrives.
                if(!messages.contains(id)){
                    messages.add(id);
                    newIntentUpdateMessagesDeliveredStatus(context, id);
                }
            }
        });

    }

    private final ResultReceiver resultReceiver = new ResultReceiver(handler) {
        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {

            if (resultData != null) {
                // A read reply, whether it succeeded or failed, frees its conversation for a later
                // resend.
                if (resultCode == ResultReceiverErrorCodes.UPDATE_STATUS_R_FINISHED_CORRECT ||
                        resultCode == ResultReceiverErrorCodes.UPDATE_STATUS_R_FINISHED_ERROR) {
                    final long conversationId = resultData.getLong("CONVERSATION_ID");
                    // getLong returns 0 for a missing key, so a bundle without an id changes
                    // nothing.
                    if(conversationId>=1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                conversations.remove(conversationId);
                            }
                        });

                    }

                }else if(resultCode == ResultReceiverErrorCodes.UPDATE_STATUS_D_FINISHED_CORRECT ||
                        resultCode == ResultReceiverErrorCodes.UPDATE_STATUS_D_FINISHED_ERROR){
                    final long messageId = resultData.getLong("MESSAGE_ID");
                    if(messageId>=1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // After a delivered reply, both success and error clear the
                                // pending id and, when a conversation is current, refresh its
                                // local read state.
                                messages.remove(messageId);
                                if(currentConversationId>0){
                                    updateToReadAll(currentConversationId);
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    private void newIntentUpdateMessagesReadStatus(Context context, final long conversationId) {
        // This local variable comes from the context passed in and hides the field of the same
        // name.
        final Context appContext = context.getApplicationContext();

        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if(subscriber==null || subscriber.isUnsubscribed())return;
                UserItem userItem = UserItemRepository.getMainUserItem(appContext);
                if(userItem!=null && userItem.getId() != null){
                    long mainUserId = userItem.getId();
                    try {
                        // Uses updateToMarkedAsRead, a separate repository call from the
                        // updateToRead used by updateToReadAll.
                        MessageItemRepository.updateToMarkedAsRead(appContext, conversationId, mainUserId);
                        ConversationItem conversationItem =  ConversationRepository.getConversationItemForId(appContext, conversationId);
                        if(conversationItem!=null){
                            int un = MessageItemRepository.countAllUnreadMessagesForConversationId(appContext, mainUserId, conversationId);
                            conversationItem.setUnreadMessages(un);
                            ConversationRepository.updateWithEvent(appContext, conversationItem);
                        }
                        subscriber.onCompleted();
                    }catch (Throwable e){
                        subscriber.onError(e);
                    }

                } else {
                    subscriber.onError(new InitializationException("No main user"));
                }
            }
        }).subscribeOn(schedulerForUpdate).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
                startUpdateReadMessages(appContext, conversationId);
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e);
                // The server request is still sent after a local failure. The error is only
                // logged.
                startUpdateReadMessages(appContext, conversationId);
            }

            @Override
            public void onNext(Object o) {

            }
        });

    }

    private void startUpdateReadMessages(final Context applicationContext, final long conversationId){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // At most one read-status request per conversation is in flight. Further calls are
                // dropped until its reply removes the id.
                if(!conversations.contains(conversationId)){
                    conversations.add(conversationId);

                    Intent intent = new Intent(applicationContext, NetworkService.class)
                            .setAction("UPDATE_READ_MESSAGES_STATUS_ACTION")
                            .putExtra("RESULT_RECEIVER", resultReceiver)
                            .putExtra("CONVERSATION_ID", conversationId);

                    applicationContext.startService(intent);
                }
            }
        });
    }

    /**
     * No de-duplication happens here; updateDelivered does it before calling.
     */
    private void newIntentUpdateMessagesDeliveredStatus(Context context, final long messageId) {

        Intent intent = new Intent(context, NetworkService.class)
                .setAction("UPDATE_DELIVERED_MESSAGES_STATUS_ACTION")
                .putExtra("RESULT_RECEIVER", resultReceiver)
                .putExtra("MESSAGE_ID", messageId);

        context.startService(intent);
    }

    /**
     * EventBus calls this on a background thread. updateDelivered posts its set change to the
     * handler, so the set itself is not touched from this thread.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void delivered(BEMessageItemReceived beMessageItemReceived) {
        updateDelivered(appContext, beMessageItemReceived.getMessageId());
    }

    /**
     * Clears only the pending conversations; pending message ids stay. Posting orders the clear
     * after work already queued on the handler.
     */
    public void reset(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                conversations.clear();
            }
        });
    }
}
