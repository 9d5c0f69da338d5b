/*
 * Runs the websocket manager against an in-process mock server that upgrades one request and
 * answers msgpack frames. Each frame holds two msgpack values, a header and then a body, and the
 * server replies with msg_type 4 and the request id it was sent. This lets the tests check reply
 * matching, a state update that stores friends, a message pushed by the server, instant failure
 * without a connection, and the state after a refused upgrade. Each test first resets the database
 * singleton and main-user cache, and afterwards stops reconnecting, disconnects and shuts the
 * server down.
 */
package com.solrevik.button.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.common.BEMessageItemReceived;
import com.solrevik.button.eventbus.common.network.BENetworkConnectionChanged;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.Reply;
import com.solrevik.button.websocket.events.Typing;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.jackson.dataformat.MessagePackFactory;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebsocketManagerTest {

    /**
     * One mapper serves both the server side and the tests; reading with readValues takes several
     * concatenated values from one frame.
     */
    private static final ObjectMapper MSGPACK = new ObjectMapper(new MessagePackFactory());

    /**
     * JUnit builds a new instance for each test, so each test gets its own server and manager.
     */
    private final MockWebServer server = new MockWebServer();
    private final WebsocketManager manager = new WebsocketManager();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // DaoManager is a process singleton; each Robolectric test has a fresh database file.
        Field daoManager = DaoManager.class.getDeclaredField("daoManager");
        daoManager.setAccessible(true);
        Field inited = DaoManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.setBoolean(daoManager.get(null), false);
        // Drops the cached main user so one left by an earlier test is not used.
        UserItemRepository.resetMainUserItem();
    }

    @After
    public void tearDown() throws Exception {
        // Reconnection is stopped before the disconnect and the server is shut down last, so no
        // test leaves a retry or a live socket behind.
        manager.stopReconnect();
        manager.disconnect();
        server.shutdown();
    }

    /** The server's end of the connection, to push events on. */
    private static final AtomicReference<WebSocket> SERVER_SOCKET = new AtomicReference<>();

    /** The server side: answers every event with a reply to its request id, echoing its chat id. */
    private static final class ReplyingServer extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Kept so tests can push frames to the client; each new upgrade overwrites it, so a
            // test reads it only after its own connect().
            SERVER_SOCKET.set(webSocket);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Echoing the close completes the closing handshake from the server side.
            webSocket.close(code, reason);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            try {
                // The first value is the header with request_id and msg_type, the second is the
                // body.
                MappingIterator<JsonNode> values = MSGPACK.readerFor(JsonNode.class).readValues(bytes.toByteArray());
                JsonNode header = values.next();
                JsonNode body = values.next();
                ObjectNode replyHeader = new ObjectNode(JsonNodeFactory.instance);
                replyHeader.put("request_id", header.get("request_id").asInt());
                // Every reply has msg_type 4 and the request id of the frame it answers; the first
                // test checks the reply reaches the listener sent with that id.
                replyHeader.put("msg_type", 4);
                ObjectNode replyBody = new ObjectNode(JsonNodeFactory.instance);
                replyBody.put("result", true);
                ObjectNode response = replyBody.putObject("response");
                // A msg_type 66 request gets a friends list with one friend and ts 5000; any other
                // type gets its body's chat_id echoed back, or an empty string when the body has
                // no such field, since path on an absent field yields an empty text.
                if (header.get("msg_type").asInt() == 66) {
                    response.put("ts", 5000L);
                    ObjectNode friend = response.putObject("friends").putArray("friends").addObject();
                    friend.put("seq", "ann");
                    friend.put("msisdn", "393331234567");
                } else {
                    response.put("chat_id", body.path("chat_id").asText());
                }
                // Header and body are written back to back into one binary frame, the same layout
                // read above.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(MSGPACK.writeValueAsBytes(replyHeader));
                out.write(MSGPACK.writeValueAsBytes(replyBody));
                webSocket.send(ByteString.of(out.toByteArray()));
            } catch (Exception e) {
                // Any read or write failure closes the socket with 1011, the WebSocket status for
                // an unexpected server condition, and the exception text, so the client sees a
                // close instead of silence.
                webSocket.close(1011, e.toString());
            }
        }
    }

    /**
     * Queues one upgrade answered by the replying server, starts it, points the manager at it and
     * connects, then returns the recorded upgrade so callers can check its path and headers.
     */
    private RecordedRequest connect() throws Exception {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new ReplyingServer()));
        server.start();

        WebsocketManager.InitParams params = new WebsocketManager.InitParams();
        params.url = "ws://" + server.getHostName() + ":" + server.getPort() + "/bud";
        assertTrue(manager.init(context, params, null));
        assertTrue(manager.connect());

        // Waits up to 10 seconds for the upgrade to reach the server, then polls the connected
        // flag up to 200 times at 25 ms, about 5 seconds.
        RecordedRequest upgrade = server.takeRequest(10, TimeUnit.SECONDS);
        // with no user on the device there is no login step
        for (int i = 0; i < 200 && !manager.isConnected(); i++) {
            Thread.sleep(25);
        }
        assertTrue(manager.isConnected());
        return upgrade;
    }

    @Test
    public void connectsToTheConfiguredHostAndMatchesRepliesToRequests() throws Exception {
        RecordedRequest upgrade = connect();
        // The client must ask for the msgpack subprotocol in the upgrade.
        assertEquals("/bud", upgrade.getPath());
        assertEquals("msgpack", upgrade.getHeader("sec-websocket-protocol"));

        UserItem me = new UserItem();
        me.setSeq("me");
        UserItem ann = new UserItem();
        ann.setSeq("ann");
        // The request id comes from the manager and must come back in the reply, along with the
        // chat id the server echoes.
        Typing typing = new Typing.Builder().withFromUser(me).withToUsers(Collections.singletonList(ann))
                .withConversationExtId("chat-42").build(manager.getRequestId());

        final CountDownLatch answered = new CountDownLatch(1);
        final AtomicReference<ButtonEvent> answer = new AtomicReference<>();
        // The listener runs on another thread, so the latch hands the reply to the test thread,
        // waiting at most 10 seconds.
        manager.send(typing, new WebsocketManager.ResponseListener() {
            @Override
            public void response(ButtonEvent responseEvent) {
                answer.set(responseEvent);
                answered.countDown();
            }
        });
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        Reply reply = (Reply) answer.get();
        assertEquals(typing.getRequestId(), reply.getRequestId());
        assertTrue(reply.isResult());
        assertEquals("chat-42", reply.getResponse().path("chat_id").asText());
    }

    @Test
    public void stateUpdateStoresTheServersFriends() throws Exception {
        connect();
        final CountDownLatch completed = new CountDownLatch(1);
        // The stored friend can only come from the server's msg_type 66 branch, so the update must
        // send that type over the live connection.
        UpdateStateManager.getInstance().updateState(context, manager, new AtomicInteger(),
                new UpdateStateManager.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        completed.countDown();
                    }
                });
        // the reply is applied on the database thread, whose delays run on the test clock
        for (int i = 0; i < 100 && completed.getCount() > 0; i++) {
            // Each round moves the database looper's clock on by 600 ms, then waits up to 50 ms of
            // real time for the latch, for at most 100 rounds.
            shadowOf(DatabaseOperationHelper.HANDLER.getLooper()).idleFor(Duration.ofMillis(600));
            completed.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, completed.getCount());

        UserItem ann = UserItemRepository.getUserItemForSeq(context, "ann");
        // The friend is stored with state 1 and its msisdn as the phone number, and the update is
        // recorded as done once.
        assertEquals(Integer.valueOf(1), ann.getUserState());
        assertEquals("393331234567", ann.getPhoneNumber());
        assertTrue(UpdateStateManager.getInstance().isUpdatedOnce(context));
    }

    @Test
    public void requestWithoutConnectionFailsAtOnce() throws Exception {
        final AtomicReference<ButtonEvent> answer = new AtomicReference<>();
        // No connect() has run, so the manager has no socket; the listener is called before send
        // returns, which is why the answer is read without waiting.
        Typing typing = new Typing.Builder().buildEmpty(manager.getRequestId());
        manager.send(typing, new WebsocketManager.ResponseListener() {
            @Override
            public void response(ButtonEvent responseEvent) {
                answer.set(responseEvent);
            }
        });
        Reply reply = (Reply) answer.get();
        assertFalse(reply.isResult());
        assertEquals("No connection", reply.getError());
        assertFalse(manager.isConnected());
    }

    @Test
    public void failedConnectionWithoutReconnectEndsDisconnectedWhenTheNetworkReturns() throws Exception {
        // The server answers the upgrade with 404, so the handshake fails.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        WebsocketManager.InitParams params = new WebsocketManager.InitParams();
        params.url = "ws://" + server.getHostName() + ":" + server.getPort() + "/bud";
        // No connect() call follows; init alone is expected to reach RECONNECTION after the failed
        // attempt, within about 5 seconds.
        assertTrue(manager.init(context, params, null));
        for (int i = 0; i < 200 && manager.getState() != WebsocketManager.WebSocketManagerState.RECONNECTION; i++) {
            Thread.sleep(25);
        }
        assertEquals(WebsocketManager.WebSocketManagerState.RECONNECTION, manager.getState());

        // A network-up event in that state must leave the manager DISCONNECTED, checked right
        // after the call without any wait.
        manager.on(new BENetworkConnectionChanged(true));
        assertEquals(WebsocketManager.WebSocketManagerState.DISCONNECTED, manager.getState());
    }

    /** EventBus calls subscribers of public classes only. */
    public static final class Received {
        /**
         * Holds the last posted event in an atomic reference, since delivery may come from another
         * thread.
         */
        final AtomicReference<BEMessageItemReceived> event = new AtomicReference<>();

        @Subscribe
        public void onEvent(BEMessageItemReceived received) {
            event.set(received);
        }
    }

    @Test
    public void messagePushedByTheServerIsStoredAndPosted() throws Exception {
        // connect() runs before the main user is stored, because its wait counts on there being no
        // login step.
        connect();
        UserItem me = new UserItem();
        me.setSeq("me");
        me.setIsMainUser(true);
        PreferencesHelper.getPreferences(context).edit()
                .putLong(UserItemRepository.MAIN_USER_ID, UserItemRepository.insert(context, me)).commit();
        Received subscriber = new Received();
        EventBus.getDefault().register(subscriber);
        try {
            ObjectNode header = new ObjectNode(JsonNodeFactory.instance);
            // The pushed frame carries no request_id, so it answers no pending request.
            header.put("msg_type", 5);
            ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
            body.put("msg_id", "message-9");
            body.put("chat_id", "p2p_ann_me");
            body.put("from", "ann");
            body.put("to", "me");
            body.put("ts", 1_700_000_000_000L);
            body.putObject("message").put("type", "text").put("text", "hello from ann");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(MSGPACK.writeValueAsBytes(header));
            out.write(MSGPACK.writeValueAsBytes(body));
            SERVER_SOCKET.get().send(ByteString.of(out.toByteArray()));
            // Each round runs 100 ms of the database looper's clock and sleeps 50 ms, up to 100
            // rounds, until the subscriber holds the event.
            for (int i = 0; i < 100 && subscriber.event.get() == null; i++) {
                shadowOf(DatabaseOperationHelper.HANDLER.getLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
        } finally {
            // Unregistering in finally keeps this subscriber off the default bus for later tests
            // even when the push throws.
            EventBus.getDefault().unregister(subscriber);
        }

        BEMessageItemReceived received = subscriber.event.get();
        MessageItem stored = MessageItemRepository.getMessageItemWithExtId(context, "message-9");
        assertEquals("hello from ann", stored.getText());
        // The message is stored with state 5 and its ts as the date, and the event carries the
        // stored row's id, its conversation id and the sender's user id.
        assertEquals(Integer.valueOf(5), stored.getState());
        assertEquals(1_700_000_000_000L, stored.getDate().getTime());
        assertEquals(stored.getId().longValue(), received.getMessageId());
        assertEquals(stored.getConversationId().longValue(), received.getChatId());
        assertEquals(UserItemRepository.getUserItemForSeq(context, "ann").getId().longValue(), received.getUserId());
    }
}
