/*
 * Sets up the process-wide services of the app when its main process starts, with a fast
 * synchronous phase in onCreate and a longer phase in asyncInit. onCreate configures the
 * dependency graph, analytics, locale, logging, fonts and the default EventBus, then hands
 * asyncInit to an executor. asyncInit fills the server config from resources, creates the
 * singletons and receivers, then sets initComplete and posts BEInitComplete. The same instance
 * subscribes to EventBus and turns chat, invite, offer and network events into notifications, user
 * fetches and media resends.
 */
package com.solrevik.button;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.ContactsContract;
import android.support.multidex.MultiDex;
import android.support.v4.os.BuildCompat;
import android.support.v7.app.AppCompatDelegate;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.squareup.leakcanary.LeakCanary;
import com.solrevik.button.broadcastreceiver.TimechangeBroadcastReceiver;
import com.solrevik.button.cache.LruCacheImpl;
import com.solrevik.button.cache.MediaPersistCacheImpl;
import com.solrevik.button.contacts.internal.ContactsHelper;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.eventbus.common.BEInitComplete;
import com.solrevik.button.eventbus.common.BEInviteReceived;
import com.solrevik.button.eventbus.common.BEMessageItemReceived;
import com.solrevik.button.eventbus.common.BEOfferReceived;
import com.solrevik.button.eventbus.common.network.BENetworkConnectionChanged;
import com.solrevik.button.eventbus.users.BEContactsUpdated;
import com.solrevik.button.eventbus.users.BEInviteAccept;
import com.solrevik.button.eventbus.users.BENewUsersAdded;
import com.solrevik.button.network.NetworkStatusManager;
import com.solrevik.button.network.broadcastreceiver.ConnectionBroadcastReceiver;
import com.solrevik.button.network.services.MediaSenderService;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.assistance.AssistanceManager;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.common.VeonOutHelper;
import com.solrevik.button.stories.conversation.OpenedConversationHolder;
import com.solrevik.button.stories.conversation.utils.MessageStatusManager;
import com.solrevik.button.stories.faq.faqsdata.FaqsManager;
import com.solrevik.button.stories.friends.UserServiceController;
import com.solrevik.button.stories.onboarding.OnboardingController;
import com.solrevik.button.stories.onboarding.OnboardingSdkController;
import com.solrevik.button.utils.AndroidLeaks;
import com.solrevik.button.utils.AppBadgeManager;
import com.solrevik.button.utils.AppUtils;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.MediaDownloader;
import com.solrevik.button.utils.MediaUploadManager;
import com.solrevik.button.utils.NotificationManager;
import com.solrevik.button.utils.OpcoHelper;
import com.solrevik.button.websocket.ButtonDeviceInfoManager;
import com.solrevik.button.websocket.Config;
import com.solrevik.button.websocket.EventsAppearanceHandler;
import com.solvarel.chat.push.ChatPushService;
import com.solvarel.media.MediaBucketProvider;
import com.solvarel.spotlight.SpotlightComponent;
import com.solvarel.spotlight.SpotlightModule;
import com.solvarel.spotlight.SpotlightService;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.firebase.Firebase;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.common.timber.android.DebugTree;
import com.jaldatro.common.timber.android.crashlytics.CrashlyticsTree;
import com.jaldatro.veon.sdk.VeonConfigurator;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.settings.LocaleHelper;

import io.fabric.sdk.android.Fabric;

import java.security.Security;
import java.util.Locale;

import net.danlew.android.joda.JodaTimeAndroid;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import rx.functions.Action1;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class BaseApplication extends Application {

    static {
        // Runs once at class load, before any lifecycle method; position 1 puts this provider
        // ahead of all others in the JCA lookup order.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private ServiceHelper serviceHelper;
    private ActivityCounter activityCounter;
    private CallManager callManager;
    /**
     * Volatile because asyncInit writes it on an executor thread, and isInitComplete may be read
     * from any other thread.
     */
    private volatile boolean initComplete;

    /**
     * Static, so it is shared across instances and lasts for the process; nothing shown resets it
     * to false.
     */
    private static boolean isAppFirstStart;

    /**
     * Reads the ApplicationComponent, so it must be called only after VeonConfigurator.configure
     * has run in onCreate.
     */
    public static void setFirstStart() {
        VeonDagger.getInstance().get(ApplicationComponent.class).provideDataPersistenceManager().set("VERIFY_EMAIL_TS", 0L);
        isAppFirstStart = true;
    }

    public static boolean getIsAppFirstStart() {
        return isAppFirstStart;
    }

    protected static void startRalnevan(@NotNull Context context) {

    }

    /**
     * False until asyncInit has run to its end; callers that need the services from that phase
     * should check this or wait for BEInitComplete.
     */
    public boolean isInitComplete() {
        return initComplete;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs in every process of the app, so all setup is limited to the main process
        // and skipped in the LeakCanary analyzer process.
        if (!LeakCanary.isInAnalyzerProcess(this) && AppUtils.isMainProcess(this)) {
            if (BuildCompat.isAtLeastN()) {
                // Keep this before the locale is applied below, so any side effect of creating the
                // first WebView on API 24+ happens before LocaleHelper sets the locale.
                new WebView(this).destroy();
            }
            // Must come before every VeonDagger lookup, including the component lookup on the next
            // line and setFirstStart.
            VeonConfigurator.configure(this);

            // Extends the application graph with a subcomponent built around a SpotlightService,
            // then registers it so later code can fetch it by its class.
            SpotlightComponent spotlightComponent = VeonDagger.getInstance()
                    .get(ApplicationComponent.class)
                    .plus(new SpotlightModule(new SpotlightService(this)));
            VeonDagger.getInstance().addComponent(SpotlightComponent.class, spotlightComponent);

            // Overridable hook; ButtonApplication replaces it to initialise a second analytics
            // provider as well.
            initAnalytics();

            LocaleHelper.updateApplicationLocaleIfNeeded(this);
            // The locale is applied once now and again on each language change; on a change the
            // assistance contact is also renamed, so its name follows the new language.
            LocaleHelper.languageChanges(this).subscribe(new Action1<Locale>() {
                @Override
                public void call(Locale locale) {
                    LocaleHelper.updateApplicationLocaleIfNeeded(getApplicationContext());
                    if (OpcoHelper.isWindAssistanceEnabled(getApplicationContext())) {
                        CombinedContactRepository.updateAssistanceName(getApplicationContext(), getString(R.string.assistance_chat_name));
                    }
                }
            });

            // Only the debug tree depends on the preference; the Crashlytics tree is planted later
            // in asyncInit in every case.
            setupLogging();

            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath(getString(R.string.font_regular))
                    .setFontAttrId(R.attr.fontPath)
                    .build()
            );

            // installDefaultEventBus throws if a default bus already exists, so this must run
            // before any EventBus.getDefault call, such as the register in asyncInit.
            EventBus.builder()
                    .logNoSubscriberMessages(false)
                    .logSubscriberExceptions(false)
                    .sendNoSubscriberEvent(false)
                    .installDefaultEventBus();

            ConnectionState.getInstance().init(this);
            // onCreate returns without waiting for this task, so the getters for serviceHelper and
            // activityCounter return null until it has reached their assignment.
            ExecutorUtils.UI_FEEDBACK.execute(new Runnable() {
                @Override
                public void run() {
                    asyncInit();
                }
            });

            // These run on the onCreate path whether or not asyncInit has finished.
            OnboardingSdkController.getInstance(this).register();
            ContentfulOffersFetcher.init(this);
            MediaBucketProvider.init(this);
            FaqsManager.init(this);
        }
    }

    protected void initAnalytics() {
        Analytics.with(new Firebase(this));
    }

    private void setupLogging() {
        // The DEV_LOGGING preference wins when it is set; otherwise the build flag decides.
        final boolean devLogging = PreferencesHelper.getPreferences(this).getBoolean("DEV_LOGGING", BuildConfig.DEBUG_ENABLED);
        if (devLogging) {
            Timber.plant(new DebugTree());
        }
    }

    private void asyncInit() {
        AndroidLeaks.fix(this);
        // Registered first so that the subscriber methods below already receive events posted
        // while the rest of init runs.
        EventBus.getDefault().register(this);
        Config config = Config.getConfig();

        NotificationManager.inited = true;

        Resources res = getResources();

        String zone = res.getString(R.string.zone);
        Timber.d("Zone: %s", zone);
        // A null or empty zone resource leaves the zone in ButtonDeviceInfoManager untouched.
        if (!TextUtils.isEmpty(zone)) {
            ButtonDeviceInfoManager.getInstance().setZone(zone);
        }

        config.setServerHost(res.getString(R.string.server_host));

        config.setOnbNumberVerificationUrl(res.getString(R.string.onb_number_verification_url));
        config.setOnbNumberVerificationCallbackUrl(res.getString(R.string.onb_number_verification_callback_url));

        // Fabric is set up before the Crashlytics tree is planted, so from here on Timber output
        // also goes to Crashlytics.
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        Timber.plant(new CrashlyticsTree());

        JodaTimeAndroid.init(this);

        EventsAppearanceHandler.getInstance(this);

        AssistanceManager.getInstance(this).refreshInBackground();

        // The return values are dropped; these calls only create the cache singletons now.
        MediaPersistCacheImpl.getInstance(this);
        LruCacheImpl.getInstance(this);

        serviceHelper = new ServiceHelper(this);
        activityCounter = new ActivityCounter();
        // ActivityCounter gets the same ServiceHelper that getServiceHelper returns.
        activityCounter.setServiceHelper(serviceHelper);

        ButtonPresentersHolder presentersHolder = ButtonPresentersHolder.getInstance();

        ButtonDeviceInfoManager.getInstance().init(this);

        MediaUploadManager.getInstance(this);

        UserServiceController.getInstance().init(this);

        NetworkStatusManager.getInstance();

        MediaDownloader.getInstance().init(this);

        // With call_available false, callManager stays null and no call presenter is created; the
        // setDeviceId step below checks the same flag.
        final boolean callAvailable = getResources().getBoolean(R.bool.call_available);
        if (callAvailable) {
            callManager = CallManager.getInstance(this);
            presentersHolder.getCallPresenter(this);
        }

        MessageStatusManager.getInstance(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(new TimechangeBroadcastReceiver(), intentFilter);

        // From API 24 the platform delivers CONNECTIVITY_ACTION only to receivers registered at
        // runtime, such as this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(new ConnectionBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        final SharedPreferences preferences = PreferencesHelper.getPreferences(this);
        // Null when no DEV_ID has been stored; the null is passed on to the call manager
        // unchanged.
        String devId = preferences.getString("DEV_ID", null);
        if (callAvailable) {
            callManager.setDeviceId(devId);
        }

        // Watches only the phone data URI itself (notifyForDescendants is false), and onChange
        // runs on UI_HANDLER.
        getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, false, new ContentObserver(ExecutorUtils.UI_HANDLER) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                contactDataUpdated(preferences);
            }
        });

        readDeviceParams();

        int initState = OnboardingController.getInstance(this).getCurrentState();
        // When the onboarding controller reports state 0, all database content is cleared before
        // the rest of init.
        if (initState == 0) {
            DatabaseOperationHelper.clearAll(this);
        }

        if (OpcoHelper.isWindAssistanceEnabled(this)) {
            CombinedContactRepository.updateAssistanceName(this, getString(R.string.assistance_chat_name));
        }

        VeonOutHelper.getInstance().init(this);
        AppBadgeManager.getInstance().init(this);

        Timber.d("App InitComplete");
        // The flag is set before the event is posted, so a BEInitComplete subscriber that calls
        // isInitComplete gets true.
        initComplete = true;
        EventBus.getDefault().post(new BEInitComplete());
    }

    /**
     * Copies the subscriber and device ids into preferences with an async apply; any exception,
     * such as a SecurityException when the phone-state permission is missing, is logged and
     * nothing is written.
     */
    private void readDeviceParams() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            PreferencesHelper.getPreferences(this).edit()
                    .putString("IMSI", tm.getSubscriberId())
                    .putString("IMEI", tm.getDeviceId())
                    .apply();
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    /**
     * Unless ContactsHelper is skipping updates, sets a stored NEED_UPDATE_CONTACTS flag that
     * persists in preferences and tells subscribers through BEContactsUpdated.
     */
    private void contactDataUpdated(SharedPreferences preferences) {
        if (!ContactsHelper.getInstance(this).isSkipUpdates()) {
            Timber.d("contactDataUpdated");
            preferences.edit().putBoolean("NEED_UPDATE_CONTACTS", true).apply();
            EventBus.getDefault().post(new BEContactsUpdated());
        } else {
            Timber.d("contactDataUpdated: skipped");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, the earliest hook, so classes from secondary dex files
        // can load before onCreate runs.
        MultiDex.install(this);
    }

    public ServiceHelper getServiceHelper() {
        return serviceHelper;
    }

    public ActivityCounter getActivityCounter() {
        return activityCounter;
    }

    /**
     * ASYNC mode runs each handler on an EventBus pool thread, never on the poster's thread.
     * Example: with chat 5 open, a message for chat 5 shows nothing; a message for chat 7 clears
     * chat 7's push notification by its external id and shows a new one. An unknown chat id shows
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEMessageItemReceived event) {
        Timber.d("BENewChatMessage: %s", event);
        long openedChatId = OpenedConversationHolder.getInstance().getChatId();
        if (openedChatId == -1 || openedChatId != event.getChatId()) {
            ConversationItem conversationItem = ConversationRepository.getConversationItemForId(this, event.getChatId());
            if (conversationItem != null) {
                String chatLookupKey = conversationItem.getExtConversationId();
                ChatPushService.clearPushNotification(this, chatLookupKey);
                NotificationManager.showChatNotification(this, event.getUserId(), event.getChatId(), event.getMessageId());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BENewUsersAdded event) {
        Timber.d("BENewUsersAdded");
        // Passes the sequence ids on to UserServiceController, which takes over fetching those
        // users.
        UserServiceController.getInstance().addUsersForGet(event.getSeqs());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEOfferReceived event) {
        String offerId = event.getOfferId();
        Timber.d("BEOfferReceived: %s", offerId);
        // Leaves it to the offers fetcher to make sure an offer with this id is present.
        ContentfulOffersFetcher.getInstance().ensureOffer(offerId);
    }

    /**
     * Fire-and-forget request with no result receiver; it is used only when an invite is accepted.
     */
    private void getUserInfo(String[] seqsArray) {
        Timber.d("getUserInfo: %d", seqsArray.length);
        Intent intent = new Intent(this, NetworkService.class)
                .putExtra("USERS_SEQS", seqsArray)
                .setAction("GET_USERS_ACTION");
        startService(intent);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEInviteReceived event) {
        Timber.d("BEInviteReceived: %s", event);
        final String fName = event.getFirstName();
        final String lName = event.getLastName();
        final String seq = event.getSeq();
        final String msisdn = event.getMsisdn();

        // With both names missing, the user is fetched first. The receiver runs on UI_HANDLER,
        // ignores the result code, and shows the notification via DatabaseOperationHelper from the
        // stored contact. If one name is present, the other becomes "": first "Ana" and last null
        // give the arguments "Ana" and "".
        if (fName == null && lName == null) {
            Intent intent = new Intent(this, NetworkService.class)
                    .putExtra("USERS_SEQS", new String[]{seq})
                    .setAction("GET_USERS_ACTION")
                    .putExtra("RESULT_RECEIVER", new ResultReceiver(ExecutorUtils.UI_HANDLER) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            DatabaseOperationHelper.handle(new Runnable() {
                                @Override
                                public void run() {
                                    showInviteNotification(seq, msisdn);
                                }
                            });
                        }
                    });
            startService(intent);
        } else {
            String firstName = (fName == null) ? "" : fName;
            String lastName = (lName == null) ? "" : lName;
            String fullName = getString(R.string.push_invite_message, firstName, lastName);
            NotificationManager.handleInviteNotification(this, fullName, seq, msisdn);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEInviteAccept event) {
        Timber.d("BEInviteAccept");
        // Fetches the user behind the accepted invite by its sequence id.
        getUserInfo(new String[]{event.getSeq()});
    }

    private void showInviteNotification(String seq, String msisdn) {
        // Reads the contact that the fetch requested in on(BEInviteReceived) should have stored;
        // if it is not found, only an error is logged and no notification is shown.
        CombinedContact contact = CombinedContactRepository.getCombinedContactForSeq(this, seq);
        Timber.d("BEInviteReceived: %s", contact);
        if (contact != null) {
            String fullName = getString(R.string.push_invite_message, contact.getFirstName(), contact.getLastName());
            NotificationManager.handleInviteNotification(this, fullName, seq, msisdn);
        } else {
            Timber.e("BEInviteReceived: user null");
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BENetworkConnectionChanged event) {
        // Only a reconnect triggers a resend of unsent media; losing the connection does nothing
        // here.
        if (event.isConnected()) {
            MediaSenderService.startSendingNotSentMedia(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies LocaleHelper's locale again after each configuration change, as onCreate and the
        // language-change subscription also do.
        LocaleHelper.updateApplicationLocaleIfNeeded(this);
    }
}
