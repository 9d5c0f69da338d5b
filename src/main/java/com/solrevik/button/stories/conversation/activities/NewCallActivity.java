/*
 * Hosts the new-call screen: on first creation it fills the content container with a call fragment
 * built from the launching intent, and later swaps in a friend search fragment when a
 * search-friends event arrives on the main thread. Back presses pass through a helper that decides
 * whether default back handling may run.
 */
package com.solrevik.button.stories.conversation.activities;

import android.content.Intent;
import android.os.Bundle;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.eventbus.users.BEShowSearchFriendsScreen;
import com.solrevik.button.stories.conversation.fragments.NewCallFragment;
import com.solrevik.button.stories.friends.fragments.SearchFriendsFragment;
import com.solrevik.button.utils.Utils;
import com.solrevik.button.utils.ViewHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewCallActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_call);

		// Only on first creation; after recreation the fragment manager restores the fragment
		// already in the container, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			if (intent != null) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content, NewCallFragment.newInstance(intent), "NEW_CALL_FRAGMENT")
						.commit();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Default back handling runs only when the helper returns true for the content container.
		if (Utils.proceedOnBack(this, R.id.content)) {
			super.onBackPressed();
		}
	}

	/**
	 * Runs on the main thread, so the fragment transaction below is done there no matter which
	 * thread posted the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void on(BEShowSearchFriendsScreen event) {
		ViewHelper.replaceFragment(getSupportFragmentManager(), R.id.content, new SearchFriendsFragment(), "SEARCH_FRIENDS_FRAGMENT");
	}
}
