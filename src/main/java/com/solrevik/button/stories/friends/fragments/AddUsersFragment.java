/*
 * Lets the user pick people for a group conversation, building on SelectUsersFragment.
 * onViewCreated reads the done-button titles, the result mode and the toolbar title from the
 * arguments, and installs a done button that starts disabled; enableDoneButton later enables it
 * and picks the singular or plural title. Pressing done either passes the presenter's selected
 * seqs to a hosting CreateConversationActivity or returns them as the activity result and
 * finishes. A back press stores any selected ids in that activity.
 */
package com.solrevik.button.stories.friends.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.conversation.activities.CreateConversationActivity;
import com.solrevik.button.utils.BackKeyCallback;
import com.solrevik.button.utils.Collections2;
import com.solrevik.button.utils.ViewHelper;

import java.util.List;

import rx.Observable;

@VeonViewItemEvent(category = "group-chat", name = "group-chat-add-member", id = "screen15")
public class AddUsersFragment extends SelectUsersFragment implements BackKeyCallback {

    /**
     * The fragment is configured from the intent through processIntent before it is returned.
     */
    public static AddUsersFragment newInstance(Intent intent) {
        AddUsersFragment fragment = new AddUsersFragment();
        fragment.processIntent(intent);

        return fragment;
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private String titleText;
    private String titleTextMany;
    /**
     * True means done hands the users to CreateConversationActivity instead of finishing with a
     * result intent.
     */
    private boolean resultInActivity;

    /**
     * Null until onViewCreated finds it in the toolbar menu; enableDoneButton checks for that.
     */
    private MenuItem doneButton;


    public AddUsersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_users, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The menu must be inflated before the done item is looked up further down.
        toolbar.inflateMenu(R.menu.menu_done_action);

        Bundle bundle = getArguments();
        if (bundle != null) {
            titleText = bundle.getString("EXTRA_DONE_BUTTON_TITLE", "");
            titleTextMany = bundle.getString("EXTRA_DONE_BUTTON_TITLE_MANY", "");

            // With no plural title given, the singular one is used for any count.
            if (TextUtils.isEmpty(titleTextMany)) {
                titleTextMany = titleText;
            }

            resultInActivity = bundle.getBoolean("EXTRA_RESULT_IN_ACTIVITY");

            // A missing EXTRA_TITLE becomes an empty toolbar title.
            String title = bundle.getString(Intent.EXTRA_TITLE);
            if (title == null) {
                title = "";
            }

            toolbar.setTitle(title);
        } else {
            // Without arguments, titleText and titleTextMany stay null and resultInActivity stays
            // false.
            toolbar.setTitle(R.string.new_conversation);
        }

        Menu menu = toolbar.getMenu();
        if (menu != null) {
            doneButton = menu.findItem(R.id.doneButton);
            doneButton.setTitle(titleText);
            // Disabled until enableDoneButton reports a valid selection.
            doneButton.setEnabled(false);
        }

        toolbar.setNavigationIcon(R.drawable.ic_action_arrow);
        ViewHelper.setGoBackListener(toolbar);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return handleMenuItem(item);
            }
        });
    }

    @Override
    protected Observable<Boolean> showSmsOutSection() {
        // The SMS section is never shown on this screen.
        return Observable.just(false);
    }

    /**
     * Returns true only for the done item while a presenter exists, even when no activity is
     * attached and nothing else happens.
     */
    private boolean handleMenuItem(MenuItem item) {
        boolean handled = false;
        int i = item.getItemId();
        if (i == R.id.doneButton) {
            if (presenter != null) {
                AnalyticsHolder.logEvent("click207", "new-group-chat-create");
                Activity activity = getActivity();
                if (activity != null) {
                    List<String> userSeqs = presenter.getUserSeqs();
                    if (resultInActivity) {
                        // In result mode with any other host activity, the tap only logs the
                        // event.
                        if (activity instanceof CreateConversationActivity) {
                            ((CreateConversationActivity)activity).startConversation(userSeqs);
                        }
                    }
                    else {
                        Intent resultIntent =
                                new Intent().putStringArrayListExtra("EXTRA_USERS_LIST", Collections2.asArrayList(userSeqs));
                        activity.setResult(Activity.RESULT_OK, resultIntent);
                        activity.finish();
                    }
                }

                handled = true;
            }
        }

        return handled;
    }

    @Override
    protected boolean showAssistance() {
        return false;
    }

    private void updateMenuButton(int usersInChat) {
        // A count of 0 or 1 uses titleText; 2 or more uses titleTextMany.
        doneButton.setTitle(usersInChat <= 1 ? titleText : titleTextMany);
    }

    @Override
    public void enableDoneButton(boolean enabled, int usersInChat) {
        if (doneButton != null) {
            doneButton.setEnabled(enabled);
            updateMenuButton(usersInChat);
        }
    }

    @Override
    protected void notifyUsersChanged() {
    }

    @Override
    protected void searchTextChanged(boolean show) {
    }

    @Override
    public boolean onBackPressed() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof CreateConversationActivity) {
                // Only a non-empty selection is saved. The method always returns false.
                long[] userIds = presenter.getUserIds();
                if (userIds.length > 0) {
                    ((CreateConversationActivity) activity).saveUserIds(userIds);
                }
            }
        }

        return false;
    }
}
