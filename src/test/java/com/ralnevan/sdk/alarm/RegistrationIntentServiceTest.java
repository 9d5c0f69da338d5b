/*
 * Exercises push registration against a local MockWebServer under Robolectric. Each test resets
 * the Endpoint singleton and points it at the server, then feeds events to DeliveryChannel. The
 * intents it starts are picked from Robolectric's started-service queue and handed straight to one
 * RegistrationIntentService, whose HTTP calls the server records. The first test follows a device
 * through channel registration, server registration, a token update, and a received message's
 * acknowledgement, broadcast and notification. The second checks that a failed registration
 * schedules an alarm and holds later requests back.
 */
package com.ralnevan.sdk.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralnevan.sdk.Constants;
import com.ralnevan.sdk.DeliveryChannel;
import com.ralnevan.sdk.Endpoint;
import com.ralnevan.sdk.SdkData;
import com.ralnevan.sdk.util.RalnevanProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistrationIntentServiceTest {

    /**
     * Created fresh in setUp for each test, so recorded requests and enqueued responses never
     * carry over between tests.
     */
    private MockWebServer mServer;
    private Application mContext;
    /**
     * Built through Robolectric so it has a context; tests call onHandleIntent on it directly
     * instead of letting the system run it.
     */
    private RegistrationIntentService mService;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        mContext = RuntimeEnvironment.getApplication();
        // Endpoint keeps the context of its first use; each test starts from a new one.
        Field instance = Endpoint.class.getDeclaredField("instance");
        // Reflection clears the private static field so the next getInstance builds the endpoint
        // with this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
        String base = mServer.url("/").toString();
        Endpoint.getInstance(mContext).setCustomEndpoint(base.substring(0, base.length() - 1), base);
        mService = Robolectric.buildService(RegistrationIntentService.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /**
     * Fails the test when no service start is pending, rather than returning null.
     */
    private Intent nextStartedService() {
        Intent intent = shadowOf(mContext).getNextStartedService();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Pops started services until one targets RegistrationIntentService; it fails through
     * nextStartedService when none is left.
     */
    private Intent nextRegistrationRequest() {
        Intent intent = nextStartedService();
        // Other started services (the push channel's registration) are passed over.
        while (intent.getComponent() == null
                || !RegistrationIntentService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = nextStartedService();
        }
        return intent;
    }

    /**
     * Supplies app keys for both channels and a project number; the test expects the app key to be
     * stored exactly as given here.
     */
    private static RalnevanProperties properties() {
        Properties properties = new Properties();
        properties.setProperty("adm.appkey", "app-key");
        properties.setProperty("gcm.appkey", "app-key");
        properties.setProperty("gcm.projectnum", "1234");
        return new RalnevanProperties(properties);
    }

    @Test
    public void registersDeviceWithServerAndReportsReceivedMessages() throws Exception {
        DeliveryChannel.initialiseComponents(mContext, properties());
        // Initialising components queues a channel registration of type C2DM_REGISTRATION.
        Intent channelRegistration = nextRegistrationRequest();
        assertEquals("C2DM_REGISTRATION", channelRegistration.getStringExtra("REGISTRATION_TYPE"));
        assertEquals("app-key", SdkData.getAppKey(mContext));
        mService.onHandleIntent(channelRegistration);

        // The push channel answers with the device's id: the first one is registered with the server.
        mServer.enqueue(new MockResponse().setBody("{\"userId\":\"u-42\"}"));
        new DeliveryChannel().handleOnRegisterationEvent(mContext, "reg-1");
        Intent registration = nextRegistrationRequest();
        assertEquals("RALNEVAN_REGISTRATION", registration.getStringExtra("REGISTRATION_TYPE"));
        mService.onHandleIntent(registration);

        // Waits up to five seconds for the request the service sent.
        RecordedRequest register = mServer.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", register.getMethod());
        assertEquals("/2.0/users/register", register.getPath());
        String body = register.getBody().readUtf8();
        assertTrue(body, body.contains("\"registrationId\":\"reg-1\"") && body.contains("\"appKey\":\"app-key\""));
        assertEquals("u-42", SdkData.getUserId(mContext));

        // A new id later is sent as an update of that user.
        mServer.enqueue(new MockResponse());
        // With a user id now stored, a second token leads to an update request instead of a new
        // registration.
        new DeliveryChannel().handleOnRegisterationEvent(mContext, "reg-2");
        Intent update = nextRegistrationRequest();
        assertEquals("RALNEVAN_UPDATE", update.getStringExtra("REGISTRATION_TYPE"));
        mService.onHandleIntent(update);
        RecordedRequest updateRequest = mServer.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("PUT", updateRequest.getMethod());
        // The update path is built from the stored user id, u-42.
        assertEquals("/2.0/users/u-42", updateRequest.getPath());
        assertTrue(updateRequest.getBody().readUtf8().contains("\"registrationId\":\"reg-2\""));

        // A received message is acknowledged to the server and shown.
        mServer.enqueue(new MockResponse());
        Bundle extras = new Bundle();
        extras.putString("com.ralnevan.sdk.NOTIF_ID", "n-7");
        extras.putString(Constants.RalnevanNotificationsExtra.NOTIF_ACTION_TYPE, "com.ralnevan.sdk.SIMPLE_NOTIF");
        extras.putString("com.ralnevan.sdk.NOTIFICATION_TITLE", "Offer");
        extras.putString("com.ralnevan.sdk.NOTIFICATION_CONTENT", "New offer for you");
        // The extras carry the notification id, the simple-notification action type, the title and
        // the content under the SDK's keys.
        new DeliveryChannel().handleReceivedMassages(mContext, new Intent().putExtras(extras));

        RecordedRequest metric = mServer.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(metric);
        assertEquals("/2.0/metrics/user/u-42", metric.getPath());
        String metricBody = metric.getBody().readUtf8();
        // The acknowledgement reports action NSAK with the notification id as its value, under the
        // stored user's metrics path.
        assertTrue(metricBody, metricBody.contains("\"action\":\"NSAK\"") && metricBody.contains("\"value\":\"n-7\""));

        // The newest broadcast is the feedback that announces the received message.
        Intent feedback = shadowOf(mContext).getBroadcastIntents().get(shadowOf(mContext).getBroadcastIntents().size() - 1);
        assertEquals(Constants.Feedback.BROADCAST_INTENT, feedback.getAction());
        assertEquals("com.ralnevan.sdk.MSG_RCVD", feedback.getStringExtra(Constants.Feedback.BROADCAST_KEY));
        NotificationManager notifications = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification's text extra carries the message content.
        assertEquals("New offer for you", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getString("android.text"));
    }

    @Test
    public void failedRegistrationStaysQueuedAndIsRetriedByAlarm() throws Exception {
        // A 503 makes the register call fail.
        mServer.enqueue(new MockResponse().setResponseCode(503));
        new DeliveryChannel().handleOnRegisterationEvent(mContext, "reg-1");
        Intent registration = nextRegistrationRequest();
        mService.onHandleIntent(registration);
        assertEquals("/2.0/users/register", mServer.takeRequest(5, TimeUnit.SECONDS).getPath());
        // A failed registration stores no user id.
        assertNull(SdkData.getUserId(mContext));

        AlarmManager alarms = (AlarmManager) mService.getSystemService(Context.ALARM_SERVICE);
        // The failure leaves a retry alarm scheduled.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // Still at the head of the queue: a request added now waits behind it.
        new com.ralnevan.sdk.queue.RegistrationQueueManger(mContext).add(new RegistrationIntentService(),
                java.util.Collections.singletonMap("REGISTRATION_TYPE", "RALNEVAN_UPDATE"));
        // Adding to the queue started no service, so the update is held rather than run.
        assertNull(shadowOf(mContext).getNextStartedService());
    }
}
