/*
 * Runs TopUpHistoryServiceImpl against a MockWebServer through the TopUpHistoryApi client that
 * ApiServiceProvider builds. The immediate scheduler makes each call finish before it returns.
 * loadTopUpHistoryList must run first. getSortedHistoryList then gives what that load kept, sorted
 * oldest first, or an empty list after a failed load.
 */
package com.jaldatro.veon.sdk.finance.history;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.finance.history.models.HistoryItem;
import com.jaldatro.veon.sdk.finance.psp.network.ApiServiceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Past top-ups of a line, loaded from a local history API.
 */
public class TopUpHistoryServiceImplTest {

    private MockWebServer mServer;
    private TopUpHistoryServiceImpl mService;

    @Before
    public void setUp() throws IOException {
        mServer = new MockWebServer();
        mServer.start();
        // The interceptor passes each request on unchanged, and the service's base URL is the
        // server's root.
        mService = new TopUpHistoryServiceImpl(ApiServiceProvider.createService(TopUpHistoryApi.class, new Interceptor() {
            @Override
            public Response intercept(final Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        }, mServer.url("/").toString()), Schedulers.immediate());
    }

    @After
    public void tearDown() throws IOException {
        mServer.shutdown();
    }

    @Test
    public void listsTheLineTopUpsOldestFirst() throws InterruptedException {
        // Entries arrive newest first: 20 at timestamp 1765800000000 comes before 5.5 at
        // 1764500000000, so sorting has to reverse them.
        mServer.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"entries\":["
                + "{\"amount\":20,\"timestamp\":1765800000000,\"currency\":\"EUR\"},"
                + "{\"amount\":5.5,\"timestamp\":1764500000000,\"currency\":\"EUR\"}]}"));

        // toList().single() blocks until the load's state stream completes, so the history is
        // stored before it is read below.
        mService.loadTopUpHistoryList("line-7").toList().toBlocking().single();
        final List<HistoryItem> history = mService.getSortedHistoryList().toBlocking().single();

        assertEquals(2, history.size());
        assertEquals(5.5, history.get(0).getAmount(), 0);
        assertEquals(20, history.get(1).getAmount(), 0);
        // The line id travels as a Line-Id header, not in the path.
        assertEquals("line-7", mServer.takeRequest().getHeader("Line-Id"));
    }

    @Test
    public void failedLoadGivesAnErrorAndAnEmptyHistory() {
        mServer.enqueue(new MockResponse().setResponseCode(503));

        final List<State> states = mService.loadTopUpHistoryList("line-7").toList().toBlocking().single();

        // Only the last state is checked, so any earlier states, such as a start, are allowed.
        assertTrue(states.get(states.size() - 1) instanceof FetchingError);
        assertTrue(mService.getSortedHistoryList().toBlocking().single().isEmpty());
    }
}
