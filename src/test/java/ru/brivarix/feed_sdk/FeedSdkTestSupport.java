package ru.brivarix.feed_sdk;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK against a local MockWebServer and builds server answers in the form the
 * entities read them.
 */
public final class FeedSdkTestSupport {

    private FeedSdkTestSupport() {
    }

    /**
     * Initialises the SDK for user "user-1" in domain "test-domain" and points it at server.
     */
    public static OfferSDK initSdk(MockWebServer server) {
        OfferSDK sdk = OfferSDK.getInstance();
        sdk.initSDK(OfferSDK.newBuilder(RuntimeEnvironment.getApplication(), "test-domain").withUserId("user-1"));
        sdk.setServerUrl("http://127.0.0.1:" + server.getPort() + "/");
        return sdk;
    }

    /**
     * Runs the main looper until condition holds; fails after five seconds.
     */
    public static void awaitMain(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 5000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    fail("condition not met in time");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static String channel(String id, String title, boolean aggregated, boolean subscribed, long subscribers) {
        return "{\"id\":\"" + id + "\",\"type\":\"channel\",\"alias\":\"" + id + "\",\"title\":\"" + title + "\","
                + "\"description\":\"About " + title + "\",\"shortDescription\":\"Short " + title + "\","
                + "\"icon\":\"\",\"bgColor\":\"#ffffff\",\"textColor\":\"#000000\",\"sortOrder\":1,"
                + "\"subscribersCount\":" + subscribers + ",\"isSubscribed\":" + subscribed + ","
                + "\"editableSubscription\":true,\"aggregated\":" + aggregated + "}";
    }

    /**
     * An offer shown as displayType ("telco", "standart", "unique", "mgm" or "feed"); an empty
     * image gives the variant without a picture. extraData is added to the offer's data object.
     */
    public static String offer(String innerId, String offerType, String displayType, String startDatetime,
                               String image, boolean saved, String channelJson, String extraData) {
        return "{\"id\":\"" + innerId + "-id\",\"innerId\":\"" + innerId + "\",\"name\":\"Offer " + innerId + "\","
                + "\"type\":\"offer\",\"offerType\":\"" + offerType + "\",\"subgroup_id\":\"sg\","
                + "\"favoriteDatetime\":\"" + startDatetime + "\","
                + "\"data\":{\"id\":\"" + innerId + "\",\"title\":\"Title " + innerId + "\","
                + "\"startDatetime\":\"" + startDatetime + "\",\"endDatetime\":\"2030-01-01T10:00:00+03:00\","
                + "\"bgImageUrl\":\"" + image + "\",\"bgColor\":\"#ffcb24\",\"textColor\":\"#3a3a3a\","
                + "\"shortDescription\":\"Short " + innerId + "\",\"mainPrice\":\"100 <b>RUB</b>\","
                + "\"isSaved\":" + saved + ",\"showSaveButton\":true,\"displayType\":\"" + displayType + "\","
                + "\"channel\":" + channelJson
                + (extraData.isEmpty() ? "" : "," + extraData) + "}}";
    }
}
