/*
 * Analytics Kit that writes events as text lines to log_file.txt in a debug-analytics folder under
 * the app's external files directory. The constructor requires mounted external storage, creates
 * the folder if needed and deletes any earlier log file. Each log method flattens one event into a
 * line of the form "Type | KEY: value, KEY: value" and hands it to writeToLog. writeToLog appends
 * the line and throws IllegalStateException when the write fails. Among the user and session
 * setters, only setUserProperty writes anything.
 */
package com.jaldatro.veon.sdk.analytics;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;

import com.jaldatro.android.analytics.core.Gender;
import com.jaldatro.android.analytics.core.Kit;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.android.analytics.core.events.CmsEvent;
import com.jaldatro.android.analytics.core.events.PurchaseEvent;
import com.jaldatro.android.analytics.core.events.ScreenEvent;
import com.jaldatro.android.analytics.core.events.SelectContentEvent;
import com.jaldatro.android.analytics.core.events.SignUpEvent;
import com.jaldatro.android.analytics.core.events.voip.VoiceCallEvent;
import com.jaldatro.android.analytics.core.events.voip.VoiceCallFeedbackEvent;
import com.jaldatro.common.base.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

public class DebugKit implements Kit {

    private static final String COMMA = ", ";

    private static final String LOG_FILE = "log_file.txt";
    private static final String ANALYTICS = "debug-analytics";

    /**
     * These are shared field labels. logCmsEvent and the voice call methods spell some labels as
     * literals instead, which gives the same text for NAME:, ID: and VALUE:.
     */
    private static final String ANALYTICS_EVENT_NAME = "NAME: ";
    private static final String ANALYTICS_EVENT_CATEGORY = "CATEGORY: ";
    private static final String ANALYTICS_EVENT_ID = "ID: ";
    private static final String ANALYTICS_EVENT_CURRENCY = "CURRENCY: ";
    private static final String ANALYTICS_EVENT_VALUE = "VALUE: ";
    private static final String ANALYTICS_EVENT_SIGN_UP_METHOD = "SIGN_UP_METHOD: ";
    private static final String ANALYTICS_EVENT_CHANNEL_ID = "CHANNEL_ID: ";
    private static final String ANALYTICS_EVENT_CONTENT_TYPE = "CONTENT_TYPE: ";

    private static final long MIN_RANGE_ONE = 1L;
    private static final long MAX_RANGE_24L = 24L;
    private static final long MAX_RANGE_36L = 36L;
    /**
     * Set once in the constructor; each writeToLog call reopens this path.
     */
    private final File mLogFile;

    public DebugKit(Context context) {
        checkNotNull(context.getApplicationContext(), "context");

        String externalStorageState = Environment.getExternalStorageState();
        // MEDIA_MOUNTED is the only accepted state. Read-only or absent storage makes construction
        // fail before any folder is made.
        if (!Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            throw new IllegalStateException("Unable to write to external storage");
        }
        File analyticsDirectory = new File(context.getExternalFilesDir(null), ANALYTICS);
        if (!analyticsDirectory.exists()) {
            // mkdirs also creates missing parent folders. A false result here ends construction
            // with IllegalStateException.
            if (!analyticsDirectory.mkdirs()) {
                throw new IllegalStateException("Unable to create analytics directory");
            }
        }
        mLogFile = new File(analyticsDirectory, LOG_FILE);
        // Deleting the earlier file makes this kit's appends start from an empty file.
        if (mLogFile.exists()) {
            mLogFile.delete();
        }
    }

    @Override
    public void logClickEvent(@NonNull ClickEvent clickEvent) {
        // Example: an id of 7 and a name of Buy give "Click Event | ID: 7, NAME: Buy". A null
        // field prints as null, following Java string concatenation.
        String logMsg = "Click Event | " +
                ANALYTICS_EVENT_ID + clickEvent.getId() +
                COMMA +
                ANALYTICS_EVENT_NAME + clickEvent.getName();
        writeToLog(logMsg);
    }

    @Override
    public void logScreenEvent(@NonNull ScreenEvent screenEvent) {
        // The screen's component is written under the CATEGORY label.
        String logMsg = "Screen View Event | " +
                ANALYTICS_EVENT_ID + screenEvent.getId() +
                COMMA +
                ANALYTICS_EVENT_CATEGORY + screenEvent.getComponent() +
                COMMA +
                ANALYTICS_EVENT_NAME + screenEvent.getScreenName();
        writeToLog(logMsg);
    }

    @Override
    public void logLoginEvent() {
        // Login events carry no data, so the line is only the fixed label.
        String logMsg = "Login Event";
        writeToLog(logMsg);
    }

    @Override
    public void logPurchaseEvent(@NonNull PurchaseEvent purchaseEvent) {
        String logMsg = "Purchase Event | " +
                ANALYTICS_EVENT_CURRENCY + purchaseEvent.getCurrency() +
                COMMA +
                ANALYTICS_EVENT_VALUE + purchaseEvent.getValue();
        writeToLog(logMsg);
    }

    @Override
    public void logSignUpEvent(@NonNull SignUpEvent signUpEvent) {
        String logMsg = "Sign Up Event | " +
                ANALYTICS_EVENT_SIGN_UP_METHOD + signUpEvent.getSignUpMethod();
        writeToLog(logMsg);
    }

    @Override
    public void logVoiceCallEvent(@NonNull VoiceCallEvent voiceCallEvent) {
        // Sixteen fields in a fixed order joined by COMMA, with no separator after NETWORK.
        // Reordering them here changes the line layout in the file.
        String logMsg = "Voice Call Event | " +
                "VALUE: " + voiceCallEvent.getValue() + COMMA +
                "SETUP_SEC: " + voiceCallEvent.getSetupSec() + COMMA +
                "WAITING_ANSWER_SEC: " + voiceCallEvent.getWaitingAnswerSec() + COMMA +
                "P2P_PUNCHING_SEC: " + voiceCallEvent.getP2PPunchingSec() + COMMA +
                "LOST_MEDIA_SEC: " + voiceCallEvent.getLostMediaSec() + COMMA +
                "END_OF_CALL: " + voiceCallEvent.getEndOfCall() + COMMA +
                "APP_VERSION: " + voiceCallEvent.getAppVersion() + COMMA +
                "RECONNECTS: " + voiceCallEvent.getReconnects() + COMMA +
                "OUT_BIT_RATE: " + voiceCallEvent.getOutBitRate() + COMMA +
                "IN_BIT_RATE: " + voiceCallEvent.getInBitRate() + COMMA +
                "IN_PACKET_LOSS: " + voiceCallEvent.getInPacketLoss() + COMMA +
                "OUT_PACKET_LOSS: " + voiceCallEvent.getOutPacketLoss() + COMMA +
                "IN_JITTER_MS: " + voiceCallEvent.getInJitterMs() + COMMA +
                "OUT_RTT_MS: " + voiceCallEvent.getOutRttMs() + COMMA +
                "P2P: " + voiceCallEvent.getP2P() + COMMA +
                "NETWORK: " + voiceCallEvent.getNetwork();
        writeToLog(logMsg);
    }

    @Override
    public void logVoiceCallFeedbackEvent(@NonNull VoiceCallFeedbackEvent voiceCallFeedbackEvent) {
        // The thirteen feedback fields use their own order, starting with CALL_RATING, and write
        // CALL_END_OF_CALL where the call event writes END_OF_CALL.
        String logMsg = "Voice Call Feedback Event | " +
                "CALL_RATING: " + voiceCallFeedbackEvent.getCallRating() + COMMA +
                "VALUE: " + voiceCallFeedbackEvent.getValue() + COMMA +
                "CALL_END_OF_CALL: " + voiceCallFeedbackEvent.getCallEndOfCall() + COMMA +
                "SETUP_SEC: " + voiceCallFeedbackEvent.getSetupSec() + COMMA +
                "RECONNECTS: " + voiceCallFeedbackEvent.getReconnects() + COMMA +
                "OUT_BIT_RATE: " + voiceCallFeedbackEvent.getOutBitRate() + COMMA +
                "IN_BIT_RATE: " + voiceCallFeedbackEvent.getInBitRate() + COMMA +
                "IN_JITTER_MS: " + voiceCallFeedbackEvent.getInJitterMs() + COMMA +
                "OUT_RTT_MS: " + voiceCallFeedbackEvent.getOutRttMs() + COMMA +
                "P2P: " + voiceCallFeedbackEvent.getP2P() + COMMA +
                "APP_VERSION: " + voiceCallFeedbackEvent.getAppVersion() + COMMA +
                "IN_PACKET_LOSS: " + voiceCallFeedbackEvent.getInPacketLoss() + COMMA +
                "OUT_PACKET_LOSS: " + voiceCallFeedbackEvent.getOutPacketLoss();
        writeToLog(logMsg);
    }

    @Override
    public void logSelectContentEvent(@NonNull SelectContentEvent selectContentEvent) {
        String logMsg = "Select Content Event | " +
                ANALYTICS_EVENT_ID + selectContentEvent.getId() +
                COMMA +
                ANALYTICS_EVENT_CONTENT_TYPE + selectContentEvent.getContentType();
        writeToLog(logMsg);
    }

    @Override
    public void logCmsEvent(@NonNull CmsEvent cmsEvent) {
        // CMS events are written as "Custom Event", followed by eight fields.
        String logMsg = "Custom Event | " +
                "NAME: " + cmsEvent.getName() +
                COMMA +
                ANALYTICS_EVENT_CHANNEL_ID + cmsEvent.getChannelId() +
                COMMA +
                "ID: " + cmsEvent.getId() +
                COMMA +
                "TYPE: " + cmsEvent.getType() +
                COMMA +
                "SUBTYPE: " + cmsEvent.getSubType() +
                COMMA +
                "SOURCE: " + cmsEvent.getSource() +
                COMMA +
                ANALYTICS_EVENT_CONTENT_TYPE + cmsEvent.getContentType() +
                COMMA +
                "SHARE_METHOD: " + cmsEvent.getShareMethod();
        writeToLog(logMsg);
    }

    /**
     * Ignores the id and writes nothing; every setter below except setUserProperty does the same
     * with its argument.
     */
    @Override
    public void setUserId(@Nullable @Size(max = MAX_RANGE_36L) String userId) {
    }

    @Override
    public void setUserProperty(@NonNull @Size(min = MIN_RANGE_ONE, max = MAX_RANGE_24L) String key, @Nullable @Size(max = MAX_RANGE_36L) String value) {
        // Example: a key of plan with a null value gives "User property | KEY: plan, VALUE: null".
        String logMsg = "User property | " +
                "KEY: " + key +
                COMMA +
                "VALUE: " + value;
        writeToLog(logMsg);
    }

    @Override
    public void setUserAge(int age) {
    }

    @Override
    public void setUserGender(@NonNull Gender gender) {
    }

    @Override
    public void setAppVersion(@NonNull String appVersion) {
    }

    @Override
    public void setDeviceModel(@Nullable String model) {
    }

    @Override
    public void setOSVersion(@NonNull String osVersion) {
    }

    @Override
    public void setUserLanguage(@NonNull String languageCode) {
    }

    @Override
    public void setMinimumSessionDuration(long milliseconds) {
    }

    @Override
    public void setSessionTimeoutDuration(long milliseconds) {
    }

    /**
     * The stream opens in append mode, so each call adds one line to the file. The file holds
     * every event logged since the kit was created.
     */
    private void writeToLog(String event) {
        // success turns true only after both the write and the close complete, so a failure in
        // either one reaches the exception below.
        boolean success = false;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(mLogFile, true);
            // Explicit UTF-8 keeps the bytes independent of the device's default charset, and the
            // trailing newline keeps each event on its own line.
            fileOutputStream.write((event + "\n").getBytes(Charset.forName("UTF-8")));
            fileOutputStream.close();
            success = true;
        } catch (IOException e) {
            // reported below as a failed write
        } finally {
            // safeClose covers the path where write throws before the close above. Closing a
            // FileOutputStream that is already closed has no effect.
            IoUtils.safeClose(fileOutputStream);
        }
        if (!success) {
            // The throw comes after the finally block, so the stream is already closed. The
            // exception is unchecked and reaches the caller of the log method.
            throw new IllegalStateException("Unable to write log entry");
        }
    }
}
