/*
 * A confirmation dialog whose positive button calls clearConversation with the application context
 * and the id and delete flag read from the arguments. The background work looks up the
 * conversation, changes its messages, call history and last message, and requests the
 * deleted-messages sync. After it completes, two bus events ask the message and conversation lists
 * to reload.
 */
package com.solrevik.button.stories.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.solrevik.button.BaseDialogFragment;
import com.solrevik.button.R;
import com.solrevik.button.ServiceHelper;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.repository.CallHistoryItemRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.eventbus.conversation.BEUpdateConversationList;
import com.solrevik.button.eventbus.conversation.BEUpdateMessagesList;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.utils.EventBus;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Asks before clearing a conversation's messages; when deleting, the conversation also leaves the
 * chat list. The messages are marked deleted (state 11) and the server is told through the
 * deleted-messages sync.
 */
public class ClearConversationsFragment extends BaseDialogFragment {

    private static final String CONVERSATION_ID = "CONVERSATION_ID";
    private static final String DELETE = "DELETE";

    /**
     * Storing the id and flag in the arguments bundle lets onCreateDialog read them again after
     * the system recreates the fragment.
     */
    public static ClearConversationsFragment newInstance(long conversationId, boolean delete) {
        ClearConversationsFragment fragment = new ClearConversationsFragment();
        Bundle args = new Bundle();
        args.putLong(CONVERSATION_ID, conversationId);
        args.putBoolean(DELETE, delete);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final long conversationId = getArguments().getLong(CONVERSATION_ID);
        final boolean delete = getArguments().getBoolean(DELETE);
        // The click handler gets the application context rather than the activity, because the
        // background work can outlive this dialog and its activity.
        final Context appContext = getActivity().getApplicationContext();
        return new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(delete ? R.string.delete_conversation_title : R.string.clear_conversation_title)
                .setMessage(delete ? R.string.delete_conversation_text : R.string.clear_conversation_text)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(delete ? R.string.delete : R.string.clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearConversation(appContext, conversationId, delete);
                    }
                })
                .create();
    }

    /**
     * It is static, so it touches no fragment state. The work runs on Schedulers.io, and the
     * caller gets nothing back, not even an error, apart from the log.
     */
    static void clearConversation(final Context context, final long conversationId, final boolean delete) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ConversationItem conversation = ConversationRepository.getConversationItemForId(context, conversationId);
                // If no conversation has this id, the callable returns null without touching
                // messages or history, and onCompleted still posts both refresh events.
                if (conversation == null) {
                    return null;
                }
                // These steps run one after another on one IO thread. An exception from any of
                // them stops the rest and skips the sync request. It then reaches onError, which
                // only logs, so no refresh events are posted.
                MessageItemRepository.updateStateAllInConversation(context, conversationId, 11);
                MessageItemRepository.deleteSpecialConversationMessages(context, conversationId);
                MessageItemRepository.cleanupDeletedMessages(context);
                CallHistoryItemRepository.deleteForConversation(context, conversationId);
                ConversationRepository.updateLastEnteredMessage(context, conversation);
                if (delete) {
                    conversation.setVisibleInChatList(false);
                    ConversationRepository.updateWithEvent(context, conversation);
                }
                // The sync is requested only after every local change above has finished without
                // throwing.
                ServiceHelper.newIntentSyncDeletedMessages(context);
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SimpleObserver<Void>() {
            @Override
            public void onCompleted() {
                // There is no observeOn, so both events are posted from the IO thread, and
                // subscribers must handle switching threads themselves.
                EventBus.post(new BEUpdateMessagesList());
                EventBus.post(new BEUpdateConversationList());
            }
        });
    }
}
