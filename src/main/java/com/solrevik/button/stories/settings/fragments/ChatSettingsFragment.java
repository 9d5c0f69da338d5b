/*
 * Shows the chat settings screen: switches for muting all chats and for read receipts, a
 * deleted-contacts row, and a chat-style entry, with user actions forwarded to a presenter fetched
 * in onCreate. The presenter is attached in onResume and detached in onPause, so it can push
 * switch states, progress and the deleted count only while the fragment is resumed. Switch changes
 * go out through onMuteAllChanged and onReadReceiptChanged. Presenter pushes come back through
 * setMuteAll and setReadReceipt under the settingFromPresenter flag, so they do not echo back.
 * Both navigation rows replace this fragment in the content container and add a back-stack entry.
 */
package com.solrevik.button.stories.settings.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.solrevik.button.BaseFragment;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.settings.presenters.chat.ChatSettingsPresenterInterface;
import com.solrevik.button.stories.settings.presenters.chat.ChatSettingsViewInterface;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;

import rx.Subscription;

@VeonViewItemEvent(category = "settings", id = "screen48", name = "settings-chat")
public class ChatSettingsFragment extends BaseFragment implements ChatSettingsViewInterface {
    @BindView(R.id.mute_all) SwitchCompat muteAllSwitcher;
    @BindView(R.id.read_receipt) SwitchCompat readReceiptSwitcher;
    @BindView(R.id.veon_toolbar) VeonToolbar veonToolbar;
    @BindView(R.id.deleted_contacts_text) TextView deletedContactsText;
    @BindView(R.id.deleted_contacts_count) TextView deletedContactsCountText;
    @BindView(R.id.deleted_contacts_arrow) View deletedContactsArrow;
    @BindView(R.id.progress_bar) View progressBar;

    /**
     * Starts as the NONE placeholder rather than null, and onCreate replaces it with the holder's
     * presenter.
     */
    private ChatSettingsPresenterInterface presenter = ChatSettingsPresenterInterface.NONE;
    /**
     * True only while setMuteAll or setReadReceipt is changing a switch; the checked-change
     * handlers read it to drop those changes.
     */
    private boolean settingFromPresenter;
    /**
     * Set in onViewCreated and released in onDestroyView, so the back-navigation listener lives
     * only as long as the view.
     */
    @Nullable
    private Subscription toolbarSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is passed to the holder here, but the presenter gets no view until onResume
        // attaches it.
        presenter = ButtonPresentersHolder.getInstance().getChatSettingsPresenter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbarSubscription = ViewHelper.setGoBackListener(veonToolbar);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null) {
            // Attaching on resume and detaching on pause means presenter callbacks that touch
            // views arrive only while the fragment is in the foreground.
            presenter.attach(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    @OnClick(R.id.chat_style_layout)
    public void chatStyleClicked() {
        AnalyticsHolder.logEvent("click190", "chat-settings-chat-style");
        // Using replace with addToBackStack lets the back button return to this screen instead of
        // leaving it.
        getFragmentManager().beginTransaction().replace(R.id.content, new ChatStyleFragment()).addToBackStack(null).commit();
    }

    @OnCheckedChanged(R.id.mute_all)
    public void onMuteAllChanged(boolean checked) {
        if (settingFromPresenter) {
            return;
        }
        presenter.switchMuteAll(checked);
        AnalyticsHolder.logEvent("click167", "chat-mute-all");
    }

    @OnCheckedChanged(R.id.read_receipt)
    public void onReadReceiptChanged(boolean checked) {
        if (settingFromPresenter) {
            return;
        }
        presenter.switchReadReceipt(checked);
        AnalyticsHolder.logEvent("click169", "chat-read-receipts");
    }

    @OnClick(R.id.deleted_contacts_text)
    public void onDeletedContactsClicked() {
        AnalyticsHolder.logEvent("click191", "chat-settings-deleted-contacts");
        getFragmentManager().beginTransaction().replace(R.id.content, new DeletedContactsFragment()).addToBackStack(null).commit();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // unbind sets progressBar to null when the bindings are cleared, so this tolerates a call
        // that arrives after that.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatedCorrect() {

    }

    @Override
    public void updatedError() {

    }

    /**
     * setChecked fires the bound checked-change listener when the value changes. The flag makes
     * onMuteAllChanged ignore a presenter update, so it is neither sent back nor logged as a click.
     */
    @Override
    public void setMuteAll(boolean muteAll) {
        settingFromPresenter = true;
        muteAllSwitcher.setChecked(muteAll);
        settingFromPresenter = false;
    }

    /**
     * Guarded the same way as setMuteAll, for onReadReceiptChanged.
     */
    @Override
    public void setReadReceipt(boolean readReceipt) {
        settingFromPresenter = true;
        readReceiptSwitcher.setChecked(readReceipt);
        settingFromPresenter = false;
    }

    @Override
    public void updateDeletedCount(int deletedCount) {
        // Zero disables the row. For example, 0 gives a disabled gray label with the count and
        // arrow hidden, while 3 gives an enabled blue label with "3" and the arrow shown.
        final boolean enabled = deletedCount != 0;

        deletedContactsText.setEnabled(enabled);
        deletedContactsText.setTextColor(ContextCompat.getColor(getContext(), enabled
                ? R.color.veon_blue : R.color.gray_chat_text));
        deletedContactsCountText.setVisibility(enabled ? View.VISIBLE : View.GONE);
        deletedContactsArrow.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // The text is set even when the count is hidden, so it is already current when the row
        // becomes visible again.
        deletedContactsCountText.setText(String.valueOf(deletedCount));
    }

}
