/*
 * Checks CometClient against an in-process Jetty server that runs the CometD servlet on a free
 * local port. A server extension records the gms_user header of each handshake request and the
 * transcriptPosition of each connect that carries an ext. It puts them in blocking queues that the
 * test polls with time limits. The test starts the client and waits for onConnect, then waits
 * until the chat channel has a subscriber. It publishes one message there and expects the handler
 * to receive it. Each test gets its own server, stopped afterwards.
 */
package com.solrevik.button.stories.assistance.client;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.ServerChannel;
import org.cometd.bayeux.server.ServerMessage;
import org.cometd.bayeux.server.ServerSession;
import org.cometd.bayeux.client.ClientSessionChannel;
import org.cometd.server.CometdServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The support chat's CometD connection against a CometD server on this machine: the client
 * handshakes with the gms_user header, reports the connection, sends its transcript position with
 * every connect and hands the messages of the chat channel to its handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CometClientTest {

    private Server server;
    private BayeuxServer bayeux;
    private String url;
    /**
     * Blocking queues, because the extension adds from server threads while the test polls; a
     * missing header is queued as an empty string, so the poll sees the handshake and the equality
     * check fails instead of the poll timing out.
     */
    private final BlockingQueue<String> gmsUsers = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object> transcriptPositions = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = new Server();
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port; the real port is read after start to build the
        // URL.
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(server, "/", ServletContextHandler.SESSIONS);
        ServletHolder cometd = new ServletHolder(new CometdServlet());
        // Init order 1 starts the servlet together with the server, so the BayeuxServer attribute
        // is already set when it is read right after start().
        cometd.setInitOrder(1);
        context.addServlet(cometd, "/cometd/*");
        server.start();
        bayeux = (BayeuxServer) context.getServletContext().getAttribute(BayeuxServer.ATTRIBUTE);
        bayeux.addExtension(new BayeuxServer.Extension.Adapter() {
            @Override
            public boolean rcvMeta(ServerSession from, ServerMessage.Mutable message) {
                if ("/meta/handshake".equals(message.getChannel())) {
                    // getContext() gives the transport context of the message being handled, so
                    // the header read is the one sent with this handshake request.
                    String header = bayeux.getContext().getHeader("gms_user");
                    gmsUsers.add(header == null ? "" : header);
                } else if ("/meta/connect".equals(message.getChannel()) && message.getExt() != null) {
                    transcriptPositions.add(message.getExt().get("transcriptPosition"));
                }
                // Returning true lets every meta message through unchanged; the extension only
                // observes.
                return true;
            }
        });
        url = "http://127.0.0.1:" + connector.getLocalPort() + "/cometd";
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void connectsAndReceivesChatMessages() throws Exception {
        final CountDownLatch connected = new CountDownLatch(1);
        final BlockingQueue<Message> messages = new LinkedBlockingQueue<>();
        // The 5 given here must come back as the string "5" in the connect's ext, so the client
        // sends its transcript position as text, not as a number.
        CometClient client = new CometClient(new CometHandler() {
            @Override
            public void onConnect() {
                connected.countDown();
            }

            @Override
            public void onConnectError() {
            }

            @Override
            public void onDisconnect() {
            }

            @Override
            public void onMessage(ClientSessionChannel channel, Message message) {
                messages.add(message);
            }
        }, 5);

        client.start(url, "gms-user-1");

        // Ten-second limits keep a connection that never comes up from hanging the test.
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        assertTrue(client.isConnected());
        assertEquals("gms-user-1", gmsUsers.poll(5, TimeUnit.SECONDS));
        assertEquals("5", transcriptPositions.poll(5, TimeUnit.SECONDS));

        // A message published before the client subscribes would not reach it, so the test waits
        // for a subscriber first.
        ServerChannel channel = waitForSubscriber("/_genesys");
        Map<String, Object> data = Collections.<String, Object>singletonMap("message", "hello");
        // A null sender session and null id publish the data as coming from the server.
        channel.publish(null, data, null);

        // poll returns null after ten seconds without a message; the next line then fails with a
        // NullPointerException rather than an assertion.
        Message message = messages.poll(10, TimeUnit.SECONDS);
        assertEquals("/_genesys", message.getChannel());
        assertEquals("hello", message.getDataAsMap().get("message"));

        client.disconnect();
    }

    /**
     * Checks every 50 ms for up to ten seconds until the channel exists and has a subscriber;
     * getChannel gives null while no one has created the channel.
     */
    private ServerChannel waitForSubscriber(String channelName) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ServerChannel channel = bayeux.getChannel(channelName);
            if (channel != null && !channel.getSubscribers().isEmpty()) {
                return channel;
            }
            Thread.sleep(50);
        }
        // An AssertionError reports the timeout as a test failure that names the channel.
        throw new AssertionError("No subscriber on " + channelName);
    }
}
