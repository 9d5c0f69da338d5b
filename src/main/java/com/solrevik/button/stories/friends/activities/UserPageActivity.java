/*
 * Opens a user's page from the seq extra. On a database scheduler it finds or creates a local
 * UserItem, resolves it to a CombinedContact, and on the main thread shows
 * CombinedUserPageFragment for it. An unknown seq is stored as a placeholder and fetched through
 * NetworkService; the ResultReceiver reruns the lookup without network on success and closes the
 * page otherwise. A contact that arrives while the activity is not resumed waits in readyContact
 * until onResume.
 */
package com.solrevik.button.stories.friends.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.LogoutController;
import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.common.BEBackButtonClicked;
import com.solrevik.button.eventbus.conversation.BEStartConversation;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.friends.fragments.CombinedUserPageFragment;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.Utils;
import com.jaldatro.common.timber.Timber;

import java.util.NoSuchElementException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class UserPageActivity extends BaseActivity {

	@BindView(R.id.progress_bar)
	View progressBar;

	/**
	 * This holds a contact that was loaded while the activity was not resumed; onResume shows it
	 * and clears it.
	 */
	private CombinedContact readyContact;

	private Subscription subscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The page is set up only when startOnboardingIfNeeded returns false.
		if (!LogoutController.startOnboardingIfNeeded(this)) {
			Intent intent = getIntent();
			final String seq = intent.getStringExtra("EXTRA_BUTTON_USER");
			final String msisdn = intent.getStringExtra("EXTRA_MSISDN");

			Timber.d("UserPageActivity: %s", seq);

			if (TextUtils.isEmpty(seq)) {
				finish();
			} else {
				setContentView(R.layout.activity_user_page);
				unbinder = ButterKnife.bind(this);

				progressBar.setVisibility(View.VISIBLE);

				// Loading starts only on a fresh start; a recreated activity relies on the
				// fragment manager restoring the page fragment.
				if (savedInstanceState == null) {
					getUser(seq, msisdn, true);
				}
			}
		}
	}

	/**
	 * loadFromServer is true on the first call. It is false on the rerun after a successful fetch,
	 * so a second pass can never start another network request.
	 */
	private void getUser(final String seq, final String msisdn, final boolean loadFromServer) {
		subscription = Observable.create(new Observable.OnSubscribe<CombinedContact>() {
			@Override
			public void call(Subscriber<? super CombinedContact> subscriber) {
				try {
					// Unsubscription is checked once, before the database work begins.
					if (subscriber.isUnsubscribed()) {
						Timber.d("UserPageActivity: Unsubscribed");
					} else {
						Context context = getApplicationContext();
						UserItem userItem = UserItemRepository.getUserItemForSeq(context, seq);
						if (userItem == null) {
							Timber.d("UserPageActivity: new user");
							userItem = new UserItem();
							userItem.setSeq(seq);
							// An empty msisdn is stored as null.
							userItem.setPhoneNumber(TextUtils.isEmpty(msisdn) ? null : msisdn);
							userItem.setInformationInitialized(false);
							UserItemRepository.insert(context, userItem);

							if (loadFromServer) {
								getNewUser(seq, msisdn);
								// The observable completes without an item, so the progress bar
								// stays visible until the ResultReceiver responds.
								subscriber.onCompleted();
								return;
							}
						}

						// If no contact can be produced, the result is an error, and onError
						// closes the page.
						CombinedContact combinedContact = CombinedContactRepository.getOrCreateCombinedContactForUserItem(context, userItem);
						Timber.d("UserPageActivity: %s", combinedContact);
						if (combinedContact != null) {
							subscriber.onNext(combinedContact);
							subscriber.onCompleted();
						} else {
							Timber.d("UserPageActivity: null");
							subscriber.onError(new NoSuchElementException("not found contact"));
						}
					}
				} catch (Throwable throwable) {
					// Any failure, including a database exception, ends in onError, which finishes
					// the activity.
					subscriber.onError(throwable);
				}
			}
		}).subscribeOn(DatabaseOperationHelper.FAST_SCHEDULER)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver<CombinedContact>() {
					@Override
					public void onError(Throwable e) {
						Timber.d("UserPageActivity: error");
						super.onError(e);
						finish();
					}

					@Override
					public void onNext(CombinedContact combinedContact) {
						Timber.d("UserPageActivity: onNext: %s", combinedContact);
						// When progressBar is null, the contact is dropped and nothing is shown.
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
							if (isResumedCompat()) {
								showContact(combinedContact);
							} else if (!isFinishing()) {
								readyContact = combinedContact;
							}
						}
					}
				});
	}

	private void getNewUser(final String seq, final String msisdn) {
		// Requests a single user by seq. The ResultReceiver posts its result to
		// ExecutorUtils.UI_HANDLER.
		Intent intent = new Intent(this, NetworkService.class)
				.putExtra("USERS_SEQS", new String[]{seq})
				.setAction("GET_USERS_ACTION")
				.putExtra("RESULT_RECEIVER", new ResultReceiver(ExecutorUtils.UI_HANDLER) {
					@Override
					protected void onReceiveResult(int resultCode, Bundle resultData) {
						Timber.d("onReceiveResult: %d", resultCode);
						if (resultCode == ResultReceiverErrorCodes.USER_GET_FINISHED_CORRECT) {
							// On success the placeholder inserted earlier now exists, so the rerun
							// finds it and emits its contact.
							getUser(seq, msisdn, false);
						} else {
							// the user could not be loaded - close the page
							finish();
						}
					}
				});
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		// Unsubscribing stops a pending lookup from delivering to a destroyed activity. The field
		// holds only the latest subscription, since each getUser call replaces it.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
		subscription = null;
		super.onDestroy();
	}

	@SuppressLint("CommitTransaction")
	private void showContact(CombinedContact combinedContact) {
		Timber.d("UserPageActivity: showContact %s", combinedContact);
		// A null contact, or one without an id, closes the page instead of opening an empty
		// fragment.
		if (combinedContact == null || combinedContact.getId() == null) {
			finish();
		} else {
			CombinedUserPageFragment setUserFragment = CombinedUserPageFragment.newInstance(combinedContact.getId());
			Utils.safeTransactionCommit(getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, setUserFragment));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The deferred contact is shown once and then cleared.
		if (readyContact != null) {
			showContact(readyContact);
			readyContact = null;
		}
	}

	/**
	 * The page closes when the back button event is posted on the bus.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void on(BEBackButtonClicked event) {
		finish();
	}

	/**
	 * Opening a conversation is delegated to activityMediator, with the event's search and message
	 * target.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void on(BEStartConversation event) {
		activityMediator.showConversation(
				event.getConversationId(),
				event.isOpenSearch(),
				event.getSearch(),
				event.getMessageId()
		);
	}

	@Override
	public void onBackPressed() {
		// The fragment in R.id.content decides whether back may close the activity.
		if (Utils.proceedOnBack(this, R.id.content)) {
			super.onBackPressed();
		}
	}
}
