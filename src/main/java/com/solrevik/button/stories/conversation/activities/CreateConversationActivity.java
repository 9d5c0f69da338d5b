/*
 * Creates a group chat in two steps. CreateGroupInfoFragment comes first and calls
 * setConversationInfo with the new conversation's id; an AddUsersFragment is then pushed on the
 * back stack, configured through the activity's intent extras. startConversation adds the chosen
 * users on a database scheduler, writes local welcome messages, then opens the conversation and
 * finishes. The conversation field is shared by these steps and kept by id across recreation,
 * while userIds carries preselected users into the picker.
 */
package com.solrevik.button.stories.conversation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.conversation.fragments.CreateGroupInfoFragment;
import com.solrevik.button.stories.friends.fragments.AddUsersFragment;
import com.solrevik.button.utils.ConversationUtils;
import com.solrevik.button.utils.Utils;
import com.solrevik.button.utils.ViewHelper;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

@VeonViewItemEvent(name = "group-new", id = "screen16", category = "group-chat")
public class CreateConversationActivity extends BaseActivity {

    /**
     * Passed to the picker as EXTRA_MIN_USER_COUNT, so at least two users must be chosen.
     */
    private static final int MIN_USER_COUNT = 2;
    private static final String GROUP_INFO_FRAGMENT = "GROUP_INFO_FRAGMENT";
    private static final String STATE_CONVERSATION_ID = "STATE_CONVERSATION_ID";

    private ConversationItem conversation;
    /**
     * Comes from the launching intent or from saveUserIds, and is forwarded to the picker only
     * when non-empty.
     */
    private long[] userIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_conversation);

        if (getIntent().hasExtra("EXTRA_USERS_LIST")) {
            userIds = getIntent().getLongArrayExtra("EXTRA_USERS_LIST");
        }

        // Restores the conversation by the id that onSaveInstanceState stored.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_CONVERSATION_ID)) {
            conversation = ConversationRepository.getConversationItemForId(this, savedInstanceState.getLong(STATE_CONVERSATION_ID));
        }

        // On recreation the fragment manager restores the info fragment, so it is only added on a
        // fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new CreateGroupInfoFragment(), GROUP_INFO_FRAGMENT)
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (conversation != null) {
            outState.putLong(STATE_CONVERSATION_ID, conversation.getId());
        }
    }

    @Override
    public void onBackPressed() {

        // The keyboard is hidden before any fragment is popped or the activity closes.
        View view = getCurrentFocus();
        if (view != null) {
            ViewHelper.setKeyboardVisibility(view, false);
        }

        // on the group info screen, delete the group created so far
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            CreateGroupInfoFragment fragment = (CreateGroupInfoFragment) getSupportFragmentManager().findFragmentByTag(GROUP_INFO_FRAGMENT);
            if (fragment != null) {
                fragment.deleteGroup();
            }
        }

        // super.onBackPressed runs only when proceedOnBack returns true for the content container.
        if (Utils.proceedOnBack(this, R.id.content)) {
            super.onBackPressed();
        }
    }

    public void setConversationInfo(long conversationId) {

        // The repository must return a conversation here, because getName is called on it below.
        this.conversation = ConversationRepository.getConversationItemForId(this, conversationId);

        // Extras are written onto the activity's own intent, so they stay on it; the title
        // defaults to the new-group string and is replaced by the group name when that is
        // non-empty.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }

        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.new_group_chat))
                .putExtra("EXTRA_DONE_BUTTON_TITLE_MANY", getString(R.string.create))
                .putExtra("EXTRA_RESULT_IN_ACTIVITY", true)
                .putExtra("EXTRA_MIN_USER_COUNT", MIN_USER_COUNT);

        String conversationName = conversation.getName();
        if (!TextUtils.isEmpty(conversationName)) {
            intent.putExtra(Intent.EXTRA_TITLE, conversationName);
        }

        if (userIds != null && userIds.length > 0) {
            intent.putExtra("EXTRA_USERS_LIST", userIds);
        }

        AddUsersFragment fragment = AddUsersFragment.newInstance(intent);
        // The back stack entry means Back pops to the info screen, and because the entry count is
        // then above zero, onBackPressed does not delete the group.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).addToBackStack(null).commit();
    }

    public void startConversation(final List<String> userSeqIds) {

            // Needs setConversationInfo to have set conversation. The work runs on FAST_SCHEDULER
            // and emits once; the main-thread observer then opens the conversation and finishes
            // the activity.
            Observable
                    .create(new Observable.OnSubscribe<Object>() {
                        @Override
                        public void call(Subscriber<? super Object> subscriber) {
                            // add users to the conversation
                            ConversationUtils.addUsers(getApplicationContext(), conversation.getId(), userSeqIds);
                            createWelcomeMessages(userSeqIds);

                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    })
                    .subscribeOn(DatabaseOperationHelper.FAST_SCHEDULER)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Object>() {
                        @Override
                        public void onNext(Object o) {
                            // open conversation
                            getActivityMediator().showConversation(conversation.getId(), true);
                            finish();
                        }
                    });
    }

    private void createWelcomeMessages(List<String> userSeqIds) {

        Context context = getApplicationContext();

        UserItem me = UserItemRepository.getMainUserItem(context);
        // Without a main user no local messages are written, though the users were already added.
        if (me == null) {
            return;
        }

        // time is incremented after each message, so they get distinct, ordered timestamps; for
        // example, with three seq ids, one of them the current user's, the created message gets t
        // and the two added messages get t+1 and t+2.
        long time = com.solrevik.button.db.Utils.currentServerTime(this);

        // add the first local message of the group
        MessageItem notification = new MessageItem();
        notification.setConversationId(conversation.getId());
        notification.setDate(new Date(time++));
        notification.setExtMessageId(UUID.randomUUID().toString());
        notification.setState(MessageItem.READ);
        notification.setType(MessageItem.TYPE_CREATED_CHAT);
        notification.setSenderUserId(me.getId());

        // add users counter
        String text = "" + userSeqIds.size();
        notification.setText(text);
        MessageItemRepository.insertWithEvent(context, notification);

        // add messages with information about all added users
        MessageItem messageItem;
        for (String seq : userSeqIds) {
            UserItem newUser = UserItemRepository.getUserItemForSeq(context, seq);
            // Unknown users, or users without ids, are skipped silently.
            if (newUser == null || newUser.getId() == null || me.getId() == null) {
                continue;
            }

            // skip adding current user
            if (newUser.getId().longValue() == me.getId().longValue()) {
                continue;
            }

            // notification about user was added
            messageItem = new MessageItem();
            messageItem.setConversationId(conversation.getId());
            messageItem.setDate(new Date(time++));
            messageItem.setExtMessageId(UUID.randomUUID().toString());
            messageItem.setState(MessageItem.READ);
            messageItem.setType(MessageItem.TYPE_ADDED_TO_CHAT);
            messageItem.setAddDelUser(newUser.getId());
            messageItem.setSenderUserId(me.getId());

            MessageItemRepository.insertWithEvent(context, messageItem);
        }

        // update conversation's last message
        ConversationRepository.updateLastEnteredMessage(context, conversation);
    }

    public void saveUserIds(long[] userIds) {
        this.userIds = userIds;
    }
}
