/*
 * Main screen that hosts every content fragment in main_content_place and turns EventBus events
 * and launch intents into fragment transactions. Launch intents are handled only after the offers
 * fetcher has initialised and the main fragment is in place; if the activity is not yet resumed,
 * pendingSetContent defers both steps to onResume. The activity also requests the contacts and
 * microphone permissions and starts the contact scan, and it drives the in-call strip through a
 * call presenter that is attached in onResume and detached in onPause. As
 * OnboardingPopupsDisplayView it answers the popup presenter's checks (email verified,
 * link-account, SMS welcome) and shows the matching dialogs. When onboarding is done, onStart
 * syncs the stored opco values with the server.
 */
package com.solrevik.button;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.contacts.internal.ContactsHelper;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepositoryRx;
import com.solrevik.button.db.model.repository.OfferItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepositoryRx;
import com.solrevik.button.eventbus.common.BEBackButtonClicked;
import com.solrevik.button.eventbus.common.BEOpenMainTab;
import com.solrevik.button.eventbus.common.BEOpenSearchScreen;
import com.solrevik.button.eventbus.conversation.BELeftConversation;
import com.solrevik.button.eventbus.conversation.BEOpenChannel;
import com.solrevik.button.eventbus.conversation.BEOpenOffer;
import com.solrevik.button.eventbus.conversation.BEShowChatInfoScreen;
import com.solrevik.button.eventbus.conversation.BEShowGroupInfoScreen;
import com.solrevik.button.eventbus.conversation.BEStartConversation;
import com.solrevik.button.eventbus.conversation.BEStartSupportConversation;
import com.solrevik.button.eventbus.users.BEContactsUpdated;
import com.solrevik.button.eventbus.users.BEShowChooseFriends;
import com.solrevik.button.eventbus.users.BEShowCombinedContactPage;
import com.solrevik.button.eventbus.users.BEShowInvitesSent;
import com.solrevik.button.eventbus.users.BEShowOfferChannels;
import com.solrevik.button.eventbus.users.BEShowSearchFriendsScreen;
import com.solrevik.button.eventbus.users.BEShowSendInvitePreview;
import com.solrevik.button.eventbus.users.BEShowSocialInviteSent;
import com.solrevik.button.eventbus.users.BEShowUserPage;
import com.solrevik.button.eventbus.usersettings.BEShowSettings;
import com.solrevik.button.eventbus.usersettings.BEShowVerifyEmail;
import com.solrevik.button.eventbus.usersettings.BEShowVerifyEmailDialog;
import com.solrevik.button.main.fragments.MainButtonFragment;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.network.services.contacts.ScanContactsService;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solrevik.button.offers.OffersFetcher;
import com.solrevik.button.offers.OffersHelper;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.assistance.fragment.SupportFragment;
import com.solrevik.button.stories.call.CallEntity;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.call.CallState;
import com.solrevik.button.stories.call.dialogs.ShowSettingsDialog;
import com.solrevik.button.stories.call.presenters.CallPresenter;
import com.solrevik.button.stories.call.presenters.CallPresenterInterface;
import com.solrevik.button.stories.call.presenters.CallViewInterface;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.EmptyObserver;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.SmsOutHelper;
import com.solrevik.button.stories.common.VeonOutHelper;
import com.solrevik.button.stories.common.dialogs.SmsOutWelcomeDialog;
import com.solrevik.button.stories.common.dialogs.VerifyEmailDialog;
import com.solrevik.button.stories.conversation.fragments.ChatFragment;
import com.solrevik.button.stories.conversation.fragments.ChatInfoFragment;
import com.solrevik.button.stories.conversation.fragments.ConversationFragment;
import com.solrevik.button.stories.conversation.fragments.ConversationGroupInfoFragment;
import com.solrevik.button.stories.friends.fragments.ChooseFriendsFragment;
import com.solrevik.button.stories.friends.fragments.CombinedUserPageFragment;
import com.solrevik.button.stories.friends.fragments.InvitesSentFragment;
import com.solrevik.button.stories.friends.fragments.PreviewSendInviteFragment;
import com.solrevik.button.stories.friends.fragments.SearchFriendsFragment;
import com.solrevik.button.stories.me.fragments.VerifyEmailFragment;
import com.solrevik.button.stories.offers.OfferFragment;
import com.solrevik.button.stories.offers.OffersListFragment;
import com.solrevik.button.stories.onboarding.OnboardingController;
import com.solrevik.button.stories.onboarding.presenters.popups.OnboardingPopupsDisplayView;
import com.solrevik.button.stories.onboarding.presenters.popups.OnboardingPopupsPresenter;
import com.solrevik.button.stories.search.fragments.SearchFragment;
import com.solrevik.button.stories.settings.fragments.SettingsFragment;
import com.solrevik.button.utils.AppBadgeManager;
import com.solrevik.button.utils.EmptyRunnable;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.OpcoHelper;
import com.solrevik.button.utils.PermissionUtils;
import com.solrevik.button.utils.UserUtils;
import com.solrevik.button.utils.Utils;
import com.solrevik.button.utils.ViewHelper;
import com.solrevik.button.websocket.EventsAppearanceHandler;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.android.analytics.core.events.CmsEvent;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.association.CoachNotePopupLayout;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.flow.UserStatusRedirections;
import com.jaldatro.veon.sdk.invite.InvitationSmsData;
import com.jaldatro.veon.sdk.invite.InviteComponent;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.widget.AlertDialogGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.brivarix.feed_sdk.OfferSDK;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Main Activity: container for all fragments.
 */
public class Button extends BaseActivity implements VerifyEmailDialog.VerifyEmailDialogAction, OnboardingPopupsDisplayView {
    /**
     * Label placed in permissionsNeeded when the contacts permission is missing;
     * requestButtonPermissions maps it back to the contacts rationale text.
     */
    private static final String READ_CONTACTS_PERM = "Read Contacts";
    /**
     * Label placed in permissionsNeeded when the audio permission is missing;
     * requestButtonPermissions maps it back to the microphone rationale text.
     */
    private static final String MICROPHONE = "Microphone";
    /**
     * Package that checkAsusAutoLoad tests with Utils.isPackageEnabled and offers to launch from
     * its alert.
     */
    private static final String AUTO_START_PACKAGE_NAME = "com.asus.mobilemanager";
    /**
     * Request code passed to PermissionUtils.requestPermissions; onRequestPermissionsResult
     * handles only results carrying this code and passes the rest to super.
     */
    private static final int REQUEST_PERMISSIONS = 2;
    /**
     * Fallback for the "VERIFY_EMAIL_DIALOG_PERIOD" setting: 7 days, which is 7 × 86,400,000 =
     * 604,800,000 ms.
     */
    private static final long SHOW_VERIFY_EMAIL_PERIOD = TimeUnit.DAYS.toMillis(7);

    /**
     * Request code that onActivityResult watches; any result with code 100 triggers onBackPressed,
     * whatever resultCode says.
     */
    public static final Integer UNLINK_REQUEST_CODE = 100;

    /**
     * Set when intent handling finishes before the activity is resumed. While it is true
     * doHandleIntent returns at once, and onResume clears it, sets the content and replays
     * getIntent().
     */
    private boolean pendingSetContent;

    /**
     * Used as the Snackbar anchor after permissions are granted, and as a null check before the
     * offer callbacks in openMgm navigate.
     */
    @BindView(R.id.root)
    ViewGroup rootView;

    @BindView(R.id.call_layout)
    View callLayout;

    @BindView(R.id.call_status)
    TextView callStatusView;

    @BindView(R.id.call_time)
    TextView callTimeView;

    /**
     * Resource flags read only after ButterKnife.bind in onCreate. openOffer tries the first of
     * these two offer sources that is enabled.
     */
    @BindBool(R.bool.beeline_offers_enabled)
    boolean beelineOffersEnabled;

    @BindBool(R.bool.contentful_offers_enabled)
    boolean contentfulOffersEnabled;

    /**
     * When false, onCreate does not ask for the microphone and doHandleIntent never falls through
     * to startCallToPhoneContact.
     */
    @BindBool(R.bool.call_available)
    boolean callAvailable;

    /**
     * Starts as the NONE object so that onPause can call detachView even when onCreate returned
     * early on logout before the real presenter was assigned.
     */
    private CallPresenterInterface callPresenter = CallPresenterInterface.NONE;

    /**
     * Holds the current phone-contact lookup. startCallToPhoneContact cancels it before starting a
     * new one, and onDestroy cancels it too.
     */
    private Subscription subscription;

    /**
     * Collects the invite-code and opco-sync work. clear() in onDestroy unsubscribes them and
     * leaves the container usable.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Callbacks the call presenter uses to update the call strip (status text, timer, visibility).
     * Callbacks not overridden here keep the no-op bodies of CallViewInterface.None.
     */
    private final CallViewInterface callView = new CallViewInterface.None() {
        @Override
        public void showRinging() {
            ViewHelper.postSetText(callStatusView, R.string.calling);
        }

        @Override
        public void showIncomingCall(CallEntity call) {
            ViewHelper.postSetText(callStatusView, R.string.incoming_voip);
        }

        @Override
        public void showCallStarted(CallEntity call) {
            ViewHelper.postSetText(callStatusView, R.string.voip_call);
        }

        // Clears the timer first, so the next call does not briefly show the last call's time,
        // then hides the strip.
        @Override
        public void closeCallingScreen(int cause, boolean showKickAmgInfo) {
            ViewHelper.postSetText(callTimeView, "");
            setCallViewVisible(false);
        }

        // Only a reconnect updates the status; a false flag leaves the current text in place.
        @Override
        public void showReconnect(boolean isReconnect) {
            if (isReconnect) {
                ViewHelper.postSetText(callStatusView, getString(R.string.reconnect));
            }
        }

        @Override
        public void showTime(String callNumber, String appCallId, String time) {
            ViewHelper.postSetText(callTimeView, time != null ? time : "");
        }

        @Override
        public void showPreparingAnswerScreen() {
            ViewHelper.postSetText(callTimeView, "");
        }

        // Shows or hides the strip and colours the status bar green while it shows, or the theme's
        // primary colour when hidden.
        @Override
        public void setCallViewVisible(boolean isVisible) {
            ViewHelper.postViewVisibility(callLayout, isVisible ? View.VISIBLE : View.GONE);

            // Window.setStatusBarColor exists from API 21, and the status bar colour only takes
            // effect when the window draws the system bar backgrounds, hence the flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(isVisible ? getResources().getColor(R.color.green) : getThemePrimaryColor());
            }
        }

        // A recall prompt is not shown in this strip; the strip is just hidden.
        @Override
        public void showRecall(String sessionNumber, int cause) {
            setCallViewVisible(false);
        }

        @Override
        public void showConnecting() {
            ViewHelper.postSetText(callStatusView, R.string.connecting);
        }

    };

    /**
     * Created at the end of onCreate. showOnboardingPopups binds it to this activity, and the two
     * VerifyEmailDialog callbacks steer it.
     */
    private OnboardingPopupsPresenter mOnboardingPopupsPresenter;

    /**
     * Active popup chain. It is null or unsubscribed when no chain runs, which is what lets
     * showOnboardingPopups bind a new one.
     */
    private Subscription onboardingPopupsSubscription;

    /**
     * One-shot flag set by the selfcare branches of openOfferOnPage. isLinkAccountRequirementsMet
     * reads it and resets it, so one link-account prompt is skipped after such a redirect.
     */
    private boolean isMiniLinkAccountDisplayed;

    /**
     * Builds a launch intent whose "CONTACT_ID" extra makes doHandleIntent open
     * CombinedUserPageFragment for that id, as long as no higher-priority extra is present.
     */
    @NonNull
    public static Intent startWithContactIntent(@NonNull Context context, long contactId) {
        Preconditions.checkNotNull(context, "context");

        final Intent intent = new Intent(context, Button.class);

        intent.putExtra("CONTACT_ID", contactId);

        return intent;
    }

    /**
     * Resolves the colorPrimary theme attribute, following references, so value.data holds the
     * final colour int that setCallViewVisible restores when the strip hides.
     */
    public int getThemePrimaryColor() {
        final TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    /**
     * Order matters here. Logout and onboarding are checked before any view exists, views are
     * bound before the callAvailable flag is read, and on a fresh start launch-intent handling is
     * queued behind the offers fetcher. On recreation savedInstanceState is non-null and the
     * fragment manager restores the fragments, so neither the permission flow nor setContent runs
     * again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // checkLogout has already started another activity, and may have called finish; nothing
        // below may run in that case.
        if (checkLogout()) {
            return;
        }

        LogoutController.setLoggedIn();

        final SharedPreferences preferences = PreferencesHelper.getPreferences(this);

        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.activity_button);
        // The @BindView and @BindBool fields, callAvailable among them, are only set from this
        // point on.
        unbinder = ButterKnife.bind(this);

        callPresenter = CallPresenter.getInstance(getApplicationContext());

        // Runs only on a fresh start. preferences is null-checked here because checkAsusAutoLoad
        // dereferences it.
        if (preferences != null && savedInstanceState == null) {

            // permissionsList gets every permission not yet granted. permissionsNeeded gets a
            // label only when addPermission returned false, meaning no rationale is pending for
            // that permission.
            final List<String> permissionsNeeded = new ArrayList<>();
            final ArrayList<String> permissionsList = new ArrayList<>();

            // Contacts is checked first, so when both permissions are listed the contacts label
            // has index 0 in requestButtonPermissions.
            boolean readContactsOk = addPermission(permissionsList, Manifest.permission.READ_CONTACTS);
            if (!readContactsOk) {
                permissionsNeeded.add(READ_CONTACTS_PERM);
            }
            if (callAvailable) {
                boolean microphoneOk = addPermission(permissionsList, Manifest.permission.RECORD_AUDIO);
                if (!microphoneOk) {
                    permissionsNeeded.add(MICROPHONE);
                }
            }

            // Example: contacts not granted and no rationale pending gives list=[READ_CONTACTS]
            // and needed=[READ_CONTACTS_PERM], so the rationale dialog is shown. If the rationale
            // were pending, needed would stay empty and sendContacts would run without any
            // request, only to skip at its own permission check.
            if (permissionsList.isEmpty() || permissionsNeeded.isEmpty()) {
                sendContacts();
            } else {
                requestButtonPermissions(permissionsNeeded, permissionsList);
            }

            // Runs on the fresh-start path whatever the permission outcome.
            checkAsusAutoLoad(preferences);
        }

        if (savedInstanceState == null) {
            // The runnable runs once the offers fetcher is ready. It sets the main fragment now if
            // resumed; otherwise it flags pendingSetContent so onResume does it, because
            // committing a transaction while not resumed risks lost state.
            handleIntent(getIntent(), new Runnable() {
                @Override
                public void run() {
                    if (isResumedCompat()) {
                        setContent();
                    } else {
                        pendingSetContent = true;
                    }
                }
            });
        }

        // Analytics setup and the refresh run on every creation, including recreation.
        String opco = OpcoHelper.getOpcoData(getApplicationContext()).opco;
        AnalyticsHolder.setOpcoUserType(opco);
        AnalyticsHolder.login();
        VeonOutHelper.getInstance().refreshVeonOutInfo();

        // Asks the invite service to find and activate an invitation code. See
        // checkInstallationDeeplink.
        checkInstallationDeeplink();

        // The popup presenter gets its identity repository and partner factory from the
        // application component; it is not bound until showOnboardingPopups runs.
        ApplicationComponent appComponent = VeonDagger.getInstance().get(ApplicationComponent.class);
        mOnboardingPopupsPresenter = new OnboardingPopupsPresenter(appComponent.provideIdentityRepository(),
                appComponent.provideOpcoPartnerFactory());

        SmsOutHelper.getInstance().init(this);
    }

    /**
     * Runs the invite-code lookup on the io scheduler and observes it on the main thread. The
     * subscription goes into mCompositeSubscription so onDestroy can cancel it.
     */
    private void checkInstallationDeeplink() {
        Subscription subscription = VeonDagger.getInstance().get(InviteComponent.class)
                .provideInvitationService()
                .lookUpAndActivateInvitationCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action0() {
                    // On completion the invite-scoped component is removed from VeonDagger.
                    @Override
                    public void call() {
                        VeonDagger.getInstance().remove(ScopeGroup.getClassFromValue(ScopeGroup.INVITE));
                    }
                }, new Action1<Throwable>() {
                    // The invite scope is removed on error too, so it is released either way; the
                    // error is only logged.
                    @Override
                    public void call(Throwable throwable) {
                        VeonDagger.getInstance().remove(ScopeGroup.getClassFromValue(ScopeGroup.INVITE));
                        Timber.e(throwable);
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Runs after onCreate; on builds where isItalyBuild is true it calls
     * ButtonApplication.startRalnevan with the application context.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (BuildProvider.isItalyBuild(this)) {
            ButtonApplication.startRalnevan(getApplicationContext());
        }
    }

    /**
     * Replaces whatever sits in main_content_place with a new MainButtonFragment, without adding a
     * back stack entry.
     */
    private void setContent() {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content_place, new MainButtonFragment()).commit();
    }

    /**
     * Shows at most one alert per preferences store. The "SHOW_ASUS_ALERT" flag is written once
     * this branch is entered, whether or not the package was found, so the check never repeats.
     */
    private void checkAsusAutoLoad(final SharedPreferences preferences) {
        final String key = "SHOW_ASUS_ALERT";
        if (!preferences.getBoolean(key, false)) {
            if (Utils.isPackageEnabled(Button.AUTO_START_PACKAGE_NAME, this.getPackageManager())) {
                AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle(R.string.title_activity_notifications)
                        .setMessage(R.string.push_possibly_blocked_text)
                        .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.launchPackage(Button.this, Button.AUTO_START_PACKAGE_NAME);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                dialog.show();
            }

            // apply() stores the flag in memory at once and writes it to disk in the background.
            preferences.edit().putBoolean(key, true).apply();
        }
    }

    /**
     * Cancels the active call via CallManager with the code 200.
     */
    @OnClick(R.id.call_decline)
    public void declineCallClicked() {
        CallManager.getInstance(this).cancelCurrentCall(200);
    }

    /**
     * Hides the soft keyboard for whatever view has focus, then lets Utils.proceedOnBack decide
     * whether the default back handling runs for main_content_place.
     */
    @Override
    public void onBackPressed() {
        final Window window = getWindow();
        if (window != null) {
            View focused = window.getCurrentFocus();
            if (focused != null) {
                ViewHelper.setKeyboardVisibility(focused, false);
            }
        }

        if (Utils.proceedOnBack(this, R.id.main_content_place)) {
            super.onBackPressed();
        }
    }

    /**
     * Lets fragments trigger the same back handling, keyboard hiding included, by posting an
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEBackButtonClicked event) {
        onBackPressed();
    }

    /**
     * The "SEARCH_FRAGMENT" tag makes the entry findable by name, for example with
     * isFragmentInBackstack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEOpenSearchScreen event) {
        replaceFragment(SearchFragment.newInstance(event.getType()), "SEARCH_FRAGMENT");
    }

    /**
     * Opens the chat without the created notice (showCreated false). Event-driven opens never
     * share content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEStartConversation event) {
        showConversationScreen(event.getConversationId(), event.isOpenSearch(), event.getSearch(), event.getMessageId(), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEOpenChannel event) {
        replaceFragment(OffersListFragment.newInstance(event.getChannelId()), "OFFERS");
    }

    /**
     * Opens the offer by numeric id. openMgm and openOffer also call this handler directly rather
     * than posting an event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEOpenOffer event) {
        Timber.d("BEOpenOffer: %s", event.getOfferId());
        replaceFragment(OfferFragment.newInstance(event.getOfferId()), "OFFER");
    }

    /**
     * Reads the chat extras from the intent and opens the chat. With no id, or id -1, the activity
     * finishes instead.
     */
    private void startConversation(@Nullable Intent intent) {
        long conversationId = -1L;
        String searchText = null;
        long messageId = -1;
        boolean showCreated = false;
        Bundle shareInfo = null;
        boolean openSearch = false;

        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                conversationId = extras.getLong("EXTRA_CONVERSATION_ID", -1);
                shareInfo = extras.getBundle("EXTRA_SHARE_INFO");
                openSearch = extras.getBoolean("EXTRA_OPEN_SEARCH");
                searchText = extras.getString("EXTRA_SEARCH_TEXT");
                messageId = extras.getLong("EXTRA_OPEN_MESSAGE_ID");
                showCreated = extras.getBoolean("EXTRA_SHOW_CREATED_NOTIFICATION");
            }
        }

        // Example: an intent holding only "EXTRA_SHARE_INFO" has conversationId -1, so finish()
        // runs and the share bundle is dropped.
        if (conversationId == -1L) {
            finish();
        } else {
            // shareContent is called on the returned fragment while its replace transaction is
            // still queued on UI_HANDLER.
            ChatFragment fragment = showConversationScreen(conversationId, openSearch, searchText, messageId, showCreated);
            if (shareInfo != null) {
                fragment.shareContent(shareInfo);
            }
        }
    }

    /**
     * Keeps at most one chat entry on the back stack. An existing "CONVERSATION_FRAGMENT" entry
     * and everything above it is popped before the new chat is pushed under the same tag.
     */
    private ChatFragment showConversationScreen(final long conversationId, boolean openSearch, String searchText,
                                                long messageId, boolean showCreated) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        boolean isConversationScreenOpened = isFragmentInBackstack(fragmentManager, "CONVERSATION_FRAGMENT");
        Timber.d("showConversationScreen: %b", isConversationScreenOpened);
        // popBackStackImmediate(name, 0) pops the entries above the named one but keeps it; the
        // plain pop that follows removes the chat entry itself.
        if (isConversationScreenOpened) {
            fragmentManager.popBackStackImmediate("CONVERSATION_FRAGMENT", 0);
            fragmentManager.popBackStackImmediate();
        }
        final ChatFragment chatFragment = ConversationFragment.newInstance(conversationId, openSearch, searchText, messageId, showCreated);
        // The replace is posted rather than run inline, so the pops above have finished and the
        // caller gets the fragment before it is added.
        ExecutorUtils.UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                replaceFragment(chatFragment, "CONVERSATION_FRAGMENT");
            }
        });
        return chatFragment;
    }

    /**
     * Logs a click event with the service-chat strings before opening the support chat, which is
     * pushed without a tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEStartSupportConversation event) {
        Analytics.getInstance().logClickEvent(new ClickEvent(getString(R.string.adjust_service_chat), getString(R.string.adjust_service_chat_name)));
        replaceFragment(SupportFragment.newInstance(event.getConversationId()));
    }

    /**
     * ASYNC delivery means EventBus calls sendContacts on a background thread, not on the posting
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEContactsUpdated event) {
        sendContacts();
    }

    /**
     * Starts ScanContactsService only when all of these hold: contacts permission granted,
     * "PREPARE_SEND_CONTACTS_COMPLETED" false, the events handler ready, and either
     * "NEED_UPDATE_CONTACTS" set or ContactsHelper reporting an update is due after restart.
     * Called from onCreate, onResume, the permission result and BEContactsUpdated, so repeated
     * calls rely on these checks.
     */
    private void sendContacts() {
        Timber.d("sendContacts");
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            SharedPreferences preferences = PreferencesHelper.getPreferences(this);
            // Both preference flags default to false. On a fresh install, then, only
            // isNeedUpdateAfterRestart can trigger the scan.
            boolean isCompleted = preferences.getBoolean("PREPARE_SEND_CONTACTS_COMPLETED", false);
            boolean needUpdate = preferences.getBoolean("NEED_UPDATE_CONTACTS", false);
            Context appContext = this.getApplicationContext();
            if (!isCompleted && EventsAppearanceHandler.getInstance(appContext).isReady() &&
                    (needUpdate || ContactsHelper.getInstance(appContext).isNeedUpdateAfterRestart())) {
                ScanContactsService.startScanContacts(appContext);
            } else {
                Timber.d("sendContacts skipped: completed=%b, needUpdate=%b", isCompleted, needUpdate);
            }
        } else {
            Timber.d("sendContacts: no permissions");
        }
    }

    /**
     * Adds the permission to permissionsList when it is not granted. Returns false only for a
     * missing permission with no rationale pending; a granted one returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        // Reached when the permission is granted, or is missing with a rationale pending.
        return true;
    }

    /**
     * Each start schedules a device-info update, checks whether opco values must be resent, and
     * hides the launcher badge.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ServiceHelper.newIntentStartUpdateDeviceInfo(getApplicationContext());
        checkSentOpcoStatus();

        AppBadgeManager.getInstance().hideBadge();
    }

    /**
     * Schedules the device-info update again when the activity leaves the foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();

        ServiceHelper.newIntentStartUpdateDeviceInfo(getApplicationContext());
    }

    /**
     * Opens the merged contact page; this is also where BEShowUserPage ends after resolving a seq
     * to a contact id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowCombinedContactPage event) {
        replaceFragment(CombinedUserPageFragment.newInstance(event.getId()));
    }

    /////////////////////////
    // Chats section
    ////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowGroupInfoScreen event) {
        replaceFragment(ConversationGroupInfoFragment.newInstance(event.getId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowChatInfoScreen event) {
        replaceFragment(ChatInfoFragment.newInstance(event.getId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowSearchFriendsScreen event) {
        replaceFragment(new SearchFriendsFragment());
    }

    /////////////////////////
    // Others section
    ////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowSettings event) {
        replaceFragment(new SettingsFragment());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowVerifyEmail event) {
        // Unlike replaceFragment, this goes through ViewHelper.replaceFragmentNoAnim and passes a
        // null tag.
        ViewHelper.replaceFragmentNoAnim(getSupportFragmentManager(), R.id.main_content_place, VerifyEmailFragment.newInstance(this, false), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowVerifyEmailDialog event) {
        // Builds where isRussiaBuild is true never show the dialog; the event is ignored there.
        if (!BuildProvider.isRussiaBuild(this)) {
            final VerifyEmailDialog dialog = new VerifyEmailDialog();
            dialog.show(getSupportFragmentManager(), "VERIFIED_EMAIL");
        }
    }

    /**
     * Tag-less form: the entry cannot be found by name with isFragmentInBackstack.
     */
    private void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, null);
    }

    /**
     * Every navigation event funnels through this, except the no-animation and add variants, so
     * the logging and container id are shared.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        Timber.d("replaceFragment: %s, %s", tag, fragment);
        ViewHelper.replaceFragment(getSupportFragmentManager(), R.id.main_content_place, fragment, tag);
    }

    /**
     * Stores the requested tab in MainButtonFragment first, then clears the back stack so the main
     * fragment shows with that tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEOpenMainTab event) {
        MainButtonFragment.setOpenTab(event.getId());
        openMainScreen();
    }

    /**
     * Clears the whole back stack. It pops to the first entry while keeping it, then pops that
     * entry. With an empty stack the inner block is skipped and the last pop does nothing.
     */
    public void openMainScreen() {
        final FragmentManager manager = getSupportFragmentManager();
        // Example: stack [A, B, C] pops B and C first, then A, leaving the root content set by
        // setContent.
        if (manager.getBackStackEntryCount() > 0) {
            int id = manager.getBackStackEntryAt(0).getId();
            manager.popBackStackImmediate(id, 0);
        }
        manager.popBackStackImmediate();
    }

    /**
     * Same two-step clear as openMainScreen, but with no check on the entry count and no tab
     * change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BELeftConversation event) {
        final FragmentManager manager = getSupportFragmentManager();
        int id = manager.getBackStackEntryAt(0).getId();
        manager.popBackStackImmediate(id, 0);
        manager.popBackStackImmediate();
    }

    /**
     * ASYNC delivery keeps the repository lookup off the main thread. doStartCall calls this
     * handler directly, so there it runs on the caller's thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEShowUserPage event) {
        UserItem userItem = UserItemRepository.getUserItemForSeq(getApplicationContext(), event.getSeq());
        if (userItem != null) {
            // Finds or creates the merged contact on DatabaseOperationHelper.FAST_SCHEDULER and
            // then posts BEShowCombinedContactPage; EventBus delivers that on the main thread for
            // the fragment change.
            CombinedContactRepositoryRx.getOrCreateCombinedContactForUserItem(getApplicationContext(), userItem)
                    .subscribeOn(DatabaseOperationHelper.FAST_SCHEDULER)
                    .subscribe(new SimpleObserver<CombinedContact>() {
                        @Override
                        public void onNext(CombinedContact event) {
                            if (event != null) {
                                EventBus.getDefault().post(new BEShowCombinedContactPage(event.getId()));
                            }
                        }
                    });
        }
    }

    /**
     * Resets the choose-friends presenter with no preselected user before showing its fragment.
     * openMgm passes null as the event, which works because the argument is never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowChooseFriends event) {
        ButtonPresentersHolder.getInstance().getChooseFriendsPresenter().initWithPreselectedUser(this, null, null);
        replaceFragment(new ChooseFriendsFragment());
    }

    /**
     * The event payload is cast to InvitationSmsData; any other type would throw
     * ClassCastException here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowSendInvitePreview event) {
        InvitationSmsData data = (InvitationSmsData) event.getInvitationData();
        replaceFragment(PreviewSendInviteFragment.newInstance(data));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowInvitesSent event) {
        replaceFragment(new InvitesSentFragment());
    }

    /**
     * Adds the fragment on top of the current one instead of replacing it, so the screen beneath
     * stays in the container.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowSocialInviteSent event) {
        ViewHelper.addFragment(getSupportFragmentManager(), R.id.main_content_place, new InvitesSentFragment(), null);
    }

    /**
     * Builds the rationale text from the needed labels in list order and shows it in
     * LocalAlertDialogFragment. The dialog's Allow button then makes the real request with the
     * full permissions list.
     */
    private void requestButtonPermissions(List<String> permissionsNeeded, ArrayList<String> permissions) {
        if (permissionsNeeded != null && !permissionsNeeded.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int index = 0;
            for (String permission : permissionsNeeded) {
                if (MICROPHONE.equals(permission)) {
                    sb.append(getString(R.string.permission_mic_rationale));
                    // A space follows only the first text when two labels exist. For [contacts,
                    // mic] the text is contacts rationale + " " + mic rationale, with no trailing
                    // space.
                    if (permissionsNeeded.size() > 1 && index == 0) {
                        sb.append(' ');
                    }
                } else if (READ_CONTACTS_PERM.equals(permission)) {
                    sb.append(getString(R.string.permission_contacts_rationale));
                    if (permissionsNeeded.size() > 1 && index == 0) {
                        sb.append(' ');
                    }
                }
                index++;
            }
            // Passes the full permissionsList, not the labels, so the dialog can request every
            // missing permission.
            showPermissionsDialog(permissions, sb.toString());
        } else {
            // With no labels, the system request is made directly with no rationale dialog.
            PermissionUtils.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSIONS);
        }
    }

    /**
     * Tag "PERMISSIONS_DIALOG" identifies the dialog in the fragment manager.
     */
    private void showPermissionsDialog(ArrayList<String> permissions, String rationale) {
        LocalAlertDialogFragment.newInstance(permissions, rationale).show(getSupportFragmentManager(), "PERMISSIONS_DIALOG");
    }

    /**
     * Entry point for LocalAlertDialogFragment's Allow button; it uses the same request code as
     * the direct path so onRequestPermissionsResult handles both.
     */
    public void requestAllPermissions(List<String> permissions) {
        PermissionUtils.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSIONS);
    }

    /**
     * PermissionUtils.verifyPermissions decides from grantResults alone. On full success the
     * contact scan is retried; otherwise a settings dialog is shown, but only if the activity is
     * resumed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // If request is cancelled, the result arrays are empty.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                // all permissions are granted
                Snackbar.make(rootView, R.string.permision_available_contacts, Snackbar.LENGTH_SHORT).show();
                sendContacts();
            } else {
                // not all required permissions are granted, show settings dialog
                String title = getString(R.string.permissions_not_granted);
                // The message is the contacts rationale even when the microphone was the
                // permission refused.
                String message = getString(R.string.permission_contacts_rationale);
                ViewHelper.showIfResumed(ShowSettingsDialog.newInstance(title, message, -1), this, null);
            }
        } else {
            // Other permission results are handled here
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 always leads to back navigation, for any resultCode, including a null data
        // intent.
        if (requestCode == UNLINK_REQUEST_CODE) {
            onBackPressed();
        }
    }

    /**
     * setIntent makes getIntent return this intent, so a deferred replay in onResume uses the
     * newest one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Timber.d("onNewIntent: %s", intent);
        // EmptyRunnable is passed because content already exists; only intent dispatch is needed
        // here.
        setIntent(intent);

        handleIntent(intent, EmptyRunnable.INSTANCE);
    }

    /**
     * Runs continueRunnable first and then dispatches the intent. If OffersFetcher.init returns an
     * observable, both wait until it completes; a null intent runs only the runnable.
     */
    private void handleIntent(@Nullable final Intent intent, final Runnable continueRunnable) {
        if (intent == null) {
            continueRunnable.run();
            Timber.d("handleIntent: null");
        } else {
            Observable<CharSequence> observable = OffersFetcher.getInstance().init(getApplicationContext());
            // null means the fetcher needs no async setup, so both steps run synchronously.
            if (observable == null) {
                continueRunnable.run();
                doHandleIntent(intent);
            } else {
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<CharSequence>() {
                            @Override
                            public void onCompleted() {
                                // Runs only from onCompleted; with no onError override here, an
                                // error from init runs neither step.
                                continueRunnable.run();
                                doHandleIntent(intent);
                            }
                        });
            }
        }
    }

    /**
     * Dispatches one launch intent. A deep link with the "veonapp" scheme goes to openDeepLink;
     * otherwise the first matching extra wins, in this order: start call, conversation id, offer
     * id, tab, contact id, and finally a call to the phone contact in the data URI.
     */
    private void doHandleIntent(@NonNull Intent intent) {
        Timber.d("handleIntent: %b", pendingSetContent);
        // Returns while setContent is pending; onResume calls this again after the main fragment
        // exists.
        if (pendingSetContent) {
            return;
        }
        String scheme = intent.getScheme();
        // TextUtils.isEmpty guards the null scheme of intents that carry no data URI.
        if (!TextUtils.isEmpty(scheme) && scheme.equals("veonapp")) {
            openDeepLink(intent.getData());
        } else {
            boolean startCall = intent.getBooleanExtra("EXTRA_START_CALL", false);
            long conversationId = intent.getLongExtra("EXTRA_CONVERSATION_ID", -1);
            long contactId = intent.getLongExtra("CONTACT_ID", -1);
            final String offerId = intent.getStringExtra("offerid");
            int navigateToTab = intent.getIntExtra("navigateToTab", 0);
            Timber.d("handleIntent: %b, %d, %s", startCall, conversationId, offerId);
            // Example: an intent carrying conversation id 5 and "offerid" "x" opens only the chat;
            // the offer branch is never reached.
            if (startCall) {
                startCallToUserItem(intent);
            } else if (conversationId != -1L) {
                startConversation(intent);
            } else if (offerId != null) {
                final String page = intent.getStringExtra("page");
                // Push-click analytics are loaded on the io scheduler and logged on the main
                // thread, independently of navigation; openOfferOnPage below runs without waiting
                // for it.
                OfferItemRepository.getOfferRx(this, offerId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<ContentOfferItem>() {

                            @Override
                            public void onNext(ContentOfferItem offerItem) {
                                String startFrom;
                                // The "invitecontacts" page is the only startFrom value kept; any
                                // other page logs an empty startFrom.
                                if ("invitecontacts".equals(page)) {
                                    startFrom = "invitecontacts";
                                } else {
                                    startFrom = "";
                                }

                                // With no stored offer, the click is still logged as a story with
                                // empty channel and offer ids.
                                if (offerItem == null) {
                                    Timber.d("No offer for %s", offerId);
                                    AnalyticsHolder.logCmsEvent("PUSH_CLICKED", "", "", CmsEvent.EventType.STORY,
                                            startFrom, "offers", CmsEvent.EventContentType.TEXT, "");
                                } else {
                                    // An offer whose type is "story" is logged as STORY; any other
                                    // type, including null, is logged as OFFER.
                                    CmsEvent.EventType type = Values.equal("story", offerItem.getType()) ? CmsEvent.EventType.STORY : CmsEvent.EventType.OFFER;

                                    String offerChannelId = String.valueOf(offerItem.getOfferChannelId());

                                    AnalyticsHolder.logCmsEvent("PUSH_CLICKED", offerChannelId, offerItem.getOfferId(),
                                            type, startFrom, "offers", OffersHelper.getOfferType(offerItem), "");
                                }
                            }
                        });
                openOfferOnPage(offerId, page);
            } else if (navigateToTab != 0) {
                MainButtonFragment.setOpenTab(navigateToTab, false);
                openMainScreen();
            } else if (contactId != -1L) {
                replaceFragment(CombinedUserPageFragment.newInstance(contactId));
            } else {
                // Fallback: only when calls are available and no call is running is the data URI
                // treated as a phone contact to call.
                if (callAvailable && CallManager.getInstance(this).getState() == CallState.NONE) {
                    startCallToPhoneContact(intent);
                }
            }
        }
    }

    /**
     * The URI host is the target page and the "offerid" query parameter the offer. Example: a host
     * of "chatstream" with offerid=42 selects the chats tab and then opens offer 42.
     */
    private void openDeepLink(@Nullable Uri uri) {
        Timber.i("Open deeplink: %s", uri);

        if (uri != null) {
            String page = uri.getHost();
            if ("invitecontacts".equals(page)) {
                openMgm();
            } else {
                // Every host but "invitecontacts" needs an offer id; without one the link is only
                // logged.
                String offerId = uri.getQueryParameter("offerid");
                if (TextUtils.isEmpty(offerId)) {
                    Timber.i("Open deeplink: offerId is empty");
                } else {
                    openOfferOnPage(offerId, page);
                }
            }
        }
    }

    /**
     * Fetches the member-get-member offer. On success the offer opens; on failure the
     * choose-friends screen opens instead.
     */
    private void openMgm() {
        ContentfulOffersFetcher.getInstance().fetchMgmOffer(new ContentfulOffersFetcher.OperationCallback() {
            @Override
            public void onSuccess(long offerId) {
                // The callback runs asynchronously; navigation is skipped when the bound rootView
                // field is null.
                if (rootView != null) {
                    Button.this.on(new BEOpenOffer(offerId));
                }
            }

            @Override
            public void onError() {
                Timber.w("Cannot load MGM offer");
                if (rootView != null) {
                    // The cast selects the BEShowChooseFriends overload among the on() handlers.
                    Button.this.on((BEShowChooseFriends) null);
                }
            }
        });
    }

    /**
     * Picks the main tab for the page before opening the offer, so that tab is active when the
     * user returns to the main screen. Only when both arguments are empty is the call rejected.
     */
    private void openOfferOnPage(final String offerId, final String page) {
        Timber.d("openOfferOnPage: %s, %s", offerId, page);
        if (TextUtils.isEmpty(offerId) && TextUtils.isEmpty(page)) {
            Timber.i("Open offer: invalid params");
        } else {
            // A null page becomes "" and falls to default, which opens the offer without touching
            // the tab.
            switch (page != null ? page : "") {
                case "chatstream":
                    MainButtonFragment.setOpenTab(R.id.tab_chats, false);
                    openOffer(offerId);
                    break;
                case "channel":
                    MainButtonFragment.setOpenTab(R.id.tab_contacts, false);
                    EventBus.getDefault().post(new BEShowOfferChannels());
                    openOffer(offerId);
                    break;
                case "myveon":
                    MainButtonFragment.setOpenTab(R.id.tab_settings, false);
                    openOffer(offerId);
                    break;
                // Both selfcare pages hand the offer to UserStatusRedirections instead of
                // openOffer, and suppress the next link-account prompt through
                // isMiniLinkAccountDisplayed.
                case "selfcarelist":
                case "selfcaredetails":
                    isMiniLinkAccountDisplayed = true;
                    UserStatusRedirections userStatusRedirections = VeonDagger.getInstance().get(ApplicationComponent.class)
                            .provideUserStatusRedirections();
                    userStatusRedirections.goToOfferDetails(this, offerId);
                    break;
                // This case ignores offerId and loads the member-get-member offer instead.
                case "invitecontacts":
                    openMgm();
                    break;
                default:
                    openOffer(offerId);
                    break;
            }
        }
    }

    /**
     * Opens the offer through the first enabled source. The OfferSDK source takes the string id as
     * is; the other resolves it with ContentfulOffersFetcher into a numeric id. With both flags
     * false, only a log line results.
     */
    private void openOffer(final String offerId) {
        if (beelineOffersEnabled) {
            OfferSDK.getInstance().showOfferItemById(this, offerId);
        } else if (contentfulOffersEnabled) {
            ContentfulOffersFetcher.getInstance().fetchOffer(offerId, new ContentfulOffersFetcher.OperationCallback() {
                @Override
                public void onSuccess(long result) {
                    Timber.w("openOffer: %s, %d", offerId, result);
                    // The resolved numeric id goes straight to the BEOpenOffer handler on this
                    // activity, with no EventBus post.
                    Button.this.on(new BEOpenOffer(result));
                }

                @Override
                public void onError() {
                    Timber.w("openOffer failed: %s", offerId);
                }
            });
        } else {
            Timber.d("openOffer disabled: %s", offerId);
        }
    }

    /**
     * Opens the call screen for the user seq in "EXTRA_BUTTON_USER"; without that extra nothing
     * happens.
     */
    private void startCallToUserItem(@NonNull Intent intent) {
        final String seq = intent.getStringExtra("EXTRA_BUTTON_USER");
        if (seq != null) {
            getActivityMediator().showCallScreen(seq);
        }
    }

    /**
     * Resolves the intent's data URI to a local user on the io scheduler and calls them on the
     * main thread. A lookup started earlier is cancelled first, so only the latest intent can
     * start a call.
     */
    private void startCallToPhoneContact(Intent intent) {
        final Uri uri = intent.getData();
        if (uri != null) {
            try {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                // The contacts query runs inside OnSubscribe so it happens on the io thread picked
                // by subscribeOn, not here.
                subscription = Observable.create(new Observable.OnSubscribe<UserItem>() {
                    @Override
                    public void call(Subscriber<? super UserItem> subscriber) {
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            Cursor cursor = null;
                            try {
                                // A cursor with no rows emits nothing and just completes; any
                                // exception is sent to onError, and finally closes the cursor on
                                // every path.
                                cursor = getContentResolver().query(uri, null, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    // The "data1" column of the first row is read as a long id for
                                    // UserItemRepository.getUserItemForId.
                                    int columnIndex = cursor.getColumnIndex("data1");
                                    long id = cursor.getLong(columnIndex);

                                    UserItem user = UserItemRepository.getUserItemForId(getApplicationContext(), id);
                                    subscriber.onNext(user);
                                }
                                // Completes even when no user was emitted, so the subscriber stops
                                // in both cases.
                                subscriber.onCompleted();
                            } catch (Throwable throwable) {
                                subscriber.onError(throwable);
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<UserItem>() {
                            @Override
                            public void onNext(UserItem event) {
                                if (event != null) {
                                    doStartCall(event);
                                }
                            }
                        });
            } catch (NumberFormatException ex) {
                Timber.e(ex);
            }
        }
    }

    /**
     * A user who is not the main user and has user state 1 gets a VoIP call by seq, if the seq is
     * non-empty. Anyone else is sent to their user page to be invited.
     */
    private void doStartCall(@NonNull UserItem user) {
        if (Values.notTrue(user.getIsMainUser()) && Values.equal(user.getUserState(), 1)) {
            String seq = user.getSeq();
            if (!TextUtils.isEmpty(seq)) {
                UserUtils.startVoIpCall(this, seq);
            }
        } else {
            // open screen to invite
            on(new BEShowUserPage(user.getSeq()));
        }
    }

    /**
     * Logout is checked again, since the state may have changed while paused. Then deferred
     * content is applied, the contact scan retried, the call view attached, and both offer
     * fetchers refreshed if needed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (checkLogout()) {
            return;
        }

        if (pendingSetContent) {
            pendingSetContent = false;
            Timber.d("pendingSetContent");
            setContent();
            // Replays the stored intent; onNewIntent keeps it current with setIntent.
            doHandleIntent(getIntent());
        }
        sendContacts();

        // Paired with detachView in onPause, so the call strip is only updated while the activity
        // is in the foreground.
        callPresenter.attachView(this, callView);
        ContentfulOffersFetcher.getInstance().fetchIfNeeded();
        OffersFetcher.getInstance().fetchIfNeeded();
    }

    /**
     * Only after onboarding reaches ALL_DONE: on the io scheduler, refreshes the current opco
     * values from the identity and compares them with the last sent ones. If either differs,
     * NetworkService is started with just the changed values.
     */
    private void checkSentOpcoStatus() {
        int state = OnboardingController.getInstance(this).getCurrentState();
        if (state != OnboardingController.ALL_DONE) {
            Timber.d("checkSentOpcoStatus: %d", state);
        } else {
            mCompositeSubscription.add(
                    Observable.fromCallable(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            SharedPreferences preferences = PreferencesHelper.getPreferences(getApplicationContext());
                            // apply() in readNewOpcoParams updates the in-memory preferences at
                            // once, so the reads below already see the new values.
                            readNewOpcoParams(preferences);
                            String opco = preferences.getString("SDK_OPCO", null);
                            String status = preferences.getString("SDK_OPCO_STATUS", null);

                            String storedOpco = preferences.getString("SDK_OPCO_SENT", null);
                            String storedStatus = preferences.getString("SDK_OPCO_STATUS_SENT", null);

                            Timber.d("checkSentOpcoStatus: %s -> %s, %s -> %s", storedOpco, opco, storedStatus, status);

                            boolean isSameOpco = Values.equal(opco, storedOpco);
                            boolean isSameStatus = Values.equal(status, storedStatus);
                            // Example: same opco, status changed from "A" to "B": the intent
                            // carries only "OPCO_STATUS". Nothing here writes the "_SENT" keys.
                            if (!isSameOpco || !isSameStatus) {
                                Intent intent = new Intent(Button.this, NetworkService.class)
                                        .setAction("UPDATE_USER_INFO_ACTION");
                                if (!isSameOpco) {
                                    intent.putExtra("OPCO", opco);
                                }
                                if (!isSameStatus) {
                                    intent.putExtra("OPCO_STATUS", status);
                                }
                                startService(intent);
                            }
                            return null;
                        }

                    })
                            .subscribeOn(Schedulers.io())
                            .subscribe(EmptyObserver.INSTANCE));
        }
    }

    /**
     * Stores the identity's association status and opco under "SDK_OPCO_STATUS" and "SDK_OPCO",
     * where checkSentOpcoStatus reads them.
     */
    private static void readNewOpcoParams(SharedPreferences preferences) {
        ApplicationComponent applicationComponent = VeonDagger.getInstance().get(ApplicationComponent.class);
        Identity identity = applicationComponent.provideIdentityRepository().getIdentity();

        String status = OpcoHelper.getAssociationStatus(identity);
        String opco = OpcoHelper.getOpco(identity);
        preferences.edit().putString("SDK_OPCO_STATUS", status).putString("SDK_OPCO", opco).apply();
    }

    /**
     * Binds the popup presenter only when no chain is running, so repeated calls do not start
     * parallel popup sequences.
     */
    public void showOnboardingPopups() {
        if (onboardingPopupsSubscription == null || onboardingPopupsSubscription.isUnsubscribed()) {
            onboardingPopupsSubscription = mOnboardingPopupsPresenter.bind(this);
        }
    }

    @Override
    public Observable<Boolean> isVerifiedEmailMatchesUserEmail() {
        return UserItemRepositoryRx.getMainUserItem(this)
                .subscribeOn(DatabaseOperationHelper.FAST_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new FilterNotNull<UserItem>())
                .switchMap(new Func1<UserItem, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(UserItem userItem) {
                        final SharedPreferences preferences = PreferencesHelper.getPreferences(getApplicationContext());
                        String verifiedEmail = preferences.getString("VERIFIED_EMAIL", null);
                        Timber.d("isVerifiedEmailMatchesUserEmail: %s, %s", verifiedEmail, userItem.getEmail());
                        boolean res = !Strings.isBlank(verifiedEmail) && verifiedEmail.equalsIgnoreCase(userItem.getEmail());
                        Timber.d("isVerifiedEmailMatchesUserEmail: %b", res);
                        return Observable.just(res);
                    }
                });
    }

    @Override
    public Observable<Boolean> isViewResumedCompat() {
        return Observable.just(this.isResumedCompat());
    }

    /**
     * Emits true when the link-account proposal was not dismissed and no selfcare redirect just
     * happened. The redirect flag is cleared on every call, so it suppresses only one check.
     */
    @Override
    public Observable<Boolean> isLinkAccountRequirementsMet() {
        ApplicationComponent appComponent = VeonDagger.getInstance().get(ApplicationComponent.class);
        DataPersistence persistence = appComponent.provideDataPersistenceManager();
        boolean res = !persistence.getBoolean("isDismissed") && !isMiniLinkAccountDisplayed;
        isMiniLinkAccountDisplayed = false;
        Timber.d("isLinkAccountRequirementsMet: %b", res);
        return Observable.just(res);
    }

    /**
     * Emits true when onboarding is ALL_DONE, this is not the first app start, and either
     * isItalyBuild holds or the period has passed since "VERIFY_EMAIL_TS".
     */
    @Override
    public Observable<Boolean> isTimeToDisplayEmailVerification() {
        ApplicationComponent appComponent = VeonDagger.getInstance().get(ApplicationComponent.class);
        DataPersistence persistence = appComponent.provideDataPersistenceManager();
        long prevVerifyTs = persistence.getLong("VERIFY_EMAIL_TS");
        // default period is a week
        long period = persistence.getLongDefault("VERIFY_EMAIL_DIALOG_PERIOD", SHOW_VERIFY_EMAIL_PERIOD);

        // Example: with the 604,800,000 ms default and a stamp 8 days old, 691,200,000 >
        // 604,800,000, so the period is exceeded.
        boolean isPeriodExceeded = (System.currentTimeMillis() - prevVerifyTs) > period;
        boolean isAppFirstStart = ButtonApplication.getIsAppFirstStart();
        boolean res = (BuildProvider.isItalyBuild(this) || isPeriodExceeded) && !isAppFirstStart &&
                OnboardingController.getInstance(this).getCurrentState() == OnboardingController.ALL_DONE;
        Timber.d("isTimeToDisplayEmailVerification: %b", res);
        return Observable.just(res);
    }

    /**
     * Emits true when SMS-out is enabled and the "SMS_WELCOME_SHOWN" flag is not yet set.
     */
    @Override
    public Observable<Boolean> isSmsWelcomeRequired() {
        return SmsOutHelper.getInstance().checkSmsOutEnabled().map(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean enabled) {
                boolean res = enabled && !PreferencesHelper.getPreferences(getApplicationContext()).getBoolean("SMS_WELCOME_SHOWN", false);
                Timber.d("isSmsWelcomeRequired: %b", res);
                return res;
            }
        });
    }

    /**
     * Returns an RxUi.ui wrapper on the main thread whose action shows VerifyEmailDialog under the
     * "VERIFIED_EMAIL" tag. The action checks isResumedCompat first so no dialog is shown in the
     * background.
     */
    @Override
    public Func1<Observable<Void>, Subscription> showVerifyEmail() {
        return RxUi.ui(new Action1<Void>() {
            @Override
            public void call(Void userItem) {
                if (Button.this.isResumedCompat()) {
                    Timber.d("showVerifyEmail");
                    new VerifyEmailDialog().show(getSupportFragmentManager(), "VERIFIED_EMAIL");
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Shows the link-account proposal dialog with a new CoachNotePopupLayout. When the dialog
     * emits, the popup chain ends so showOnboardingPopups can bind again later.
     */
    @Override
    public Func1<Observable<Void>, Subscription> showLinkAccount() {
        final Button button = this;
        return RxUi.ui(new Action1<Object >() {
            @Override
            public void call(Object o) {
                CoachNotePopupLayout layout = new CoachNotePopupLayout(button);
                DataPersistence persistence = VeonDagger.getInstance().get(ApplicationComponent.class).provideDataPersistenceManager();
                AlertDialogGenerator.showLinkAccountProposalDialog(button, layout, persistence)
                        .subscribe(new SimpleSubscriber<Void>() {
                            @Override
                            public void onNext(Void aVoid) {
                                // Ends this inner subscription first, then the outer popup chain;
                                // the field is nulled so showOnboardingPopups treats the chain as
                                // finished.
                                unsubscribe();
                                onboardingPopupsSubscription.unsubscribe();
                                onboardingPopupsSubscription = null;
                            }
                        });
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Shows the SMS welcome dialog only while resumed, under the tag "SMS_WELCOME_SHOWN".
     */
    @Override
    public Func1<Observable<Void>, Subscription> showSmsOutWelcome() {
        return RxUi.ui(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (isResumedCompat()) {
                    new SmsOutWelcomeDialog().show(getSupportFragmentManager(), "SMS_WELCOME_SHOWN");
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Cancelling email verification moves the presenter on to the link-account popup.
     */
    @Override
    public void verifyEmailDialogCancelAction() {
        mOnboardingPopupsPresenter.openLinkPopup();
    }

    /**
     * Confirming ends the popup chain, so no further popups follow.
     */
    @Override
    public void verifyEmailDialogConfirmAction() {
        unsubscribeOnboardingPopups();
    }

    /**
     * Main user stream read on DatabaseOperationHelper.FAST_SCHEDULER and delivered on the main
     * thread; unlike isVerifiedEmailMatchesUserEmail it does not filter out nulls.
     */
    public Observable<UserItem> getMainUserItem() {
        return UserItemRepositoryRx.getMainUserItem(this)
                .subscribeOn(DatabaseOperationHelper.FAST_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns true when the caller must stop. That is the case when logged out (LogoutActivity is
     * started and this activity finishes) or when LogoutController.startOnboardingIfNeeded reports
     * it took over.
     */
    private boolean checkLogout() {
        boolean res = true;
        if (LogoutController.getLogoutState() != LogoutController.NONE) {
            Timber.d("Logged out: %d", LogoutController.getLogoutState());
            startActivity(new Intent(this, LogoutActivity.class));
            finish();
        } else {
            res = LogoutController.startOnboardingIfNeeded(this);
        }
        return res;
    }

    /**
     * Detaches the call view attached in onResume, so callbacks stop touching this activity while
     * it is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();

        callPresenter.detachView(this);
    }

    /**
     * Cancels all async work this activity owns: the composite subscriptions, the popup chain and
     * any phone-contact lookup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mCompositeSubscription.clear();
        unsubscribeOnboardingPopups();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Tapping the call strip opens the call screen; null means no specific user seq is passed.
     */
    @OnClick(R.id.call_layout)
    public void callLayoutClicked() {
        getActivityMediator().showCallScreen(null);
    }

    /**
     * The field is nulled even when already unsubscribed, which showOnboardingPopups treats as no
     * running chain.
     */
    private void unsubscribeOnboardingPopups() {
        if (onboardingPopupsSubscription != null && !onboardingPopupsSubscription.isUnsubscribed()) {
            onboardingPopupsSubscription.unsubscribe();
        }
        onboardingPopupsSubscription = null;
    }

    /**
     * Linear scan of back stack entry names; returns false for an empty stack and can only find
     * entries pushed with a tag.
     */
    public static boolean isFragmentInBackstack(final FragmentManager fragmentManager,
                                                final String fragmentTagName) {
        for (int entry = 0; entry < fragmentManager.getBackStackEntryCount(); entry++) {
            if (fragmentTagName.equals(fragmentManager.getBackStackEntryAt(entry).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dialog explaining why permissions are requested.
     */
    public static class LocalAlertDialogFragment extends DialogFragment {

        /**
         * Keeps the rationale and permission list in the fragment arguments, which the fragment
         * manager restores after recreation, unlike constructor fields.
         */
        public static LocalAlertDialogFragment newInstance(ArrayList<String> permissions,
                                                           String rationale) {
            LocalAlertDialogFragment frag = new LocalAlertDialogFragment();
            Bundle args = new Bundle();
            args.putString("text", rationale);
            args.putStringArrayList("permissions", permissions);
            frag.setArguments(args);
            return frag;
        }

        /**
         * Allow asks the hosting activity to request every listed permission; Cancel just
         * dismisses, so nothing is requested and the scan stays off until a later grant.
         */
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String message = getArguments().getString("text");
            final ArrayList<String> list = getArguments().getStringArrayList("permissions");
            return new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(R.string.permissions_info)
                    .setMessage(message)
                    .setPositiveButton(R.string.allow,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // getActivity() is null once the fragment is detached, so the
                                    // request is skipped then; the cast requires this dialog to be
                                    // hosted by Button.
                                    Button activity = (Button) getActivity();
                                    if (activity != null) {
                                        activity.requestAllPermissions(list);
                                    }
                                    dismiss();
                                }
                            }
                    )
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dismiss();
                                }
                            }
                    )
                    .create();
        }
    }
}
