/*
 * Hosts either one conversation, when launched with EXTRA_CONVERSATION_ID, or a user picker that
 * grows a chat pane beneath it as contacts are selected. selectedUsersChanged reads the selected
 * contacts on an IO thread. It looks up the personal conversation for a single contact, or passes
 * null for several, and showChat then shrinks the users view, creates or retargets the
 * ChatFragment and resizes both panes through updateLayouts. The contacts field is shared between
 * that background read and the posted UI callbacks. Event bus handlers swap info and contact pages
 * into the content container with back stack entries.
 */
package com.solrevik.button.stories.conversation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.LogoutController;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.eventbus.common.BEBackButtonClicked;
import com.solrevik.button.eventbus.conversation.BELeftConversation;
import com.solrevik.button.eventbus.conversation.BEShowChatInfoScreen;
import com.solrevik.button.eventbus.conversation.BEShowGroupInfoScreen;
import com.solrevik.button.eventbus.conversation.BEStartConversation;
import com.solrevik.button.eventbus.users.BEShowCombinedContactPage;
import com.solrevik.button.stories.assistance.fragment.SupportFragment;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.conversation.fragments.ChatFragment;
import com.solrevik.button.stories.conversation.fragments.ChatInfoFragment;
import com.solrevik.button.stories.conversation.fragments.ConversationFragment;
import com.solrevik.button.stories.conversation.fragments.ConversationGroupInfoFragment;
import com.solrevik.button.stories.friends.fragments.CombinedUserPageFragment;
import com.solrevik.button.stories.friends.fragments.SelectUsersFragment;
import com.solrevik.button.utils.Utils;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatActivity extends BaseActivity {

    /**
     * Tags for the users and chat fragments; updateLayouts looks up TAG_CHAT to decide whether
     * there is a chat pane to resize at all.
     */
    private static final String TAG_USERS = "USERS";
    private static final String TAG_CHAT = "CHAT";

    /**
     * Null until showChat's posted runnable creates it, and cleared again by hideChat and
     * showConversation; its presence decides between creating a new fragment and calling
     * changeConversation.
     */
    private ChatFragment chatFragment;
    private SelectUsersFragment usersFragment;

    @BindView(R.id.users) View usersView;
    @BindView(R.id.chat) View chatView;
    @BindView(R.id.content) ViewGroup contentView;
    @BindView(R.id.veon_toolbar) VeonToolbar veonToolbar;
    /**
     * Only set on the picker path (no conversation id), so it can be null when onDestroy passes it
     * to SubscriptionUtils.
     */
    private Subscription toolbarSubscription;

    /**
     * The current contact lookup; each selection change replaces it so only the newest result
     * reaches showChat.
     */
    private Subscription subscription;

    /**
     * Last search-text state reported by the users fragment, kept so updateLayouts runs only when
     * the state flips.
     */
    private boolean hasUserSearchText;

    /**
     * Written on the IO thread in selectedUsersChanged and read on the main thread in showChat's
     * second posted runnable.
     */
    private List<CombinedContact> contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set up and bound only when startOnboardingIfNeeded returns false;
        // otherwise no views are bound.
        if (!LogoutController.startOnboardingIfNeeded(this)) {
            setContentView(R.layout.activity_chat);
            unbinder = ButterKnife.bind(this);

            Intent intent = getIntent();
            // With a conversation id, the content container is replaced by a ConversationFragment,
            // and neither the toolbar listener nor the user picker is set up.
            if (intent != null && intent.hasExtra("EXTRA_CONVERSATION_ID")) {
                Long id = getIntent().getLongExtra("EXTRA_CONVERSATION_ID", -1);
                showConversation(id);
            } else {
                setupToolbar();
                startContent(savedInstanceState);
            }
        }
    }

    private void setupToolbar() {
        toolbarSubscription = ViewHelper.setGoBackListener(veonToolbar);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so that showUsers builds the SelectUsersFragment from its
        // extras; passing null forces a fresh users fragment.
        setIntent(intent);

        startContent(null);
    }

    @Override
    protected void onDestroy() {
        // The pending lookup is cancelled before teardown so its main-thread callback cannot call
        // showChat on a destroyed activity.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        super.onDestroy();

        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden only when the activity is really closing, and any failure is just
        // logged.
        if (isFinishing()) {
            try {
                ViewHelper.setKeyboardVisibility(getWindow().getDecorView(), false);
            } catch (Throwable throwable) {
                Timber.e(throwable);
            }
        }

        super.onPause();
    }

    private void showUsers() {

        // putExtra changes the activity's own intent, so ALLOW_SMS_OUT stays set on it for later
        // reads.
        usersFragment = SelectUsersFragment.newInstance(getIntent().putExtra("ALLOW_SMS_OUT", true));
        getSupportFragmentManager().beginTransaction().replace(R.id.users, usersFragment, TAG_USERS).commit();
    }

    private void showChat(final Long conversationId) {

        Timber.d("showChat: %s, %b", conversationId, chatFragment != null);

        // shrink the users view to its minimum height before showing the chat
        ViewGroup.LayoutParams lp = usersView.getLayoutParams();
        lp.height = usersView.getMinimumHeight();
        usersView.setLayoutParams(lp);

        // The fragment work is posted so it runs after the height change above. It is dropped if
        // the views were unbound or the activity is no longer resumed.
        usersView.post(new Runnable() {
            @Override
            public void run() {
                if (usersView == null || !isResumedCompat()) {
                    return;
                }

                // The first call creates the fragment; later calls retarget it, and the id is null
                // when several contacts are selected.
                if (chatFragment == null) {
                    chatFragment = ChatFragment.newInstance(conversationId, null, -1L);
                    getSupportFragmentManager().beginTransaction().replace(R.id.chat, chatFragment, TAG_CHAT).commit();
                } else {
                    chatFragment.changeConversation(conversationId);
                }

                // Users are handed to the chat on a later pass of the message loop, after the
                // transaction above has been committed; updateLayouts(false) then gives the chat
                // MATCH_PARENT and pins the users view to its minimum height.
                usersView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatFragment != null && !contacts.isEmpty()) {
                            chatFragment.setUsers(contacts);
                        }
               }
                });
                updateLayouts(false);
            }
        });
    }

    private void hideChat() {
        Timber.d("hideChat");

        if (chatFragment == null) {
            Timber.d("hideChat: no chat");
        } else {
            // let the users view fill the parent again
            ViewGroup.LayoutParams lp = usersView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            usersView.setLayoutParams(lp);

            // Removal is posted so it follows the height change, and chatFragment is re-checked
            // because showConversation or another hide may have cleared it meanwhile.
            usersView.post(new Runnable() {
                @Override
                public void run() {

                    if (chatFragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(chatFragment).commit();
                        chatFragment = null;
                    }
                }
            });
        }
    }

    public void selectedUsersChanged() {

        // Reset so that the next userTextChanged(true) counts as a change and expands the users
        // pane.
        hasUserSearchText = false;

        // Cancels the previous lookup so a slower earlier result cannot override this one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        subscription =
        Observable.create(new Observable.OnSubscribe<ConversationItem>() {
            @Override
            public void call(Subscriber<? super ConversationItem> subscriber) {

                // Runs on Schedulers.io because of subscribeOn. Zero contacts emit nothing, one
                // contact emits its personal conversation, and more emit null; for example, two
                // selected contacts lead to showChat(null) and a chat with no conversation id.
                if (subscriber != null && ! subscriber.isUnsubscribed()) {
                    contacts = ButtonPresentersHolder.getInstance().getAddUsersPresenter().getContacts();

                    int size = contacts.size();

                    // With no contacts nothing is emitted, so showChat is not called; the chat
                    // is hidden on the main thread, unless the views were unbound by then.
                    if (size == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (usersView != null) {
                                    hideChat();
                                }
                            }
                        });

                    } else if (size == 1) {
                        // The personal conversation may be absent, in which case null is emitted
                        // and handled like the group case.
                        long userId = contacts.get(0).getUserId();
                        ConversationItem conversation = ConversationRepository.getConversationPersonalForUserId(getApplicationContext(), userId);
                        subscriber.onNext(conversation);

                    } else {
                        subscriber.onNext(null);
                    }

                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleObserver<ConversationItem>() {
            @Override
            public void onNext(ConversationItem conversation) {
                // Delivered on the main thread through observeOn; a null conversation becomes a
                // null id.
                showChat(conversation != null ? conversation.getId() : null);
            }
        });
    }

    private void startContent(Bundle savedInstanceState) {

        // After recreation the fragment manager restores the users fragment itself, so one is only
        // added on a fresh start.
        if (savedInstanceState == null) {
            showUsers();
        }
    }

    public void showConversation(long conversationId) {

        Timber.d("showConversation: %d", conversationId);

        // Clears the container's child views before the conversation fragment takes it over;
        // chatFragment is dropped because the chat pane no longer exists.
        contentView.removeAllViews();

        ConversationFragment conversationFragment = ConversationFragment.newInstance(conversationId, null, -1);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, conversationFragment).commit();

        chatFragment = null;
    }

    public void showAssistanceChat() {

        contentView.removeAllViews();

        ConversationItem chat = ConversationRepository.getAssistanceChat(this);
        // Without an assistance chat or its id, the container is left empty.
        if (chat != null && chat.getId() != null) {
            SupportFragment supportFragment = SupportFragment.newInstance(chat.getId());
            getSupportFragmentManager().beginTransaction().replace(R.id.content, supportFragment).commit();
        }
    }

    public void userTextChanged(boolean hasText) {

        // Only a change of state relayouts, so repeated keystrokes cost nothing.
        if (hasUserSearchText != hasText) {
            hasUserSearchText = hasText;
            updateLayouts(hasText);
        }
    }

    private void updateLayouts(boolean showUsers) {

        // Does nothing unless a chat fragment is attached under TAG_CHAT. With users shown, the
        // chat shrinks to its minimum height and the users view takes the weight; otherwise the
        // chat fills the space and the users view is pinned to the users fragment's minimum
        // height. That height is also stored as the view's minimum, which showChat reads next
        // time.
        if (getSupportFragmentManager().findFragmentByTag(TAG_CHAT) != null) {
            LinearLayout.LayoutParams lpUsers = (LinearLayout.LayoutParams) usersView.getLayoutParams();
            LinearLayout.LayoutParams lpChat = (LinearLayout.LayoutParams) chatView.getLayoutParams();

            if (showUsers) {
                lpChat.height = chatFragment != null ? chatFragment.getMinHeight() : 0;
                lpUsers.weight = 1f;
            } else {
                lpChat.height = LinearLayout.LayoutParams.MATCH_PARENT;
                lpUsers.height = usersFragment != null ? usersFragment.getMinHeight() : 0;
                usersView.setMinimumHeight(lpUsers.height);
                lpUsers.weight = 0f;
            }

            usersView.setLayoutParams(lpUsers);
            chatView.setLayoutParams(lpChat);
        }
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed runs only when proceedOnBack returns true for the content container.
        if (Utils.proceedOnBack(this, R.id.content)) {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowChatInfoScreen event) {
        replaceFragment(ChatInfoFragment.newInstance(event.getId()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEShowGroupInfoScreen event) {
        replaceFragment(ConversationGroupInfoFragment.newInstance(event.getId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEStartConversation event) {
        // Hands the conversation, the search flag, the search text and the target message to the
        // activity mediator inherited from BaseActivity.
        activityMediator.showConversation(
                event.getConversationId(),
                event.isOpenSearch(),
                event.getSearch(),
                event.getMessageId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BELeftConversation event) {
        // Leaving the conversation closes this screen.
        finish();
    }

    private void replaceFragment(Fragment fragment) {
        // Each info page goes on the back stack, so Back returns to the previous content.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowCombinedContactPage event) {
        replaceFragment(CombinedUserPageFragment.newInstance(event.getId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEBackButtonClicked event) {
        onBackPressed();
    }
}
