/*
 * Drives the main screen's tab badges and its user-setup state for a MainFragmentViewInterface.
 * attach stores the view and, when a main user exists, applies the selected story and starts one
 * counter query per tab. Each counter runs as an Rx query on the io scheduler with results
 * delivered on the main thread, and it is kept in its own subscription field so that a re-check or
 * detach can cancel it. The presenter also acts as a view for the onboarding get-user presenter
 * and as a contacts-update listener, and it forwards their outcomes and progress to the main view.
 */
package com.solrevik.button.main.presenters.main;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.contacts.internal.ContactsHelper;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepositoryRx;
import com.solrevik.button.db.model.repository.MessageItemRepositoryRx;
import com.solrevik.button.db.model.repository.NewsItemRepositoryRx;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.network.services.contacts.ScanContactsService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.onboarding.presenters.getuser.GetUserDataPresenterInterface;
import com.solrevik.button.stories.onboarding.presenters.getuser.GetUserDataViewInterface;
import com.jaldatro.common.timber.Timber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainFragmentPresenter implements MainFragmentPresenterInterface, GetUserDataViewInterface, ContactsHelper.ContactsUpdateListener {
    /**
     * Tabs of the main screen. selectedStory defaults to CHATS and is pushed to the view on
     * attach.
     */
    public static enum State {HUB, CLOSED;}

    public static enum Story {
        CHATS, CALLS, CONTACTS, SETTINGS;
    }

    private static final String ANDROID_PERMISSION_READ_CONTACTS = "android.permission.READ_CONTACTS";

    /**
     * Starts as the no-op view and is reset to it on detach, so callbacks never need a null check
     * on view.
     */
    private MainFragmentViewInterface view = MainFragmentViewInterface.NONE;
    private GetUserDataPresenterInterface getUserPresenter;
    private Subscription contactsSubscription;
    private Subscription chatsSubscription;
    private Subscription callsSubscription;
    private Context appContext;
    private Story selectedStory = Story.CHATS;
    /**
     * Filled in by attach. Before attach runs it holds the long default of 0, and that is the
     * value checkCallsCounter would query with.
     */
    private long mainUserItemId;

    @Override
    public void attach(Context context, MainFragmentViewInterface view) {
        // Only the application context is kept, and only the first time, so later attaches with
        // other Activity contexts do not replace it.
        if (null == appContext) appContext = context.getApplicationContext();
        this.view = view;

        mainUserItemId = UserItemRepository.getMainUserItemId(appContext);
        // A result of -1 means there is no main user. The method returns before registering the
        // contacts listener or starting any counter query, so the view is stored but gets no
        // updates.
        if (mainUserItemId == -1) {
            Timber.d("MainFragmentPresenter: logged out");
            return;
        }

        ContactsHelper.getInstance(appContext).attachListener(this);

        view.selectContentFragment(selectedStory);
        checkChatsCounter();
        checkCallsCounter();
        checkContactsCounter();
        checkSettingsCounter();
    }

    @Override
    public void detach() {
        // Swapping in the no-op view first means any callback that still arrives writes to
        // nothing.
        view = MainFragmentViewInterface.NONE;
        // ContactsHelper.detach runs even if attach returned early for a logged-out user.
        ContactsHelper.getInstance(appContext).detach();

        if (contactsSubscription != null && !contactsSubscription.isUnsubscribed())
            contactsSubscription.unsubscribe();
        contactsSubscription = null;

        if (chatsSubscription != null && !chatsSubscription.isUnsubscribed())
            chatsSubscription.unsubscribe();
        chatsSubscription = null;

        if (callsSubscription != null && !callsSubscription.isUnsubscribed())
            callsSubscription.unsubscribe();
        callsSubscription = null;
    }

    @Override
    public void setSelectedStory(Story selectedStory) {
        // This only stores the choice. The view receives it on the next attach through
        // selectContentFragment.
        this.selectedStory = selectedStory;
    }

    @Override
    public void checkContactsCounter() {
        // Any earlier query is cancelled first, so at most one live subscription feeds this badge
        // and a slow old result cannot overwrite a newer one.
        if (contactsSubscription != null && !contactsSubscription.isUnsubscribed())
            contactsSubscription.unsubscribe();
        contactsSubscription = NewsItemRepositoryRx.getCountUnread(appContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Integer>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed query shows a badge of 0 rather than leaving a stale count.
                        view.updateContactsCounter(0);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        view.updateContactsCounter(integer);
                    }
                });
    }

    @Override
    public void checkChatsCounter() {
        if (chatsSubscription != null && !chatsSubscription.isUnsubscribed())
            chatsSubscription.unsubscribe();
        chatsSubscription = ConversationRepositoryRx.countUnreadConversations(appContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Integer>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.updateChatsCounter(0);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        view.updateChatsCounter(integer);
                    }
                });
    }

    @Override
    public void checkCallsCounter() {
        if (callsSubscription != null && !callsSubscription.isUnsubscribed())
            callsSubscription.unsubscribe();
        callsSubscription = MessageItemRepositoryRx.countAllMissedCalls(appContext, mainUserItemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Integer>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.updateCallsCounter(0);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        view.updateCallsCounter(integer);
                    }
                });
    }

    @Override
    public void checkSettingsCounter() {
        // The settings badge is always set to 0, and no query is made for it.
        view.updateSettingsCounter(0);
    }

    @Override
    public void createUserIfNeeded() {
        // "USER_READY" defaults to false, so a missing preference sends the flow to onboarding.
        boolean userRegistered = PreferencesHelper.getPreferences(appContext).getBoolean("USER_READY", false);
        Timber.d("createUserIfNeeded: %b", userRegistered);

        if (userRegistered) {
            view.userPrepared();
        } else {
            // This is the only place getUserPresenter is assigned. The onboarding presenter then
            // reports back through userPrepared or showError, and both of those detach it.
            getUserPresenter = ButtonPresentersHolder.getInstance().getOnboardingGetUserDataPresenter();
            getUserPresenter.attach(this);
        }
    }

    @Override
    public void forceSyncContacts() {
        // Without the READ_CONTACTS permission the method returns silently and shows no progress.
        if (ActivityCompat.checkSelfPermission(appContext, ANDROID_PERMISSION_READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            return;
        boolean triggered = ScanContactsService.startScanContacts(appContext, true);
        // Progress is shown only when both checks fail: startScanContacts returned false and the
        // helper reports no scan started. If either one returns true, the view is left unchanged.
        if (!triggered && !ContactsHelper.getInstance(appContext).isScanStarted()) {
            view.showProgress();
        }
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public void refreshing(boolean refreshing) {
        // Contacts refresh state maps directly to the view's progress indicator.
        if (refreshing) view.showProgress();
        else view.hideProgress();
    }

    @Override
    public void userPrepared() {
        Timber.d("userPrepared");
        // This relies on createUserIfNeeded having assigned getUserPresenter, because it is
        // dereferenced here without a check.
        getUserPresenter.detach();
        view.userPrepared();
    }

    @Override
    public boolean shouldSendJustRegistered() {
        return true;
    }

    /**
     * Progress reported by the get-user flow is ignored. The view's progress is driven only by
     * refreshing and forceSyncContacts.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void getUserItemDone(UserItem userItem) {
    }

    @Override
    public void showError(String message) {
        // Like userPrepared, this requires getUserPresenter to be set, then hands the message to
        // the view.
        getUserPresenter.detach();
        view.createUserError(message);
    }
}
