package com.solrevik.button.stories;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.websocket.Config;

import org.msgpack.jackson.dataformat.MessagePackFactory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

import static org.robolectric.Shadows.shadowOf;

/**
 * The messaging server for a test of the started app: a local wss server at the host the app's websocket Config
 * names, answering every request with a successful reply (whose response the test may give per message type), and
 * the app's NetworkService, to which the service requests the app starts are handed as Android would.
 */
public final class LocalMessagingServer {

    private static final ObjectMapper MSGPACK = new ObjectMapper(new MessagePackFactory());

    private final MockWebServer server = new MockWebServer();
    private final Map<Integer, ObjectNode> responses = new ConcurrentHashMap<>();
    /** The message types of the requests received, in order. */
    public final List<Integer> received = new CopyOnWriteArrayList<>();
    private ServiceController<NetworkService> service;
    private int startId;

    /**
     * Run before the app starts (@BeforeClass): on the test JVM, OkHttp takes its platform from the first security
     * provider, which the app sets to one that OkHttp cannot take the trust manager of the app's socket factory from.
     */
    public static void useConscryptForOkHttp() {
        System.setProperty("okhttp.platform", "conscrypt");
    }

    public LocalMessagingServer() throws Exception {
        LocalHttps.serve(server);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new Replies());
            }
        });
        server.start();
        Config.getConfig().setServerHost("localhost:" + server.getPort());
    }

    /** The response the replies to requests of this message type carry. */
    public ObjectNode respond(int messageType) {
        ObjectNode response = new ObjectNode(JsonNodeFactory.instance);
        responses.put(messageType, response);
        return response;
    }

    /**
     * Hands the NetworkService requests the app started to the service and lets the main looper (and the app's
     * clock) run, until done holds or 20 s have passed.
     */
    public boolean runUntil(Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.call() && System.nanoTime() < end) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (next.getComponent() != null
                        && NetworkService.class.getName().equals(next.getComponent().getClassName())) {
                    if (service == null) {
                        service = Robolectric.buildService(NetworkService.class, next).create();
                    }
                    service.withIntent(next).startCommand(0, ++startId);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return done.call();
    }

    public void shutdown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        server.shutdown();
        LocalHttps.restore();
    }

    private final class Replies extends WebSocketListener {
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, reason);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            try {
                MappingIterator<JsonNode> values = MSGPACK.readerFor(JsonNode.class).readValues(bytes.toByteArray());
                JsonNode header = values.next();
                int type = header.path("msg_type").asInt();
                received.add(type);
                ObjectNode replyHeader = new ObjectNode(JsonNodeFactory.instance);
                replyHeader.put("request_id", header.path("request_id").asInt());
                replyHeader.put("msg_type", 4);
                ObjectNode replyBody = new ObjectNode(JsonNodeFactory.instance);
                replyBody.put("result", true);
                ObjectNode response = responses.get(type);
                replyBody.set("response", response != null ? response : new ObjectNode(JsonNodeFactory.instance));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(MSGPACK.writeValueAsBytes(replyHeader));
                out.write(MSGPACK.writeValueAsBytes(replyBody));
                webSocket.send(ByteString.of(out.toByteArray()));
            } catch (Exception e) {
                webSocket.close(1011, e.toString());
            }
        }
    }
}
