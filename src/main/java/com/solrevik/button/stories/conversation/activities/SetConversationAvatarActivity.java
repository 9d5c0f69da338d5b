/*
 * Shows the conversation avatar editor for the conversation id passed in the intent, and lets the
 * back key close an open media selector before it leaves the screen. The fragment reference is
 * created on first launch or looked up in the container after recreation, and the back-key handler
 * uses it to reach the fragment's presenter.
 */
package com.solrevik.button.stories.conversation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.stories.conversation.fragments.SetConversationAvatarFragment;
import com.solrevik.button.stories.conversation.presenters.setconversationavatar.avatar.ChatAvatarPresenterInterface;

public class SetConversationAvatarActivity extends BaseActivity {

	/**
	 * Null when the activity finished early for lack of an intent, which the back-key check below
	 * allows for.
	 */
	private SetConversationAvatarFragment setConversationAvatarFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_container);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			// A missing extra yields -1, which is passed on to the fragment unchanged.
			long conversationId = intent.getLongExtra("EXTRA_CONVERSATION_ID", -1);

			if (savedInstanceState == null) {
				setConversationAvatarFragment = SetConversationAvatarFragment.newInstance(conversationId);
				getSupportFragmentManager().beginTransaction().replace(R.id.content, setConversationAvatarFragment).commit();
			} else {
				setConversationAvatarFragment = (SetConversationAvatarFragment) getSupportFragmentManager().findFragmentById(R.id.content);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && setConversationAvatarFragment != null) {
			ChatAvatarPresenterInterface presenter = setConversationAvatarFragment.getPresenter();
			// If the selector is open, back only hides it and the event is consumed by returning
			// true; otherwise default handling closes the screen.
			if (presenter != null && presenter.isMediaSelectorOpened()) {
				presenter.setMediaSelectorVisibility(false);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
