/*
 * Drives the channels list fragment against a MockWebServer with queued responses. It checks how
 * the fragment groups channels, how subscribing changes the rows, and which results reach the
 * host. Each test hosts the fragment in a bare AppCompatActivity with a generated container id and
 * shows it with COMMIT_NOW so it can be found by its tag. It then waits on the main looper until
 * the list has the expected row count. Responses are queued in the order requests are made, row
 * shape is read as the value class names of the adapter items, and callback registration is
 * counted through the CallbackManager's private list.
 */
package ru.brivarix.feed_sdk.presentation.screens.channels;

import android.app.Application;
import android.support.annotation.Nullable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ru.brivarix.feed_sdk.CallbackManager;
import ru.brivarix.feed_sdk.FeedSdkTestSupport;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.data.model.ChannelItem;
import ru.brivarix.feed_sdk.presentation.adapter.base.ArrayAdapter;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.BaseChannelListItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelsListFragmentTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        FeedSdkTestSupport.initSdk(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void channelsAreListedAndSubscribingMovesAChannelToTheSubscribedOnes() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        int containerId = View.generateViewId();
        container.setId(containerId);
        activity.setContentView(container);
        final List<ChannelItem> changed = new ArrayList<>();
        // A host callback records each channel the SDK reports as changed, so the test can see the
        // subscription result.
        OfferSDK.getInstance().getCallbackManager().registerChannelCallback(new CallbackManager.Callback<ChannelItem>() {
            @Override
            public void onResult(@Nullable ChannelItem result) {
                changed.add(result);
            }
        });
        // Bravo is unsubscribed with 4 subscribers; Alpha is subscribed with 10.
        server.enqueue(new MockResponse().setBody("["
                + FeedSdkTestSupport.channel("ch-b", "Bravo", false, false, 4)
                + "," + FeedSdkTestSupport.channel("ch-a", "Alpha", false, true, 10) + "]"));

        // With COMMIT_NOW the test can look the fragment up by its tag and read its view on the
        // following lines.
        String tag = OfferSDK.getInstance().showChannelsList(activity.getSupportFragmentManager(), containerId,
                OfferSDK.CommitStrategy.COMMIT_NOW);
        ChannelsListFragment fragment = (ChannelsListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        final RecyclerView list = fragment.getView().findViewById(R.id.rv_list);
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 4;
            }
        });
        // The two channels differ in subscription state and land in two groups, each headed by a
        // separator.
        assertEquals("[ChannelSubscribeSeparator, ChannelListItem, ChannelSubscribeSeparator, ChannelListItem]", types(list).toString());
        // The first queued response answered the page-1 channel load.
        assertEquals("/v1.2/channels/?page=1&pageSize=100&userId=user-1", server.takeRequest().getPath());

        // 201 is queued before the click so the subscribe request gets an accepted answer.
        server.enqueue(new MockResponse().setResponseCode(201));
        // Position 3 is the last row and holds Bravo; the subscribe request below names ch-b.
        ItemView<BaseChannelListItem> bravo = (ItemView<BaseChannelListItem>) ((ArrayAdapter<?>) list.getAdapter()).getItem(3);
        // The click on the follow button is simulated by calling the fragment's handler directly
        // with that view's id.
        fragment.onItemViewClicked(bravo, R.id.channel_follow_view);
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions must hold: the host heard of the change and the list was
                // rebuilt. Waiting on only one could assert before the other happened.
                return !changed.isEmpty() && types(list).contains("ChannelListDivider");
            }
        });

        // This is the second request, after the load taken above: the subscription POST, with the
        // user in both the path and the query.
        RecordedRequest subscribe = server.takeRequest();
        assertEquals("POST", subscribe.getMethod());
        assertEquals("/v1.2/channels/ch-b/subscriptions/user-1?userId=user-1", subscribe.getPath());
        // With both channels subscribed they share one group: a single separator, then the two
        // rows split by a divider.
        assertEquals("[ChannelSubscribeSeparator, ChannelListItem, ChannelListDivider, ChannelListItem]", types(list).toString());
        assertEquals("ch-b", changed.get(0).getId());
        assertTrue(changed.get(0).isSubscribed());
        // The reported channel is subscribed and its count went from 4 to 5.
        assertEquals(5, changed.get(0).getSubscribersCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRefusedSubscriptionIsNotReportedToTheHost() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        int containerId = View.generateViewId();
        container.setId(containerId);
        activity.setContentView(container);
        final List<ChannelItem> changed = new ArrayList<>();
        OfferSDK.getInstance().getCallbackManager().registerChannelCallback(new CallbackManager.Callback<ChannelItem>() {
            @Override
            public void onResult(@Nullable ChannelItem result) {
                changed.add(result);
            }
        });
        server.enqueue(new MockResponse().setBody("[" + FeedSdkTestSupport.channel("ch-b", "Bravo", false, false, 4) + "]"));
        String tag = OfferSDK.getInstance().showChannelsList(activity.getSupportFragmentManager(), containerId,
                OfferSDK.CommitStrategy.COMMIT_NOW);
        final ChannelsListFragment fragment = (ChannelsListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        final RecyclerView list = fragment.getView().findViewById(R.id.rv_list);
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });

        // A 500 answer makes the server refuse the subscription.
        server.enqueue(new MockResponse().setResponseCode(500));
        fragment.onItemViewClicked((ItemView<BaseChannelListItem>) ((ArrayAdapter<?>) list.getAdapter()).getItem(0),
                R.id.channel_follow_view);
        // The two takes consume the channel load and the refused POST, so the refusal has been
        // served before the wait below.
        server.takeRequest();
        server.takeRequest();
        // the list follows the subscription event either way; the host hears only of accepted ones
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // An extra idle runs any work still queued on the main thread, so a late host callback
        // would be caught by the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        // A refused subscription must not reach the host callback.
        assertTrue(changed.isEmpty());
    }

    @Test
    public void aRowsSubscribeButtonIsDisabledWhileItsRequestRuns() {
        ChannelsListFragment fragment = showOneChannel();

        // Row 0's button is disabled, and the idle lets any update queued on the main looper reach
        // the view before it is read.
        fragment.toggleSubscribeButtonEnabled(false, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(followView(fragment).isEnabled());
    }

    @Test
    public void aRowsSubscribeButtonIsEnabledAgainOnRequest() {
        ChannelsListFragment fragment = showOneChannel();

        fragment.toggleSubscribeButtonEnabled(false, 0);
        // The later call wins: enabling after disabling leaves the button enabled.
        fragment.toggleSubscribeButtonEnabled(true, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(followView(fragment).isEnabled());
    }

    @Test
    public void aRemovedChannelListStopsFollowingSubscriptionEvents() {
        // The baseline is taken before the fragment exists, because the singleton may already hold
        // callbacks from earlier tests.
        int callbacks = sdkEventCallbacks();
        ChannelsListFragment fragment = showOneChannel();

        // commitNow removes the fragment synchronously, so its teardown has run before the count
        // is read again.
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();

        // The count returns to the baseline only if the fragment unregistered every callback it
        // added.
        assertEquals(callbacks, sdkEventCallbacks());
    }

    private static int sdkEventCallbacks() {
        // Reads the private "callbacks" list of the CallbackManager singleton by reflection, so
        // renaming that field breaks these tests.
        return ReflectionHelpers.<List<?>>getField(CallbackManager.getInstance(), "callbacks").size();
    }

    /**
     * Hosts the list with one unsubscribed channel, Bravo, and returns once its single row is
     * shown. The load request is left on the server unread.
     */
    private ChannelsListFragment showOneChannel() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        server.enqueue(new MockResponse().setBody("[" + FeedSdkTestSupport.channel("ch-b", "Bravo", false, false, 4) + "]"));
        String tag = OfferSDK.getInstance().showChannelsList(activity.getSupportFragmentManager(), container.getId(),
                OfferSDK.CommitStrategy.COMMIT_NOW);
        ChannelsListFragment fragment = (ChannelsListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        final RecyclerView list = fragment.getView().findViewById(R.id.rv_list);
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        return fragment;
    }

    private static View followView(ChannelsListFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_list);
        // Looks up the follow button inside the view holder at position 0, which exists only once
        // that row has been laid out.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.channel_follow_view);
    }

    private static List<String> types(RecyclerView list) {
        // Lists the simple class name of each row's value in adapter order, the form the
        // assertions compare.
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) list.getAdapter();
        List<String> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItem(i).getValue().getClass().getSimpleName());
        }
        return types;
    }
}
