/*
 * A presenter for the chat settings screen. It reads the mute-all and read-receipt flags from
 * shared preferences, pushes them to the attached view along with a count of deleted contacts, and
 * writes toggles back. Each mute-all toggle also schedules a delayed start of NetworkService; a
 * newer toggle cancels the pending start, so a burst of toggles triggers one start. attach always
 * calls fillData. The view defaults to the no-op NONE and returns to it on detach, so callbacks
 * that arrive late do nothing.
 */
package com.solrevik.button.stories.settings.presenters.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.solrevik.button.db.model.repository.CombinedContactRepositoryRx;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.SimpleObserver;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatSettingsPresenter implements ChatSettingsPresenterInterface {

    /**
     * Example: toggling at 0 s and again at 1 s cancels the first start, and the service starts
     * once, at 4 s.
     */
    private static final int MUTE_DELAY_MILLIS = 3000;

    /**
     * Being static, this handler is shared by every presenter instance; it is created with the
     * Looper of the thread that first initialises the class.
     */
    private static Handler handler = new Handler();
    private ChatSettingsViewInterface view = ChatSettingsViewInterface.NONE;

    private Context appContext;
    private SharedPreferences preferences;

    public ChatSettingsPresenter(Context context) {
        // With a null context, appContext and preferences both stay null, and fillData then skips
        // the preference read.
        if (context != null) {
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            preferences = PreferencesHelper.getPreferences(appContext);
        }
    }

    @Override
    public void attach(ChatSettingsViewInterface viewInterface) {
        view = viewInterface;
        fillData();
    }

    @Override
    public void fillData() {
        if (preferences != null) {
            // An unset key reads as not muted, while read receipts default to on.
            boolean muteAll = preferences.getBoolean("MUTE_ALL", false);
            view.setMuteAll(muteAll);
            boolean readReceipt = preferences.getBoolean("READ_RECEIPT", true);
            view.setReadReceipt(readReceipt);
        }

        // The count query runs on the io scheduler and its result arrives on the main thread. The
        // subscription is not kept, so detach does not cancel it, and a late count goes to
        // whichever view is current at that moment.
        CombinedContactRepositoryRx.getAllDeletedCombinedContactsCount(appContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Integer>() {
                    @Override
                    public void onNext(Integer count) {
                        view.updateDeletedCount(count);
                    }
                });
    }

    @Override
    public void detach() {
        view = ChatSettingsViewInterface.NONE;
    }

    @Override
    public void switchMuteAll(boolean isChecked) {
        if (preferences == null) {
            preferences = PreferencesHelper.getPreferences(appContext);
        }
        // apply writes asynchronously, so the new value is visible in memory at once but reaches
        // disk later.
        preferences.edit().putBoolean("MUTE_ALL", isChecked).apply();

        // Cancelling the pending runnable is what merges rapid toggles into a single service
        // start.
        if (sendMuteRunnable != null) {
            handler.removeCallbacks(sendMuteRunnable);
        }
        sendMuteRunnable = new MuteRunnable(appContext);
        // The runnable captures only the application context, not the toggle value; the service is
        // left to read the state itself.
        handler.postDelayed(sendMuteRunnable, MUTE_DELAY_MILLIS);
    }

    @Override
    public void switchReadReceipt(boolean isChecked) {
        if (preferences != null) {
            preferences.edit().putBoolean("READ_RECEIPT", isChecked).apply();
        }
    }

    /**
     * Null until the first mute toggle; after that it holds the most recently scheduled runnable.
     */
    private Runnable sendMuteRunnable;

    /**
     * Declared static so that a queued runnable holds only an application context and never the
     * presenter or its view.
     */
    private static class MuteRunnable implements Runnable {
        private Context applicationContext;

        MuteRunnable(Context context) {
            applicationContext = context.getApplicationContext();
        }

        @Override
        public void run() {
            Intent intent = new Intent(applicationContext, NetworkService.class);
            intent.setAction("UPDATE_DEVICE_INFO_ACTION");
            if (applicationContext != null) {
                applicationContext.startService(intent);
            }
        }
    }

    /**
     * The receiver posts its results through the shared handler. Result code 1 reports success and
     * 2 reports an error.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(handler) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            view.hideProgress();

            // Any code other than 1 or 2 only hides the progress indicator.
            switch (resultCode) {
                case 2:
                    view.updatedError();
                    break;
                case 1:
                    view.updatedCorrect();
                    break;
            }
        }
    };
}
