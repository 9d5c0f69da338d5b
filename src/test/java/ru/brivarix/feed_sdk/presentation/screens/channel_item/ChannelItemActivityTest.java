/*
 * Drives the channel screen against a MockWebServer that answers by path. It checks how the screen
 * lays out a channel's feed and that the screen lets go of SDK callbacks when destroyed. setUp
 * starts the server, initialises the SDK and makes the shadow ActivityManager report the GL
 * version that the operator offer's image needs. The first test waits on the main looper until the
 * list settles, then compares the row classes. The second counts registered SDK callbacks before
 * and after a full activity lifecycle.
 */
package ru.brivarix.feed_sdk.presentation.screens.channel_item;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ru.brivarix.feed_sdk.CallbackManager;
import ru.brivarix.feed_sdk.FeedSdkTestSupport;
import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.base.ArrayAdapter;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelItemActivityTest {

    /**
     * One channel JSON serves both as the answer for the channel itself and as the channel
     * embedded in each offer.
     */
    private static final String CHANNEL = FeedSdkTestSupport.channel("ch-1", "Shop", false, true, 3);

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The feed check must come first: the feed path also starts with the plain channel
                // path, so swapping the checks would answer the feed request with the channel
                // object.
                if (path.startsWith("/v1.2/channels/ch-1/feed")) {
                    // Five offers of different display types: two on the later day and three on
                    // the earlier, listed newest first.
                    return new MockResponse().setBody("["
                            + FeedSdkTestSupport.offer("c1", "offer", "telco", "2020-03-02T10:00:00+03:00", "http://127.0.0.1/t.png", false, CHANNEL, "")
                            + "," + FeedSdkTestSupport.offer("c2", "offer", "standart", "2020-03-02T09:00:00+03:00", "", false, CHANNEL, "")
                            + "," + FeedSdkTestSupport.offer("c3", "feedItem", "feed", "2020-03-01T10:00:00+03:00", "http://127.0.0.1/f.png", false, CHANNEL, "")
                            + "," + FeedSdkTestSupport.offer("c4", "offer", "mgm", "2020-03-01T09:00:00+03:00", "", false, CHANNEL, "")
                            + "," + FeedSdkTestSupport.offer("c5", "offer", "unique", "2020-03-01T08:00:00+03:00", "", true, CHANNEL, "")
                            + "]");
                }
                if (path.startsWith("/v1.2/channels/ch-1")) {
                    return new MockResponse().setBody(CHANNEL);
                }
                // Any other path gets 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        FeedSdkTestSupport.initSdk(server);
        // the operator offer's image is drawn through OpenGL ES 2.0, which the device must report
        ConfigurationInfo glEs2 = new ConfigurationInfo();
        glEs2.reqGlEsVersion = 0x20000;
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setDeviceConfigurationInfo(glEs2);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void channelScreenListsTheChannelsOffersByKindUnderTheirDays() {
        ChannelViewModel channel = new ChannelViewModel();
        channel.setId("ch-1");
        channel.setTitle("Shop");
        ChannelItemActivity activity = Robolectric.buildActivity(ChannelItemActivity.class,
                ChannelItemActivity.newIntent(RuntimeEnvironment.getApplication(), channel)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_list);

        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Seven rows are expected: the five offers plus one day header per day.
                return list.getAdapter().getItemCount() == 7;
            }
        });

        ArrayAdapter<?> adapter = (ArrayAdapter<?>) list.getAdapter();
        List<String> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is identified by the simple class name of its value, so renaming a row
            // class changes the expected string.
            types.add(adapter.getItem(i).getValue().getClass().getSimpleName());
        }
        // Expected order is a day header, then that day's offers, then the next day's header and
        // offers.
        assertEquals("[OfferDateItem, TelcoOfferItem, StandartOfferWithBgItem, OfferDateItem, FeedItem,"
                + " OfferMgmWithoutImageItem, UniqueOfferWithBgItem]", types.toString());
    }

    @Test
    public void aClosedChannelScreenStopsFollowingSdkEvents() {
        // CallbackManager is a singleton shared by all tests, so the count taken before the screen
        // opens is the baseline, not zero. The list comes from the private field "callbacks" by
        // reflection, so renaming that field breaks the test.
        List<?> callbacks = ReflectionHelpers.getField(CallbackManager.getInstance(), "callbacks");
        int registered = callbacks.size();
        ChannelViewModel channel = new ChannelViewModel();
        channel.setId("ch-1");

        // The activity is taken through setup, pause, stop and destroy.
        Robolectric.buildActivity(ChannelItemActivity.class,
                ChannelItemActivity.newIntent(RuntimeEnvironment.getApplication(), channel)).setup().pause().stop().destroy();

        // An equal size means every callback the screen registered was removed by the time it was
        // destroyed.
        assertEquals(registered, callbacks.size());
    }
}
