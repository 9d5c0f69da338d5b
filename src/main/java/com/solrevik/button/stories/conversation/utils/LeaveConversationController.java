/*
 * A process-wide singleton that asks NetworkService to leave a conversation and reports the
 * outcome to one listener per conversation id. leaveConversation records the id as pending, so
 * further requests for that id are dropped until a reply arrives. Each request intent carries the
 * shared ResultReceiver. The receiver clears the pending id and then calls leaved or error on the
 * listener stored for that id, if that listener is still reachable. Listeners are held by weak
 * reference, and a later attachListener for the same id replaces the earlier one.
 */
package com.solrevik.button.stories.conversation.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.network.services.NetworkService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Controller to leave the chat by a user.
 */

public class LeaveConversationController {

    private static final LeaveConversationController INSTANCE = new LeaveConversationController();
    /**
     * Runs on the main looper, so the result receiver built from it delivers onReceiveResult on
     * the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Conversation ids whose leave request has been sent and not yet answered.
     */
    private HashSet<Long> conversations = new HashSet<>();
    /**
     * Weak references let a listener that is no longer used be collected without the controller
     * holding it alive.
     */
    private HashMap<Long, WeakReference<LeaveControllerListener>> listeners = new HashMap<>();

    public static LeaveConversationController getInstance() {
        return INSTANCE;
    }

    public void attachListener(long conversationId, LeaveControllerListener listener) {
        listeners.put(conversationId, new WeakReference<>(listener));
    }

    /**
     * Removes the entry only when the stored listener is this same instance, so a late detach from
     * an older screen does not unregister a newer listener for the same id. Ids of 0 or below, and
     * a null listener, are ignored.
     */
    public void detachListener(long conversationId, LeaveControllerListener listener){
        if(conversationId>0 && listener != null) {
            WeakReference<LeaveControllerListener> ref = listeners.get(conversationId);
            if(ref != null && ref.get() == listener) {
                listeners.remove(conversationId);
            }
        }
    }

    public void leaveConversation(Context applicationContext, final long conversationId) {

        // Example: two taps on leave for id 42 start the service once; the second call finds 42
        // pending and does nothing.
        if(!conversations.contains(conversationId)){
            conversations.add(conversationId);
            newIntentLeave(applicationContext, conversationId);
        }

    }

    public interface LeaveControllerListener {

        void leaved(long conversationId);

        void error(long conversationId);

    }

    private void newIntentLeave(Context context, final long chatId) {
        Intent intent = new Intent(context, NetworkService.class);
        intent.putExtra("RESULT_RECEIVER", resultReceiver);
        intent.putExtra("CONVERSATION_ID", chatId);
        intent.setAction("REQUEST_LEAVE_CHAT_ACTION");
        context.startService(intent);
    }


    /**
     * Instance fields are initialised in textual order, so handler already exists when this
     * receiver is constructed.
     */
    private ResultReceiver resultReceiver = new ResultReceiver(handler) {
        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {

            // A missing bundle yields 0, and getLong also returns 0 when the key is absent; either
            // way the reply is ignored.
            final long conversationId = (resultData != null)?resultData.getLong("CONVERSATION_ID"):0;

            if(conversationId!=0) {
                // The pending mark is cleared before the listener lookup, so a retry is possible
                // even when no listener is attached.
                conversations.remove(conversationId);
                WeakReference<LeaveControllerListener> listenerRef = listeners.get(conversationId);

                LeaveControllerListener listener = null;

                if(listenerRef != null) {
                    listener = listenerRef.get();
                }

                if(listener != null){
                    // A result code other than these two clears the pending id but notifies
                    // nobody.
                    if(resultCode == ResultReceiverErrorCodes.LEAVE_CHAT_FINISHED_CORRECT) {
                        listener.leaved(conversationId);
                    }else if(resultCode == ResultReceiverErrorCodes.LEAVE_CHAT_FINISHED_ERROR){
                        listener.error(conversationId);
                    }

                }
            }
        }
    };
}
