/*
 * Lets the user pick contacts and hands the chosen user ids back to the hosting activity as its
 * result. It reuses the list and selection handling of SelectUsersFragment, but hides the
 * assistance and SMS-out sections and sends every contact tap to presenter.addUser. The toolbar
 * arrow and the back key both end the screen through sendContacts. That method writes
 * presenter.getUserSeqs() into the "EXTRA_USERS_LIST" extra, sets RESULT_OK and finishes the
 * activity.
 */
package com.solrevik.button.stories.friends.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.stories.friends.adapters.FriendsAdapter;
import com.solrevik.button.stories.friends.adapters.ShareContactsAdapter;
import com.solrevik.button.utils.BackKeyCallback;
import com.solrevik.button.utils.Collections2;

import java.util.List;

import rx.Observable;

@VeonViewItemEvent(
        category = "group-chat",
        id = "screen15",
        name = "group-chat-add-member"
)
public class ShareUsersFragment extends SelectUsersFragment implements BackKeyCallback{

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Passes the launching intent to processIntent before the fragment is returned, so that setup
     * happens before the view is created.
     */
    public static ShareUsersFragment newInstance(Intent intent) {
        ShareUsersFragment fragment = new ShareUsersFragment();
        fragment.processIntent(intent);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_users, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title comes from the fragment arguments. A missing EXTRA_TITLE becomes an empty
        // title, and with no arguments at all the toolbar title is left untouched.
        Bundle bundle = getArguments();
        if (bundle!=null) {
            String title = bundle.getString(Intent.EXTRA_TITLE);
            if (title==null)
                title = "";
            toolbar.setTitle(title);
        }
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow);
        // The navigation arrow returns the current selection instead of only closing the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendContacts();
            }
        });
    }

    @Override
    protected boolean showAssistance() {
        return false;
    }

    @Override
    protected Observable<Boolean> showSmsOutSection() {
        return Observable.just(false);
    }

    private void sendContacts() {
        Activity activity = getActivity();
        // Both the presenter and the activity are needed here. If either is null, nothing is sent
        // and the activity is not finished.
        if (presenter!=null && activity != null) {
            List<String> list = presenter.getUserSeqs();
            Intent intent = new Intent()
                    .putStringArrayListExtra("EXTRA_USERS_LIST",
                            Collections2.asArrayList(list));

            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    protected FriendsAdapter createFriendsAdapter(final String title) {
        // An anonymous adapter whose header always shows the title passed to createFriendsAdapter.
        return new ShareContactsAdapter(getActivity(), this, false){
            @Override
            public String getHeaderTitle() {
                return title;
            }
        };
    }

    @Override
    protected void processContactClick(CombinedContact contact) {
        presenter.addUser(contact);
    }

    /**
     * No-op: a change in the selected users triggers nothing extra on this screen.
     */
    @Override
    protected void notifyUsersChanged() {
    }

    /**
     * No-op: whether the search text is empty does not matter here.
     */
    @Override
    protected void searchTextChanged(boolean empty) {
    }

    /**
     * Returns false in every case, even after sendContacts has already finished the activity.
     */
    @Override
    public boolean onBackPressed() {
        Activity activity = getActivity();
        if (activity!=null) {
            sendContacts();
        }
        return false;
    }
}
