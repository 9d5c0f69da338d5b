/*
 * Singleton that sends invite, accept or decline, and cancel requests to NetworkService and turns
 * the replies into EventBus events. Three sets of user seqs, one per request kind, mark requests
 * in flight. A request is sent only if its seq is absent from the matching set, and resultReceiver
 * removes the seq on either the success or the error code. Replies are handled on the main thread
 * through the main-looper handler.
 */
package com.solrevik.button.stories.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.eventbus.users.BEInviteAccept;
import com.solrevik.button.eventbus.users.BEInviteDecline;
import com.solrevik.button.eventbus.users.BEInviteError;
import com.solrevik.button.eventbus.users.BEInviteSent;
import com.solrevik.button.eventbus.users.BEInviteSentError;
import com.solrevik.button.network.services.NetworkService;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class UserInvitesController {
    private static final UserInvitesController instance = new UserInvitesController();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seqs with an invite request awaiting a reply; a second invite for the same seq is ignored
     * until then.
     */
    private Set<String> invited = new HashSet<>();
    private Set<String> accepted  = new HashSet<>();
    private Set<String> canceled  = new HashSet<>();

    private ResultReceiver resultReceiver = new ResultReceiver(handler) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // A reply without a bundle or seq cannot be matched, so it is dropped and the seq
            // stays marked as pending.
            if(resultData == null) {
                return;
            }
            String seq = resultData.getString("USER_SEQ");
            if(TextUtils.isEmpty(seq)) {
                return;
            }

            switch(resultCode) {
                case ResultReceiverErrorCodes.USER_INVITE_REQUEST_ERROR: {
                    invited.remove(seq);
                    EventBus.getDefault().post(new BEInviteSentError(seq));
                    break;
                }
                case ResultReceiverErrorCodes.USER_INVITE_REQUEST_OK: {
                    invited.remove(seq);
                    EventBus.getDefault().post(new BEInviteSent(seq));
                    break;
                }
                case ResultReceiverErrorCodes.USER_INVITE_ACCEPT_ERROR: {
                    accepted.remove(seq);
                    EventBus.getDefault().post(new BEInviteError(seq));
                    break;
                }
                case ResultReceiverErrorCodes.USER_INVITE_ACCEPT_OK: {
                    accepted.remove(seq);
                    // Accept and decline share one success code; the ACCEPT_INVITE flag read from
                    // the reply picks which event to post.
                    boolean accept = resultData.getBoolean("ACCEPT_INVITE");
                    EventBus.getDefault().post(accept ? new BEInviteAccept(seq) : new BEInviteDecline(seq));
                    break;
                }
                // Cancel replies only clear the pending mark; no event is posted for either
                // outcome.
                case ResultReceiverErrorCodes.USER_INVITE_CANCEL_ERROR: {
                    canceled.remove(seq);
                    break;
                }
                case ResultReceiverErrorCodes.USER_INVITE_CANCEL_OK: {
                    canceled.remove(seq);
                    break;
                }
            }
        }
    };

    public static UserInvitesController getInstance() {
        return instance;
    }

    public void newIntentInvite(Context context, UserItem userItem) {
        String seq = userItem.getSeq();
        // An invite state of 1 makes this accept that user's invite instead of sending one; a null
        // or other state sends an invite unless one is pending. The null check avoids unboxing a
        // null.
        if(userItem.getInviteState() != null && userItem.getInviteState() == 1) {
            newIntentInviteAccept(context, seq, true);
        } else if(!invited.contains(seq)) {
            invited.add(seq);
            Intent intent = createInviteIntent(context, seq, "REQUEST_INVITE_USER_ACTION");
            context.startService(intent);
        }
    }

    /**
     * One accept request per seq at a time, even with a different accept value; a repeat call is
     * ignored until a reply clears the seq.
     */
    public void newIntentInviteAccept(Context context, String seq, boolean accept){
        if(!accepted.contains(seq)) {
            accepted.add(seq);
            Intent intent = createInviteIntent(context, seq, "REQUEST_ACCEPT_INVITE_USER_ACTION")
                    .putExtra("ACCEPT_INVITE", accept);
            context.startService(intent);
        }
    }

    public void newIntentInviteCancel(Context context, String seq) {
        if(!canceled.contains(seq)) {
            canceled.add(seq);
            Intent intent = createInviteIntent(context, seq, "REQUEST_CANCEL_INVITE_ACTION");
            context.startService(intent);
        }
    }

    /**
     * All three requests share this shape: the action selects the operation and the reply handler
     * reads the seq back from USER_SEQ.
     */
    private Intent createInviteIntent(Context context, String seq, String action) {
        return new Intent(context, NetworkService.class)
                .putExtra("RESULT_RECEIVER", resultReceiver)
                .putExtra("USER_SEQ", seq)
                .setAction(action);
    }

}
