/*
 * A singleton that sends mute or unmute requests for a conversation to NetworkService and reports
 * the outcome to one listener per conversation id. muteConversation ignores a new request while
 * one for the same id is pending. The request intent carries the mute flag, the int exp, the id
 * and a ResultReceiver bound to the main looper. The receiver clears the pending id, then calls
 * muted or error on the listener stored for that id when the result code matches one of the two
 * constants here. Listeners are weakly held, and attaching again for an id replaces the previous
 * listener.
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

public class MuteConversationController {

    private static MuteConversationController instance = new MuteConversationController();
    /**
     * Public aliases of the shared result codes, compared against in the receiver below.
     */
    public static final int MUTE_CHAT_FINISHED_CORRECT = ResultReceiverErrorCodes.MUTE_CHAT_CORRECT;
    public static final int MUTE_CHAT_FINISHED_ERROR = ResultReceiverErrorCodes.MUTE_CHAT_ERROR;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Conversation ids with a mute request in flight.
     */
    private HashSet<Long> conversations = new HashSet<>();
    private HashMap<Long, WeakReference<MuteControllerListener>> listeners = new HashMap<>();

    public static MuteConversationController getInstance() {
        return instance;
    }

    public void attachListener(long conversationId, MuteControllerListener listener) {
        listeners.put(conversationId, new WeakReference<>(listener));
    }

    /**
     * Removes whatever listener is stored for the id; the second argument is only checked for
     * null. An id of 0 or below is ignored.
     */
    public void detachListener(long conversationId, MuteConversationController listener){
        if(conversationId>0 && listener != null) {
            listeners.remove(conversationId);
        }
    }

    public void muteConversation(Context applicationContext, final long conversationId, boolean isMuted, int exp) {

        // The new flag and exp are dropped, not queued, while a request is pending. Example: mute,
        // then an immediate unmute for the same id, sends only the mute.
        if(!conversations.contains(conversationId)){
            conversations.add(conversationId);
            newIntentMute(applicationContext, conversationId, isMuted, exp);
        }

    }



    public interface MuteControllerListener {

        void muted(long conversationId);

        void error(long conversationId);

    }

    private void newIntentMute(Context context, final long chatId, boolean isMuted, int exp) {
        Intent intent = new Intent(context, NetworkService.class);
        intent.putExtra("RESULT_RECEIVER", resultReceiver);
        intent.putExtra("CONVERSATION_MUTE", isMuted);
        intent.putExtra("CONVERSATION_MUTE_EXP", exp);
        intent.putExtra("CONVERSATION_ID", chatId);
        intent.setAction("MUTE_CONVERSATION");
        context.startService(intent);
    }


    /**
     * Instance fields are initialised in textual order, so handler is set before this receiver is
     * built and replies arrive on the main thread.
     */
    private ResultReceiver resultReceiver = new ResultReceiver(handler) {
        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {

            // A missing bundle or a missing id key yields 0, and the reply is then ignored.
            final long conversationId = (resultData != null)?resultData.getLong("CONVERSATION_ID"):0;

            if(conversationId!=0) {
                // Cleared before the listener lookup, so the id accepts new requests even when no
                // listener is attached.
                conversations.remove(conversationId);
                WeakReference<MuteControllerListener> listenerRef = listeners.get(conversationId);

                MuteControllerListener listener = null;

                if(listenerRef != null) {
                    listener = listenerRef.get();
                }

                if(listener != null){
                    if(resultCode == MUTE_CHAT_FINISHED_CORRECT) {
                        listener.muted(conversationId);
                    }else if(resultCode == MUTE_CHAT_FINISHED_ERROR){
                        listener.error(conversationId);
                    }

                }
            }
        }
    };

}
