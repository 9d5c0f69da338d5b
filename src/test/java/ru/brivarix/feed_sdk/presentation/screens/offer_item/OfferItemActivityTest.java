/*
 * Robolectric tests that drive the offer details screen, and the feedback screens it opens,
 * against a local MockWebServer. setUp installs a dispatcher that answers by path prefix, so the
 * screen's many requests can arrive in any order. It then hands the started server to
 * FeedSdkTestSupport.initSdk, and tearDown shuts the server down. Each test builds
 * OfferItemActivity from newIntent and polls the main looper with FeedSdkTestSupport.awaitMain
 * until the loaded state shows. It then calls activity callbacks or clicks views, and checks the
 * adapter, the window's text or the recorded requests. takeRequestTo lets those checks find one
 * request among all the others the screen sends.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ru.brivarix.feed_sdk.CallbackManager;
import ru.brivarix.feed_sdk.FeedSdkTestSupport;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.data.model.OfferItem;
import ru.brivarix.feed_sdk.presentation.adapter.base.ArrayAdapter;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.QrCodeItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views.RedirectInviteView;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.video.ExoPlayerHelper;
import ru.brivarix.feed_sdk.utils.PluralsHelper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback.BaseFeedBackAnswerItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferItemActivityTest {

    /**
     * A new server for each test. offerJson reads its port, so it can only build a body once start
     * has run.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // A dispatcher instead of enqueued responses, because the screen fires offer, promocode,
        // subscriber-count, favorite and feedback calls in no fixed order. Each request is matched
        // by path prefix, and anything unmatched gets a 404, including the /media/ URLs.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/v1.2/feed/o-1")) {
                    return new MockResponse().setBody(offerJson());
                }
                // The query must carry campaignId camp-1 and packageId pkg-1, copied from the
                // dynamicQr promocode block in offerJson. The code QR-777 sent back is what the
                // first test expects on its QrCodeItem.
                if (path.startsWith("/v1.2/promocode?campaignId=camp-1&packageId=pkg-1")) {
                    return new MockResponse().setBody("{\"id\":\"e1\",\"code\":\"QR-777\",\"packageId\":\"pkg-1\",\"isUsed\":\"false\"}");
                }
                // Offer o-2 is an mgm offer whose redirect is an invite link. The invitation POST
                // is matched here too and gets the same body back; the test reads only the
                // recorded request.
                if (path.startsWith("/v1.2/feed/o-2") || path.startsWith("/v1.2/mgm/user-1/invitation")) {
                    return new MockResponse().setBody(FeedSdkTestSupport.offer("o-2", "offer", "mgm", "2020-03-02T10:00:00+03:00", "",
                            false, FeedSdkTestSupport.channel("ch-1", "Shop", false, false, 3),
                            "\"redirect\":{\"type\":\"link\",\"typeLink\":\"invite\",\"text\":\"Invite friends\"}"));
                }
                // Offer o-3 has a button redirect with alias get-it and haveFixedPosition true.
                // The callback test checks that both values reach the host.
                if (path.startsWith("/v1.2/feed/o-3")) {
                    return new MockResponse().setBody(FeedSdkTestSupport.offer("o-3", "feedItem", "standart", "2020-03-02T10:00:00+03:00", "",
                            false, FeedSdkTestSupport.channel("ch-1", "Shop", false, false, 3),
                            "\"redirect\":{\"type\":\"button\",\"alias\":\"get-it\",\"haveFixedPosition\":true,\"text\":\"Get it\"}"));
                }
                // 7 differs from the 3 passed to channel(), so the subscriber test can tell the
                // freshly loaded count from the value that came with the offer.
                if (path.startsWith("/v1.2/channels/ch-1/subscribers/count")) {
                    return new MockResponse().setBody("7");
                }
                // Feedback and favorite calls get an empty 200; the tests check only what was
                // sent.
                if (path.startsWith("/v1.2/user/user-1/feedback") || path.startsWith("/v1.2/favorites/user/user-1/item/o-")) {
                    return new MockResponse().setResponseCode(200);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        // The server must be listening before initSdk is given it.
        server.start();
        FeedSdkTestSupport.initSdk(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds the o-1 body with every optional block the details screen renders: an HTML
     * description, one 2Cols extra parameter, a dynamic QR promocode, an external link, a video,
     * one audio track and two feedback questions. Only q1 allows free input. The media URLs point
     * at this server, which answers them with 404.
     */
    private String offerJson() {
        String media = "http://127.0.0.1:" + server.getPort() + "/media/";
        return FeedSdkTestSupport.offer("o-1", "feedItem", "standart", "2020-03-02T10:00:00+03:00", "", false,
                FeedSdkTestSupport.channel("ch-1", "Shop", false, false, 3),
                "\"description\":\"Full <b>text</b>\","
                        + "\"extraParameters\":[{\"sort\":1,\"alias\":\"p1\",\"title\":\"Internet\",\"type\":\"2Cols\",\"value\":\"10 GB\",\"description\":\"per month\"}],"
                        + "\"promocode\":{\"type\":\"dynamicQr\",\"campaignId\":\"camp-1\",\"packageId\":\"pkg-1\"},"
                        + "\"redirect\":{\"type\":\"link\",\"typeLink\":\"extUrl\",\"url\":\"" + media + "site\",\"text\":\"Open site\"},"
                        + "\"video\":{\"url\":\"" + media + "v.mp4\",\"image\":\"\"},"
                        + "\"audio\":[{\"name\":\"Song\",\"artist\":\"Band\",\"duration\":\"180\",\"album\":{\"name\":\"LP\",\"image\":\"\",\"year\":\"2019\"},"
                        + "\"files\":[{\"src\":\"" + media + "s.mp3\",\"type\":\"mp3\"}]}],"
                        + "\"feedback\":{\"isReviewed\":false,\"questions\":["
                        + "{\"id\":\"q1\",\"question\":\"Too expensive\",\"annotation\":\"What price suits you?\",\"inputEnabled\":true},"
                        + "{\"id\":\"q2\",\"question\":\"Not interesting\",\"inputEnabled\":false}]}");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void offerScreenShowsTheOfferPlaysItsVideoAndAnAnsweredQuestionSendsTheFeedback() throws Exception {
        Intent intent = OfferItemActivity.newIntent(RuntimeEnvironment.getApplication(), "o-1", OfferSDK.OfferSource.SIMPLE_OFFERS_SCREEN);
        OfferItemActivity activity = Robolectric.buildActivity(OfferItemActivity.class, intent).setup().get();
        final RecyclerView details = activity.findViewById(R.id.recycler_view_detail_items);
        // The adapter is filled only after the offer response arrives, so a non-empty adapter
        // marks the end of loading.
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.getAdapter() != null && details.getAdapter().getItemCount() > 0;
            }
        });

        // Collects the simple class name of each item's value so the whole ordered layout can be
        // checked in one assertion. It also picks out the QR item on the way.
        List<String> types = new ArrayList<>();
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) details.getAdapter();
        QrCodeItem qrCode = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object value = adapter.getItem(i).getValue();
            types.add(value.getClass().getSimpleName());
            if (value instanceof QrCodeItem) {
                qrCode = (QrCodeItem) value;
            }
        }
        // Ten items in this fixed order. Index 5 is the ExtraParameterColumns item read next, and
        // index 6 is the CoverImageItem whose play control is clicked below.
        assertEquals("[TitleItem, ShortDescriptionItem, FullDescriptionItem, AudioTrackItem, QrCodeItem,"
                + " ExtraParameterColumns, CoverImageItem, ExternalLinkItem, SubscribeItem, FeedbackItemUnreviewed]", types.toString());
        assertNotNull(qrCode);
        assertEquals("QR-777", qrCode.getCode());
        assertEquals("Internet", ((ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.ExtraParameterColumns)
                adapter.getItem(5).getValue()).getTitle());

        // Scrolls the cover image into the laid-out range before its play control is clicked.
        details.scrollToPosition(6);
        // Clicking iv_play on the cover item should start the video. Success is read from the
        // shared ExoPlayerHelper instance's playWhenReady flag, not from any view.
        activity.onItemViewClicked((ItemView<OfferDetailsItem>) adapter.getItem(6), R.id.iv_play);
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ExoPlayerHelper.getInstance().getPlayWhenReady();
            }
        });

        // Ends the negative feedback animation, which should open FeedbackAnswersActivity.
        // getNextStartedActivity consumes that intent, and the intent is then used to build the
        // answers screen.
        activity.onAnimationNegativeFinished(null);
        Intent answersIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackAnswersActivity.class.getName(), answersIntent.getComponent().getClassName());

        FeedbackAnswersActivity answers = Robolectric.buildActivity(FeedbackAnswersActivity.class, answersIntent).setup().get();
        RecyclerView answerList = answers.findViewById(R.id.rv_list);
        ArrayAdapter<?> answerAdapter = (ArrayAdapter<?>) answerList.getAdapter();
        // Two questions give three rows here. Clicking row 2 with view id 0 must send only q2's
        // text.
        assertEquals(3, answerAdapter.getItemCount());
        answers.onItemViewClicked((ItemView<BaseFeedBackAnswerItem>) answerAdapter.getItem(2), 0);

        // The feedback POST may follow other requests from the same screen, so it is found by path
        // rather than by position.
        RecordedRequest feedback = takeRequestTo("/v1.2/user/user-1/feedback");
        String body = feedback.getBody().readUtf8();
        // Each check passes the body as the failure message, so a failed match prints what was
        // actually sent.
        assertTrue(body, body.contains("\"answers\":[\"Not interesting\"]"));
        assertTrue(body, body.contains("\"positive\":false"));
        assertTrue(body, body.contains("\"innerId\":\"o-1\""));
        // The result screen opens only after the feedback call returns. peekNextStartedActivity
        // polls without consuming, so the intent is still there for getNextStartedActivity below.
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(answers).peekNextStartedActivity() != null;
            }
        });
        assertEquals(FeedbackResultActivity.class.getName(),
                shadowOf(answers).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void inviteButtonSendsTheInvitation() throws Exception {
        Intent intent = OfferItemActivity.newIntent(RuntimeEnvironment.getApplication(), "o-2", OfferSDK.OfferSource.CHANNEL_SCREEN);
        OfferItemActivity activity = Robolectric.buildActivity(OfferItemActivity.class, intent).setup().get();
        final RecyclerView details = activity.findViewById(R.id.recycler_view_detail_items);
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An exact count of 3 is needed, because the invite view is read from index 2
                // straight after.
                return details.getAdapter() != null && details.getAdapter().getItemCount() == 3;
            }
        });
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) details.getAdapter();
        ItemView<OfferDetailsItem> invite = (ItemView<OfferDetailsItem>) adapter.getItem(2);
        assertTrue(invite instanceof RedirectInviteView);

        // Passing the invite button's id makes the activity treat this as a tap on that button.
        activity.onItemViewClicked(invite, R.id.text_button_invite);

        RecordedRequest invitation = takeRequestTo("/v1.2/mgm/user-1/invitation");
        assertEquals("POST", invitation.getMethod());
        // A POST whose JSON body holds only offerID, with the value the test expects for inner id
        // o-2.
        assertEquals("{\"offerID\":\"o-2-id\"}", invitation.getBody().readUtf8());
    }

    @Test
    public void savePressedOnTheDetailsPageSavesTheOffer() throws Exception {
        Intent intent = OfferItemActivity.newIntent(RuntimeEnvironment.getApplication(), "o-1", OfferSDK.OfferSource.CHANNEL_SCREEN);
        OfferItemActivity activity = Robolectric.buildActivity(OfferItemActivity.class, intent).setup().get();
        final RecyclerView details = activity.findViewById(R.id.recycler_view_detail_items);
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The Save label appears only once its row has been bound, so the wait is on the
                // view itself rather than on the item count.
                return details.findViewById(R.id.text_favorite) != null;
            }
        });

        // a user taps the word Save: the control it is part of
        View save = details.findViewById(R.id.text_favorite);
        assertEquals("Save", ((TextView) save).getText().toString());
        // Starts from the label itself, which is used if it is already clickable.
        while (!save.isClickable()) {
            save = (View) save.getParent();
        }
        save.performClick();

        // Saving o-1 must POST to its favorites item path.
        RecordedRequest saved = takeRequestTo("/v1.2/favorites/user/user-1/item/o-1");
        assertEquals("POST", saved.getMethod());
    }

    @Test
    public void aSavedOfferReachesTheHostWithItsRedirectsAliasAndFixedPlace() throws Exception {
        // Filled by the host callback; the wait further down ends as soon as the first offer
        // arrives.
        final List<OfferItem> changed = new ArrayList<>();
        CallbackManager.Callback<OfferItem> host = new CallbackManager.Callback<OfferItem>() {
            @Override
            public void onResult(OfferItem offerItem) {
                changed.add(offerItem);
            }
        };
        CallbackManager.getInstance().registerOfferCallback(host);
        Intent intent = OfferItemActivity.newIntent(RuntimeEnvironment.getApplication(), "o-3", OfferSDK.OfferSource.CHANNEL_SCREEN);
        OfferItemActivity activity = Robolectric.buildActivity(OfferItemActivity.class, intent).setup().get();
        final RecyclerView details = activity.findViewById(R.id.recycler_view_detail_items);
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.findViewById(R.id.text_favorite) != null;
            }
        });
        View save = details.findViewById(R.id.text_favorite);
        while (!save.isClickable()) {
            save = (View) save.getParent();
        }
        save.performClick();
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !changed.isEmpty();
            }
        });
        CallbackManager.getInstance().unregisterOfferCallback(host);

        // Both redirect values come from o-3's JSON. The test checks that they survive into the
        // OfferItem passed to the host after saving.
        assertEquals("get-it", changed.get(0).getData().getRedirectEntity().getAlias());
        assertTrue(changed.get(0).getData().getRedirectEntity().isHaveFixedPosition());
    }

    @Test
    public void theOfferPageShowsTheSubscriberCountItLoads() throws Exception {
        Intent intent = OfferItemActivity.newIntent(RuntimeEnvironment.getApplication(), "o-1", OfferSDK.OfferSource.CHANNEL_SCREEN);
        final OfferItemActivity activity = Robolectric.buildActivity(OfferItemActivity.class, intent).setup().get();
        // A separate presenter is attached to the activity so the test can call it directly.
        // subscribe runs before loadData, so results have a view to reach.
        final OfferItemPresenter presenter = new OfferItemPresenter(activity, activity);
        activity.setPresenter(presenter);
        presenter.subscribe();
        presenter.loadData("o-1");
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 3 is the last argument given to channel() for o-1. Reaching it means the offer's
                // channel data has been applied.
                return presenter.getSubscribersCount() == 3;
            }
        });

        // Fetches /channels/ch-1/subscribers/count, which the dispatcher answers with 7.
        presenter.loadSubscribersCount();
        // The expected label is built with PluralsHelper itself, so the check follows whatever
        // plural form it picks for 7.
        final String seven = PluralsHelper.getSubscribersText(activity, 7);
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasText(activity.getWindow().getDecorView(), seven);
            }
        });
    }

    @Test
    public void anInterruptedStoragePermissionRequestSaysThePermissionIsNotGranted() throws Exception {
        Intent intent = OfferItemActivity.newIntent(RuntimeEnvironment.getApplication(), "o-1", OfferSDK.OfferSource.CHANNEL_SCREEN);
        final OfferItemActivity activity = Robolectric.buildActivity(OfferItemActivity.class, intent).setup().get();
        final RecyclerView details = activity.findViewById(R.id.recycler_view_detail_items);
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.getAdapter() != null && details.getAdapter().getItemCount() > 0;
            }
        });

        // the screen's request for the storage permission (789), answered with empty arrays as an
        // interrupted request is
        activity.onRequestPermissionsResult(789, new String[0], new int[0]);

        // The message may be shown in any view of the window, so the whole decor tree is searched.
        final String notGranted = activity.getString(R.string.permission_not_granted);
        FeedSdkTestSupport.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasText(activity.getWindow().getDecorView(), notGranted);
            }
        });
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly, including
     * TextView subclasses. It returns false when nothing matches or the tree holds no TextView.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes recorded requests in arrival order and drops any whose path lacks the prefix. Dropped
     * requests are consumed, so a later call cannot find them. Each wait lasts up to 5 seconds; if
     * nothing arrives, the assertion fails and names the prefix.
     */
    private RecordedRequest takeRequestTo(String pathPrefix) throws InterruptedException {
        while (true) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull("no request to " + pathPrefix, request);
            if (request.getPath().startsWith(pathPrefix)) {
                return request;
            }
        }
    }
}
