/*
 * Hosts one of two user-picking fragments in the content container, choosing between them by a
 * boolean intent extra, and lets the shown fragment decide whether a back press may close the
 * activity.
 */
package com.solrevik.button.stories.friends.activities;

import android.content.Intent;
import android.os.Bundle;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.stories.friends.fragments.AddUsersFragment;
import com.solrevik.button.stories.friends.fragments.ShareUsersFragment;
import com.solrevik.button.utils.Utils;

public class AddUsersActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_conversation);
		// The fragment is added only on a fresh start, because after recreation the fragment
		// manager restores the "ADD_USERS" fragment itself.
		if (savedInstanceState == null){
			Intent intent = getIntent();
			if (intent != null) {
				// If the extra is missing it defaults to false, which picks AddUsersFragment.
				boolean share = intent.getBooleanExtra("EXTRA_SHARE_USERS", false);
				getSupportFragmentManager().beginTransaction().replace(R.id.content,
						share ? ShareUsersFragment.newInstance(intent) : AddUsersFragment.newInstance(intent),
						"ADD_USERS").commit();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Default back handling runs only when Utils.proceedOnBack returns true for the fragment
		// in R.id.content.
		if (Utils.proceedOnBack(this, R.id.content)) {
			super.onBackPressed();
		}
	}
}
