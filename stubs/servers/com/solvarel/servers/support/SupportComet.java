/*
 * Stand-in for the support chat's CometD server, for the host runs (build-tools/start.sh): the served CometD server
 * (cometd-java-server on Jetty) over Conscrypt's TLS with servers.p12, on a local port that the chat's URLs name (the
 * app's CometClient connects with Jetty's own client, which does not go through the JVM's proxy).
 */
package com.solvarel.servers.support;

import com.solvarel.servers.LocalServers;

import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.LocalSession;
import org.cometd.bayeux.server.ServerChannel;
import org.cometd.bayeux.server.ServerMessage;
import org.cometd.bayeux.server.ServerSession;
import org.cometd.server.CometdServlet;
import org.cometd.server.DefaultSecurityPolicy;
import org.conscrypt.Conscrypt;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ssl.SslSelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each CometD session belongs to the user its handshake names in the gms_user header (CometClient sends it with
 * every request); the chat's events go to that user's sessions on the chat channel, the ones a user missed while
 * not subscribed when the user subscribes.
 */
final class SupportComet {

    static final String CHANNEL = "/_genesys";
    private static final String USER = "gms_user";

    interface Subscriber {
        void subscribed(String gmsUser);
    }

    private final Server server = new Server();
    private final SslSelectChannelConnector connector;
    private BayeuxServer bayeux;
    private LocalSession sender;

    SupportComet() throws Exception {
        // Conscrypt's TLS, as the other stand-ins serve: the JDK's would sign with the security provider the app puts
        // first in this JVM (BaseApplication), whose signer the JDK's TLS cannot use
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(LocalServers.DIR, "servers.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        context.init(keys.getKeyManagers(), null, new SecureRandom());
        SslContextFactory tls = new SslContextFactory();
        tls.setSslContext(context);
        connector = new SslSelectChannelConnector(tls);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
    }

    /** Starts the server with its CometD servlet under path; returns the port. */
    int start(String path, final Subscriber subscriber) throws Exception {
        ServletContextHandler context = new ServletContextHandler(server, "/", ServletContextHandler.SESSIONS);
        ServletHolder cometd = new ServletHolder(new CometdServlet());
        cometd.setInitOrder(1);
        context.addServlet(cometd, path + "/*");
        server.start();
        bayeux = (BayeuxServer) context.getServletContext().getAttribute(BayeuxServer.ATTRIBUTE);
        bayeux.setSecurityPolicy(new DefaultSecurityPolicy() {
            @Override
            public boolean canHandshake(BayeuxServer server, ServerSession session, ServerMessage message) {
                if (session.isLocalSession()) {
                    return true;
                }
                String user = server.getContext().getHeader(USER);
                if (user != null) {
                    session.setAttribute(USER, user);
                }
                return user != null && super.canHandshake(server, session, message);
            }
        });
        bayeux.createIfAbsent(CHANNEL);
        bayeux.getChannel(CHANNEL).addListener(new ServerChannel.SubscriptionListener() {
            @Override
            public void subscribed(ServerSession session, ServerChannel channel) {
                subscriber.subscribed((String) session.getAttribute(USER));
            }

            @Override
            public void unsubscribed(ServerSession session, ServerChannel channel) {
            }
        });
        sender = bayeux.newLocalSession("support");
        sender.handshake();
        return connector.getLocalPort();
    }

    /** Hands the chat server's response to the user's sessions on the chat channel; false if none is subscribed. */
    boolean deliver(String gmsUser, Map<String, Object> response) {
        boolean delivered = false;
        for (ServerSession session : bayeux.getChannel(CHANNEL).getSubscribers()) {
            if (gmsUser.equals(session.getAttribute(USER))) {
                session.deliver(sender.getServerSession(), CHANNEL, Collections.singletonMap("message", response), null);
                delivered = true;
            }
        }
        return delivered;
    }
}
