/*
 * Checks that initialising the SDK singleton against a local MockWebServer yields repositories
 * whose requests reach that server with the configured user and domain. Each test gets a fresh
 * server on its own port and re-initialises the shared SDK instance through the support helper
 * before using it.
 */
package ru.brivarix.feed_sdk;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ru.brivarix.feed_sdk.domain.channel.model.Channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferSDKTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void initSdkHandsOutRepositoriesThatAskTheConfiguredServer() throws Exception {
        OfferSDK sdk = FeedSdkTestSupport.initSdk(server);

        assertNotNull(OfferSDK.getOfferRepository());
        assertNotNull(OfferSDK.getContactsRepository());
        assertNotNull(OfferSDK.getLocationRepository());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/", sdk.getServerUrl());

        // The one queued response is a one-element channel array, so exactly one request is
        // expected.
        server.enqueue(new MockResponse().setBody("[" + FeedSdkTestSupport.channel("ch-1", "News", false, true, 12) + "]"));
        TestObserver<List<Channel>> observer = OfferSDK.getChannelRepository().loadChannelsRx(1, 100).test();
        // The load runs asynchronously; the wait is capped at five seconds before the assertions
        // read the result.
        observer.awaitTerminalEvent(5, TimeUnit.SECONDS);

        observer.assertNoErrors();
        Channel channel = observer.values().get(0).get(0);
        assertEquals("News", channel.getTitle());
        assertEquals(12, channel.getSubscribersCount());
        assertTrue(channel.isSubscribed());
        // takeRequest blocks until the first request arrives. Its path carries page 1, page size
        // 100 and the user id, and the domain travels as the domainCode header.
        RecordedRequest request = server.takeRequest();
        assertEquals("/v1.2/channels/?page=1&pageSize=100&userId=user-1", request.getPath());
        assertEquals("test-domain", request.getHeader("domainCode"));
    }

    @Test
    public void serverUrlWithoutTrailingSlashIsRejected() {
        OfferSDK sdk = FeedSdkTestSupport.initSdk(server);
        try {
            // A URL without a trailing slash must throw IllegalArgumentException and leave the
            // earlier URL in place, which the catch block checks.
            sdk.setServerUrl("http://127.0.0.1:" + server.getPort());
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("http://127.0.0.1:" + server.getPort() + "/", sdk.getServerUrl());
        }
    }
}
