/*
 * Singleton that starts a name search on NetworkService and relays the outcome to one listener on
 * the main thread. The service gets resultReceiver in the intent. On the success code the listener
 * receives whatever list was last stored through setUsers, so results must be stored before that
 * code arrives. getUsers serves that list as a cache for the last query.
 */
package com.solrevik.button.stories.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.network.services.NetworkService;

import java.util.ArrayList;
import java.util.List;

public class SearchUsersByNameManager {

    private static SearchUsersByNameManager instance = new SearchUsersByNameManager();
    /**
     * Main-looper handler, so onReceiveResult and therefore the listener run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnFinishedSerchUsers onFinishedSerchUsersListener;
    private ArrayList<CombinedContact> users;
    private String lastText;

    private ResultReceiver resultReceiver = new ResultReceiver(handler) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Result codes other than these two are ignored, and a null listener drops the result.
            if(resultCode == ResultReceiverErrorCodes.REQEST_SEARCH_BY_NAME_CORRECT) {
                if(onFinishedSerchUsersListener != null) {
                    onFinishedSerchUsersListener.usersFound(users);
                }
            } else if(resultCode == ResultReceiverErrorCodes.REQEST_SEARCH_BY_NAME_ERROR) {
                if(onFinishedSerchUsersListener != null) {
                    onFinishedSerchUsersListener.showErrorSearch();
                }
            }
        }
    };

    private SearchUsersByNameManager() {
    }

    public static SearchUsersByNameManager getInstance() {
        return instance;
    }

    public void setUserSearchListeners(OnFinishedSerchUsers listener) {
        this.onFinishedSerchUsersListener = listener;
    }

    public void setUsers(ArrayList<CombinedContact> users) {
        this.users = users;
    }

    /**
     * Returns the stored list only if text equals the previous query ignoring case: "Ann" then
     * "ann" keeps it, while "Ann" then "Anna", or a null text, clears it, records the new text and
     * returns null.
     */
    public ArrayList<CombinedContact> getUsers(String text) {
        if(text == null || !text.equalsIgnoreCase(lastText)) {
            users = null;
            lastText = text;
        }
        return users;
    }

    public void newIntentInvite(Context context, String text) {
        Intent intent = new Intent(context, NetworkService.class);
        intent.putExtra("RESULT_RECEIVER", resultReceiver)
                .putExtra("SEARCH_TEXT", text)
                .setAction("SEARCH_BY_NAME_ACTION");
        context.startService(intent);
    }

    public interface OnFinishedSerchUsers {
        void showErrorSearch();
        void usersFound(List<CombinedContact> users);
    }

}
