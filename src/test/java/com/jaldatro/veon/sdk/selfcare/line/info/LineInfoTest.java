/*
 * Tests LineInfoPresenter in plain JUnit against a local server, with LinesServiceImpl running on
 * Schedulers.immediate. The lines call returns line-3. Every other request records its Line-Id and
 * returns either SIM details or, while mFailSim is set, status 500. The test view feeds the
 * presenter two PublishSubjects, one for load and one for try-again, and every output appends to
 * mEvents. Pushing a value on a subject and then reading mEvents therefore checks what the
 * presenter emitted in response.
 */
package com.jaldatro.veon.sdk.selfcare.line.info;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.selfcare.SelfcareServer;
import com.solvarel.veon.common.lines.LineApi;
import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.LinesServiceImpl;
import com.solvarel.veon.common.lines.info.LineInfoPresenter;
import com.solvarel.veon.common.lines.info.LineInfoView;
import com.solvarel.veon.common.lines.model.LineInfo;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The line info screen's data: the SIM details of the first line, and trying again after an
 * error answer.
 */
public class LineInfoTest {

    private MockWebServer mServer;
    /**
     * Holds the Line-Id of each SIM request in order; lines requests are never added, so index 1
     * is always the second SIM request.
     */
    private final List<String> mSimRequestLines = new ArrayList<>();
    /**
     * The dispatcher reads this flag on each SIM request, so flipping it between calls changes
     * only the later answers.
     */
    private boolean mFailSim;
    private final PublishSubject<Void> mLoad = PublishSubject.create();
    private final PublishSubject<Void> mTryAgain = PublishSubject.create();
    private final List<Object> mEvents = new ArrayList<>();
    private Subscription mBinding;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/opco/v02/lines")) {
                    return new MockResponse().setBody("{\"lines\":[{\"lineId\":\"line-3\",\"msisdn\":\"3331234567\"}]}");
                }
                mSimRequestLines.add(request.getHeader("Line-Id"));
                return mFailSim ? new MockResponse().setResponseCode(500).setBody("{}")
                        : new MockResponse().setBody("{\"msisdn\":\"3331234567\",\"simType\":\"USIM\",\"PUK\":\"12345678\","
                        + "\"planActivationDate\":\"2025-01-10\",\"simExpirationDate\":\"2030-01-10\"}");
            }
        });
        mServer.start();
        // Schedulers.immediate is passed here and to the view collectors, and the tests read
        // mEvents right after onNext without waiting.
        LinesServiceImpl linesService = new LinesServiceImpl(SelfcareServer.api(mServer, LineApi.class), Schedulers.immediate());
        mBinding = new LineInfoPresenter(new LinesRepository(linesService), linesService).bind(new TestView());
    }

    @After
    public void tearDown() throws Exception {
        mBinding.unsubscribe();
        mServer.shutdown();
    }

    @Test
    public void simDetailsOfTheFirstLine() {
        // A Void subject takes null as its value.
        mLoad.onNext(null);

        assertEquals("line-3", mSimRequestLines.get(0));
        assertTrue(mEvents.get(0) instanceof FetchingStart);
        // Index 0 holds the start state and index 1 the loaded info.
        LineInfo info = (LineInfo) mEvents.get(1);
        assertEquals("3331234567", info.getMsisdn());
        assertEquals("USIM", info.getSimType());
        // The answer's PUK key is read back through getPuk.
        assertEquals("12345678", info.getPuk());
        assertEquals("2030-01-10", info.getSimExpirationDate());
    }

    @Test
    public void errorAnswerThenTryAgainLoadsTheSameLine() {
        mFailSim = true;
        mLoad.onNext(null);
        // The failed first load leaves its error at index 1, after the start state.
        assertTrue(mEvents.get(1) instanceof FetchingError);

        mFailSim = false;
        mTryAgain.onNext(null);
        // A second SIM request for line-3 shows that the retry reused the same line.
        assertEquals("line-3", mSimRequestLines.get(1));
        // The first attempt filled indexes 0 and 1, and the retry's info is expected at index 3.
        assertTrue(mEvents.get(3) instanceof LineInfo);
    }

    private <T> Func1<Observable<T>, Subscription> collect() {
        // Wraps mEvents::add through RxUi.ui on Schedulers.immediate, so every output of the view,
        // including both error streams, lands in the same list.
        return RxUi.ui(mEvents::add, Schedulers.immediate());
    }

    private final class TestView implements LineInfoView {
        @NotNull
        @Override
        public Observable<Void> loadLines() {
            return mLoad;
        }

        @NotNull
        @Override
        public Observable<Void> tryAgain() {
            return mTryAgain;
        }

        @NotNull
        @Override
        public Func1<Observable<FetchingError>, Subscription> getLinesError() {
            return collect();
        }

        @NotNull
        @Override
        public Func1<Observable<FetchingStart>, Subscription> getLineInfoStarted() {
            return collect();
        }

        @NotNull
        @Override
        public Func1<Observable<FetchingError>, Subscription> getLineInfoError() {
            return collect();
        }

        @NotNull
        @Override
        public Func1<Observable<LineInfo>, Subscription> getLineInfoCompleted() {
            return collect();
        }
    }
}
