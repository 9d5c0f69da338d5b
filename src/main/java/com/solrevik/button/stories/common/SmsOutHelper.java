package com.solrevik.button.stories.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Pair;

import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.conversation.BEUpdateMessagesList;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.PhoneNumberUtils;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.ExecutorUtils;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * SMS out helper: syncs device SMS into SMS out conversations and requests the SMS limit.
 */
public class SmsOutHelper {

    public static final int TEXT_LIMIT_SHOW = 50;

    /**
     * In seconds, 86,400; shouldSendInvite multiplies it by 1000 before comparing it with
     * millisecond times.
     */
    private static final long DEFAULT_SMS_TAGLINE_TIMEOUT = TimeUnit.DAYS.toSeconds(1); // 1 day

    private static final int TEXT_LIMIT_ASCII = 918;
    private static final int TEXT_LIMIT_UNICODE = 402;
    /**
     * In milliseconds, 43,200,000; it is subtracted from the last sync time so each read overlaps
     * the previous one by this window.
     */
    private static final int SMS_SYNC_PERIOD = 12 * 60 * 60 * 1000; // 12 hours

    private static final SmsOutHelper instance = new SmsOutHelper();

    @SuppressWarnings("ConstantConditions")
    private static final Uri SMS_URI = Uri.parse("content://sms");

    /**
     * Null until init runs; init uses this to do its work only on the first call, and it keeps the
     * application context rather than the caller's.
     */
    private Context context;
    private SharedPreferences preferences;

    private boolean smsOutEnabled;
    private boolean smsOutFeatureEnabled;

    private IdentityRepository identityRepository;

    /**
     * One subject is shared by all getSmsLimit calls, so every subscriber sees the results of
     * every request; a PublishSubject does not replay earlier results to late subscribers.
     */
    private final PublishSubject<Pair<Integer, Integer>> getLimitSubject =
            PublishSubject.create();

    /**
     * Runs on the background handler; readSmsMessages posts the actual read as a separate task on
     * that same handler.
     */
    private final ContentObserver smsObserver = new ContentObserver(ExecutorUtils.BG_HANDLER) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            Timber.d("onChange: %b", selfChange);
            readSmsMessages();
        }
    };

    /**
     * Callbacks arrive on the UI handler, so getLimitSubject emits on the main thread.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(ExecutorUtils.UI_HANDLER) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            Timber.d("onReceiveResult: %d", resultCode);

            switch (resultCode) {
                case ResultReceiverErrorCodes.GET_SMS_LIMIT_OK:
                    getLimitSubject.onNext(new Pair<>(
                            resultData.getInt("SMS_LIMIT", 0),
                            resultData.getInt("SMS_TOTAL", 0)));
                    break;

                // Any other result code, failures included, emits a zero limit and a zero total
                // rather than an error.
                default:
                    getLimitSubject.onNext(new Pair<>(0, 0));
                    break;
            }
        }
    };

    private SmsOutHelper() {}

    public static SmsOutHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            preferences = PreferencesHelper.getPreferences(this.context);

            // A DEV_SMS_OUT preference, when present, overrides the resource default in either
            // direction.
            smsOutFeatureEnabled = preferences.contains("DEV_SMS_OUT")
                    ? preferences.getBoolean("DEV_SMS_OUT", false)
                    : context.getResources().getBoolean(R.bool.sms_out_enabled);

            Timber.d("init: %b", smsOutFeatureEnabled);

            identityRepository = VeonDagger.getInstance()
                    .get(ApplicationComponent.class)
                    .provideIdentityRepository();

            if (smsOutFeatureEnabled) {
                // No scheduler is given, so the check runs on the thread that called init.
                checkSmsOutEnabled().subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean enabled) {
                        if (enabled) {
                            readSmsMessages();

                            // The observer is registered only when SMS-out is enabled at init;
                            // with descendants set to true, changes to child URIs also notify it.
                            SmsOutHelper.this.context.getContentResolver()
                                    .registerContentObserver(
                                            SMS_URI,
                                            true,
                                            smsObserver);
                        }
                    }
                });
            }
        }
    }

    /**
     * Nothing runs until subscribed; besides returning the result, the callable updates the cached
     * smsOutEnabled flag.
     */
    public Observable<Boolean> checkSmsOutEnabled() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean smsOutEnabled;

                // The dev override returns early, so it neither checks the identity nor sets
                // SMS_WAS_ENABLED.
                if (preferences.contains("DEV_SMS_OUT")) {
                    smsOutEnabled = preferences.getBoolean("DEV_SMS_OUT", false);
                    Timber.d("checkSmsOutEnabled: dev settings: %b", smsOutEnabled);
                    SmsOutHelper.this.smsOutEnabled = smsOutEnabled;
                    return smsOutEnabled;
                }

                final Identity identity = identityRepository.getIdentity();
                if (smsOutFeatureEnabled && identity != null) {
                    Timber.d("checkSmsOutEnabled: %s, %s, %b", identity,
                            identity.getAssociatedOpCo(), identity.isAssociated());

                    Opco opco = identity.getAssociatedOpCo();
                    // Enabled only for an associated identity whose operator equals this one
                    // constant; a null operator gives false.
                    smsOutEnabled = identity.isAssociated() && Opco.KYIVSTAR.equals(opco);
                }
                else {
                    smsOutEnabled = false;
                }

                SmsOutHelper.this.smsOutEnabled = smsOutEnabled;

                // Set once and never cleared here, so it records that SMS-out was enabled at some
                // point.
                if (smsOutEnabled && !preferences.getBoolean("SMS_WAS_ENABLED", false)) {
                    preferences.edit().putBoolean("SMS_WAS_ENABLED", true).apply();
                }

                return smsOutEnabled;
            }
        });
    }

    public boolean isSmsOutEnabled() {
        return smsOutEnabled;
    }

    public void readSmsMessages() {
        ExecutorUtils.BG_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                SmsOutHelper.this.doReadSmsMessages();
            }
        });
    }

    /**
     * Without READ_SMS nothing is read and SMS_LAST_SYNC stays unchanged, so the next permitted
     * read covers the same window.
     */
    private void doReadSmsMessages() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            Timber.d("doReadSmsMessages: no permissions");
            return;
        }

        final long lastSmsSync = preferences.getLong("SMS_LAST_SYNC", 0L);
        final long now = System.currentTimeMillis();

        // Selects messages newer than the last sync minus the overlap. On the first run
        // lastSmsSync is 0, giving date > -43200000, so every message is read. Sorting by address
        // keeps each address's messages together.
        final Cursor cursor = context.getContentResolver().query(
                SMS_URI,
                null,
                "date > " + (lastSmsSync - SMS_SYNC_PERIOD),
                null,
                "address");

        if (cursor == null) {
            Timber.d("doReadSmsMessages: null cursor");
            return;
        }

        Timber.d("doReadSmsMessages: %d", cursor.getCount());

        // Empty addresses are skipped before the comparison, so the first usable address always
        // triggers a conversation lookup.
        String prevAddress = "";
        ConversationItem conversation = null;
        boolean dataChanged = false;

        while (cursor.moveToNext()) {
            String address = cursor.getString(cursor.getColumnIndex("address"));
            address = PhoneNumberUtils.getOnlyDigits(address);

            if (TextUtils.isEmpty(address)) {
                Timber.d("doReadSmsMessages: empty address");
                continue;
            }

            // On each new address the previous conversation's last message is refreshed before
            // switching, so each conversation is updated once per run.
            if (!prevAddress.equals(address)) {
                if (conversation != null) {
                    ConversationRepository.updateLastEnteredMessage(context, conversation);
                }

                conversation = ConversationRepository.getSmsOutConversation(context, address);
                prevAddress = address;
            }

            // Addresses with no SMS-out conversation are skipped for the rest of their run,
            // without further lookups.
            if (conversation == null) {
                Timber.d("doReadSmsMessages: no conversation: %s", address);
                continue;
            }

            long date = cursor.getLong(cursor.getColumnIndex("date"));
            // Messages older than the conversation itself are never imported.
            if (date < conversation.getCreationDate().getTime()) {
                Timber.d("doReadSmsMessages: skip old: %d", date);
                continue;
            }

            boolean messageStored = storeSms(cursor, conversation);
            dataChanged |= messageStored;
        }

        cursor.close();

        // The final address has no following change to trigger its update, so the update is done
        // here.
        if (conversation != null) {
            ConversationRepository.updateLastEnteredMessage(context, conversation);
        }

        // now was taken before the query, so messages arriving during the read fall inside the
        // next window; the storeSms lookup adds no duplicates.
        preferences.edit().putLong("SMS_LAST_SYNC", now).apply();

        // Listeners are told only when at least one message was inserted.
        if (dataChanged) {
            EventBus.getDefault().post(new BEUpdateMessagesList());
        }
    }

    /**
     * Returns false without writing when a message with this SMS id already exists in the
     * conversation, so re-reading the overlap window adds no duplicates.
     */
    private boolean storeSms(Cursor cursor, ConversationItem conversation) {
        long smsId = cursor.getLong(cursor.getColumnIndex("_id"));

        MessageItem message = MessageItemRepository.getSmsOutMessage(context,
                conversation.getId(), smsId);
        if (message != null) {
            Timber.d("storeSms: exists: %s", message);
            return false;
        }

        message = new MessageItem();
        message.setConversationId(conversation.getId());
        message.setText(cursor.getString(cursor.getColumnIndex("body")));

        long date = cursor.getLong(cursor.getColumnIndex("date"));
        message.setDate(new Date(date));

        message.setMediaContentItemId(smsId); // store SMS id here to find it later
        message.setType(MessageItem.TYPE_SMS_OUT);

        int smsType = cursor.getInt(cursor.getColumnIndex("type"));
        // Inbox messages become received; every other SMS type is treated as sent by the main user
        // and marked complete.
        if (smsType == Telephony.Sms.MESSAGE_TYPE_INBOX) {
            message.setState(MessageItem.RECEIVED);
        }
        else {
            message.setSenderUserId(UserItemRepository.getMainUserItemId(context));
            message.setState(MessageItem.SEND_COMPLETE);
        }

        Timber.v("storeSms: %s", message);
        MessageItemRepository.insert(context, message);

        return true;
    }

    /**
     * Gives the remaining characters, which turn negative once the text is over the limit. Five
     * ASCII characters leave 918 - 5 = 913, and five characters that include a non-ASCII one leave
     * 402 - 5 = 397.
     */
    public static int getRemainingTextLength(@NonNull CharSequence text) {
        Preconditions.checkNotNull(text, "text");
        return (ButtonTextUtils.isAsciiOnly(text) ? TEXT_LIMIT_ASCII : TEXT_LIMIT_UNICODE)
                - text.length();
    }

    /**
     * True when the conversation has no earlier invite message, when the last invite is older than
     * the timeout, or when the invite's date lies in the future.
     */
    public boolean shouldSendInvite(@NonNull ConversationItem conversation) {
        Preconditions.checkNotNull(conversation, "ConversationItem");

        MessageItem inviteMessage = MessageItemRepository.getLastSmsOutInviteMessage(context,
                conversation.getId());

        Timber.d("shouldSendInvite: %s, %s", conversation, inviteMessage);

        if (inviteMessage == null) {
            return true;
        }

        long lastInviteTime = inviteMessage.getDate().getTime();
        // The preference is in seconds; the default gives 86,400 * 1000 = 86,400,000 ms.
        final long smsTagLineTimeout = preferences.getLong("sms_tagline_timeout",
                DEFAULT_SMS_TAGLINE_TIMEOUT) * 1000;

        long timeoutTime = System.currentTimeMillis() - lastInviteTime;

        Timber.d("shouldSendInvite: %s, %d, %d", conversation, timeoutTime, smsTagLineTimeout);

        return timeoutTime > smsTagLineTimeout || timeoutTime < 0;
    }

    /**
     * Each call starts the service again and returns the same shared subject. The result arrives
     * later through resultReceiver on the main thread, so subscribe before it is delivered.
     */
    public Observable<Pair<Integer, Integer>> getSmsLimit() {
        Intent intent = new Intent(context, NetworkService.class)
                .putExtra("RESULT_RECEIVER", resultReceiver)
                .setAction("GET_SMS_LIMIT");

        context.startService(intent);

        return getLimitSubject.asObservable();
    }

}
