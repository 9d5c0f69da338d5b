/*
 * Bottom-sheet menu of actions on another user. newInstance packs three flags into the fragment
 * arguments. onViewCreated reads them back and hides, relabels or disables options. Every option
 * click is forwarded to the base class's onClicked.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrevik.button.BaseBottomSheetDialogFragment;
import com.solrevik.button.R;

public class UserOptionsBottomFragment extends BaseBottomSheetDialogFragment {

    /**
     * Argument keys shared between newInstance, which writes them, and onViewCreated, which reads
     * them.
     */
    public static final String EXTRA_ADMIN = "ADMIN";
    public static final String EXTRA_FRIEND = "FRIEND";
    public static final String EXTRA_INVITE_SENT = "INVITE_SENT";

    @BindView(R.id.remove)
    View removeView;
    @BindView(R.id.add_contact)
    TextView addContactView;
    @BindView(R.id.new_chat)
    View newChatView;

    /**
     * Passes the flags as fragment arguments rather than fields, so Android restores them if the
     * fragment is recreated.
     */
    public static UserOptionsBottomFragment newInstance(boolean isAdmin, boolean isFriend,
                                                        boolean inviteSentToUser) {
        UserOptionsBottomFragment fragment = new UserOptionsBottomFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_ADMIN, isAdmin);
        args.putBoolean(EXTRA_FRIEND, isFriend);
        args.putBoolean(EXTRA_INVITE_SENT, inviteSentToUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_info_user_options, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on the fragment having been built through newInstance, which always sets these
        // arguments. A missing key reads as false.
        Bundle arguments = getArguments();

        boolean isAdmin = arguments.getBoolean(EXTRA_ADMIN);
        // The remove option is visible only to admins.
        if (!isAdmin) {
            removeView.setVisibility(View.GONE);
        }

        boolean isFriend = arguments.getBoolean(EXTRA_FRIEND);
        // Either add-contact or new-chat is hidden, never both. For a friend, add-contact goes and
        // new-chat stays. For a non-friend, new-chat goes and add-contact stays.
        if (isFriend) {
            addContactView.setVisibility(View.GONE);
        } else {
            newChatView.setVisibility(View.GONE);

            boolean inviteSentToUser = arguments.getBoolean(EXTRA_INVITE_SENT);
            // Example: a non-friend with inviteSentToUser true sees the contact_request_sent text
            // on a disabled item, so the request cannot be sent again from here.
            addContactView.setText(inviteSentToUser ?
                    R.string.contact_request_sent :
                    R.string.send_contact_request);
            addContactView.setEnabled(!inviteSentToUser);
        }
    }

    /**
     * One handler for all five items. The clicked view is passed on so onClicked can tell them
     * apart.
     */
    @OnClick({R.id.add_contact, R.id.new_chat, R.id.remove, R.id.view_profile, R.id.cancel})
    public void onItemClicked(View view) {
        onClicked(view);
    }
}
