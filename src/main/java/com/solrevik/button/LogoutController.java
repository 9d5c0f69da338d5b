/*
 * Logs out or deletes the account through a chain of asynchronous steps on the shared singleton.
 * startLogout first checks connectivity. doStartLogout then calls IdentityService on an io thread,
 * and continueLogout asks NetworkService for the server-side step and waits for its result code on
 * the UI handler. On LOGOUT_OK, runLocalLogout wipes local data. currentState records progress and
 * is read through getLogoutState. The static loggedIn flag is separate: setLoggedIn sets it, and
 * starting a logout clears it.
 */
package com.solrevik.button;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;

import com.solrevik.button.contacts.internal.ContactsHelper;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.common.BELogoutFinished;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.onboarding.OnboardingSdkController;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.DeviceUtils;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.NotificationManager;
import com.solrevik.button.utils.OpcoHelper;
import com.solrevik.button.websocket.ButtonDeviceInfoManager;
import com.solrevik.button.websocket.EventsAppearanceHandler;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles logout and account deletion.
 * Status is given by BELogoutFinished event.
 */
public class LogoutController {

	/**
	 * These values of currentState mean idle (NONE), running (LOGOUT, DELETE), succeeded (the
	 * *_DONE values) or failed (the *_ERROR values). Only NONE is public; the rest are
	 * package-visible.
	 */
	public static final int NONE = 0;
	static final int LOGOUT = 1;
	static final int DELETE = 2;
	static final int LOGOUT_DONE = 3;
	static final int DELETE_DONE = 4;
	static final int LOGOUT_ERROR = 5;
	static final int DELETE_ERROR = 6;

	private static final LogoutController INSTANCE = new LogoutController();
	private int currentState = NONE;
	private long startTime;
	private Subscription subscription;

	/**
	 * This static flag is independent of currentState. startOnboardingIfNeeded reads it, and
	 * doStartLogout clears it.
	 */
	private static boolean loggedIn;

	private LogoutController() {
	}

	public static LogoutController getInstance() {return INSTANCE;}

	public static int getLogoutState() {return INSTANCE.currentState;}

	/**
	 * Resets currentState only. The static loggedIn flag changes only through setLoggedIn.
	 */
	public void loggedIn() {
		currentState = NONE;
	}

	public void cancelAccount(Context context) {
		startLogout(context, true);
	}

	public void startLogout(Context context) {
		startLogout(context, false);
	}

	public void resetState() {
		currentState = NONE;
	}

	private void startLogout(Context context, final boolean cancelAccount) {
		// Uses the application context because every later step runs in a callback, possibly after
		// the calling activity is gone.
		final Context appContext = context.getApplicationContext();
		// The branch is chosen inside the Runnable, so it uses whatever
		// ConnectionState.isConnected reports when that Runnable runs.
		ConnectionState.getInstance().checkIfStateChanged(new Runnable() {
			@Override
			public void run() {
				if (ConnectionState.isConnected()) {
					doStartLogout(appContext, cancelAccount);
				} else {
					Timber.d("startLogout: no network");
					// With no network, the identity service and NetworkService are never called;
					// the state goes straight to the matching error and a failure event is posted.
					currentState = cancelAccount ? DELETE_ERROR : LOGOUT_ERROR;
					EventBus.getDefault().post(new BELogoutFinished(false, cancelAccount));
				}
			}
		});
	}

	private void doStartLogout(final Context context, final boolean cancelAccount) {
		Timber.d("startLogout: %b, %d", cancelAccount, currentState);
		// This start time sets the two-second minimum that runLocalLogout enforces before
		// reporting success.
		startTime = SystemClock.elapsedRealtime();
		currentState = cancelAccount ? DELETE : LOGOUT;
		loggedIn = false;
		IdentityService identityService = IdentityService.getInstance();
		Observable<Void> observable = cancelAccount ? identityService.delete() : identityService.logout();
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver<Void>() {
					@Override
					public void onNext(Void aVoid) {
						Timber.d("Logout SDK done: %b", cancelAccount);
						continueLogout(context, cancelAccount);
					}

					@Override
					public void onError(Throwable e) {
						Timber.e(e, "Logout SDK error: %b", cancelAccount);
						// An SDK failure still continues to the server step, so the SDK call
						// succeeding or failing does not change the rest of the flow.
						continueLogout(context, cancelAccount);
					}
				});
	}

	private void continueLogout(final Context context, final boolean cancelAccount) {
		DataPersistence prefs = VeonDagger.getInstance().get(ApplicationComponent.class)
				.provideDataPersistenceManager();
		prefs.set("isDismissed", false);

		final Context appContext = context.getApplicationContext();
		// Sets the running state again; doStartLogout already set it on the path shown here.
		currentState = cancelAccount ? DELETE : LOGOUT;

		Intent logoutIntent = new Intent(appContext, NetworkService.class)
				.setAction(cancelAccount ? "REQUEST_CANCEL_ACCOUNT" : "LOGOUT")
				.putExtra("RESULT_RECEIVER",
						new ResultReceiver(ExecutorUtils.UI_HANDLER) {
							@Override
							protected void onReceiveResult(int resultCode, Bundle resultData) {
								Timber.d("continueLogout: %d", resultCode);
								switch (resultCode) {
									// A successful server logout is what starts the local cleanup;
									// without it, local data is left as it was.
									case ResultReceiverErrorCodes.LOGOUT_OK:
										runLocalLogout(context, cancelAccount);
										break;

									case ResultReceiverErrorCodes.LOGOUT_ERROR:
									case ResultReceiverErrorCodes.CANCEL_ACCOUNT_ERROR: {
										currentState = cancelAccount ? DELETE_ERROR : LOGOUT_ERROR;
										EventBus.getDefault().post(new BELogoutFinished(false, cancelAccount));
										break;
									}

									default:
										break;
								}
							}
						});
		appContext.startService(logoutIntent);
	}

	private void runLocalLogout(final Context context, final boolean cancelAccount) {
		// Cancels any earlier local cleanup that is still pending, so a second run cannot post a
		// second finish event.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
		// extend a bit important logout
		long elapsed = SystemClock.elapsedRealtime() - startTime;
		// The delay pads the flow out to at least two seconds after startTime. For example, with
		// 500 ms already elapsed the delay is 2000 - 500 = 1500 ms, and with 3000 ms elapsed it is
		// max(0, -1000) = 0.
		subscription = localLogout(context, cancelAccount)
				.subscribeOn(Schedulers.io())
				.delay(Math.max(0, TimeUnit.SECONDS.toMillis(2) - elapsed), TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver<Object>() {
					@Override
					public void onCompleted() {
						Timber.d("Logout complete: %d", currentState);
						currentState = cancelAccount ? DELETE_DONE : LOGOUT_DONE;
						EventBus.getDefault().post(new BELogoutFinished(true, cancelAccount));
					}

					@Override
					public void onError(Throwable t) {
						super.onError(t);

						// A failure here resets the state to NONE rather than to an *_ERROR value,
						// so getLogoutState reports idle afterwards.
						currentState = NONE;
						EventBus.getDefault().post(new BELogoutFinished(false, cancelAccount));
					}
				});
	}

	/**
	 * Returns a cold Observable: nothing runs until it is subscribed, it emits no items, and it
	 * always completes, because every Throwable is logged and swallowed.
	 */
	public Observable<Object> localLogout(final Context context, final boolean deleteLocal) {
		return Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {
				try {
					SharedPreferences.Editor prefs = PreferencesHelper.getPreferences(context).edit();
					// A build for which isItalyBuild is true takes the full-wipe branch even for a
					// plain logout.
					boolean delete = deleteLocal || BuildProvider.isItalyBuild(context);
					Timber.d("localLogout: %b", delete);
					if (delete) {
						// devId is read before the database and preferences are cleared, and it is
						// written back only if it is non-empty, so it survives the wipe.
						String devId = OpcoHelper.getOpcoData(context).devId;
						DatabaseOperationHelper.clearAll(context);
						prefs.clear();
						UserItemRepository.resetMainUserItem();
						if (!TextUtils.isEmpty(devId)) {
							prefs.putString("DEV_ID", devId);
						}
					} else {
						// The lighter branch keeps the database and most preferences. It sets
						// ONBOARDING_STATE to 15 and removes only the listed session keys.
						prefs.putInt("ONBOARDING_STATE", 15);
						prefs.remove("USER_READY");
						prefs.remove("SEQ");
						prefs.remove("T1");
						prefs.remove("S_T2");
						prefs.remove("CVER");
						prefs.remove("PENDING_LOGOUT");
						prefs.remove("OFFERS_CONT_FETCH_TS");
						prefs.remove("OFFERS_FETCH_TS");
						prefs.remove("OFFERS_MGM_FETCH_TS");
						prefs.remove("DEV_ID_SENT");
						prefs.remove("EVENTS_APPEARANCE_HANDLER_READY");
						ButtonDeviceInfoManager.getInstance().reset(context);
					}
					// LOGGED_OUT is written after prefs.clear() in the delete branch, so it is
					// kept in both branches.
					prefs.putBoolean("LOGGED_OUT", true);
					prefs.apply();
					deleteAccount(context);
					DeviceUtils.clearCookies(context);
					ButtonPresentersHolder.reset();
					EventsAppearanceHandler.getInstance(context).reset();
					ContactsHelper.getInstance(context).clear();
					NotificationManager.clearNotifications(context);
				} catch (Throwable t) {
					Timber.e(t);
				}
				subscriber.onCompleted();
			}
		});
	}

	private void deleteAccount(Context context) {
		// delete all accounts of this type
		AccountManager accountManager = AccountManager.get(context);
		// Removes every account whose type equals this app's package name. If there are none, the
		// loop does nothing.
		Account[] accounts = accountManager.getAccountsByType(context.getPackageName());
		for (Account a : accounts) {
			try {
				AccountManagerFuture<Boolean> res;
				res = accountManager.removeAccount(a, null, null);
				// getResult blocks until the removal finishes. This works because localLogout is
				// subscribed on an io thread, not the main thread.
				Timber.d("deleteAccount: %s, %s", a.name, res.getResult());
			} catch (OperationCanceledException | AuthenticatorException | IOException accEx) {
				Timber.e(accEx);
			}
		}
	}

	/**
	 * Returns true and finishes the activity only when all three hold: loggedIn is false, the
	 * intent extra CHECK_KEEP_LOGGED is true, and SDK_KEEP_LOGGED is false (its default is true).
	 * When it returns true, the caller should stop its own setup.
	 */
	public static boolean startOnboardingIfNeeded(final Activity activity) {
		boolean done = false;
		if (!loggedIn && activity.getIntent().getBooleanExtra("CHECK_KEEP_LOGGED", false)
				&& !PreferencesHelper.getPreferences(activity).getBoolean("SDK_KEEP_LOGGED", true)) {
			done = true;
			OnboardingSdkController.getInstance(activity).startOnboarding();
			activity.finish();
		}
		return done;
	}

	public static void setLoggedIn() {
		loggedIn = true;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}
}
