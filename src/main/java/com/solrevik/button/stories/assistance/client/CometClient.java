/*
 * Runs a CometD Bayeux client over long polling through a Jetty HttpClient and reports connection
 * changes and channel messages to a CometHandler. The constructor builds and starts the Jetty
 * client with protocols limited to TLSv1.2 and a fixed pool of daemon threads. start creates the
 * Bayeux client once, registers meta-channel listeners and an extension, then handshakes. A
 * successful handshake subscribes to the shared channel, whose messages go straight to the
 * handler. The extension stamps the current transcript position onto every connect and disconnect
 * message, and setTranscriptPosition changes the value later messages carry.
 */
package com.solrevik.button.stories.assistance.client;

import android.text.TextUtils;

import com.jaldatro.common.timber.Timber;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSession;
import org.cometd.bayeux.client.ClientSessionChannel;
import org.cometd.client.BayeuxClient;
import org.cometd.client.transport.ClientTransport;
import org.cometd.client.transport.LongPollingTransport;
import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;

import static com.solrevik.button.stories.assistance.client.GenesysVocabulary.GENESYS_CHANNEL;
import static com.solrevik.button.stories.assistance.client.GenesysVocabulary.GMS_USER;
import static com.solrevik.button.stories.assistance.client.GenesysVocabulary.TRANSCRIPT_POSITION;

class CometClient {

    private static final String[] APPROVED_CIPHER_SUITES = new String[]{};
    private static final String[] EXCLUDED_PROTOCOLS = new String[]{"SSLv2Hello", "SSLv3"};
    private static final String[] INCLUDED_PROTOCOLS = new String[]{"TLSv1.2"};
    /**
     * Minimum and maximum are equal, so the pool stays at exactly five threads.
     */
    private static final int THREADS_COUNT = 5;
    /**
     * Milliseconds, as Jetty's setConnectTimeout expects.
     */
    private static final int CONNECT_TIMEOUT = 15000;

    private final CometHandler handler;
    private BayeuxClient bayeuxClient;
    private final ClientSessionChannel.MessageListener messageListener;
    /**
     * Result of the last connect reply; the /meta/connect listener compares old and new values so
     * onConnect fires only on a change.
     */
    private boolean connected = false;
    private HttpClient httpClient;
    private int transcriptPosition;

    CometClient(CometHandler handler, int initialTranscriptPosition) {
        this.handler = handler;
        this.transcriptPosition = initialTranscriptPosition;
        httpClient = createJettyClient();
        // Kept as one instance so disconnect can unsubscribe the same listener object that was
        // subscribed.
        this.messageListener = new ClientSessionChannel.MessageListener() {
            @Override
            public void onMessage(ClientSessionChannel channel, Message message) {
                if (handler != null) {
                    handler.onMessage(channel, message);
                }
            }
        };
    }

    private HttpClient createJettyClient() {
        SslContextFactory sslContextFactory = new SslContextFactory(false) {
            @Override
            public void customize(SSLEngine sslEngine) {
                final SSLParameters sslParams = sslEngine.getSSLParameters();

                sslEngine.setSSLParameters(sslParams);

                if (getWantClientAuth()) {
                    sslEngine.setWantClientAuth(getWantClientAuth());
                }

                if (getNeedClientAuth()) {
                    sslEngine.setNeedClientAuth(getNeedClientAuth());
                }
                // the enabled suites, with no legacy triple-DES suite beside them, as CipherSwapFactory does for the same server
                Set<String> cipherSuites = new LinkedHashSet<>(Arrays.asList(sslEngine.getEnabledCipherSuites()));
                cipherSuites.addAll(Arrays.asList(selectCipherSuites(sslEngine.getEnabledCipherSuites(), sslEngine.getSupportedCipherSuites())));
                sslEngine.setEnabledCipherSuites(cipherSuites.toArray(new String[0]));
                sslEngine.setEnabledProtocols(selectProtocols(sslEngine.getEnabledProtocols(), sslEngine.getSupportedProtocols()));
            }
        };

        sslContextFactory.setIncludeCipherSuites(APPROVED_CIPHER_SUITES);
        sslContextFactory.addExcludeProtocols(EXCLUDED_PROTOCOLS);
        sslContextFactory.setIncludeProtocols(INCLUDED_PROTOCOLS);

        HttpClient httpClient = new HttpClient(sslContextFactory);
        httpClient.setConnectTimeout(CONNECT_TIMEOUT);
        QueuedThreadPool threadPool = new QueuedThreadPool();
        threadPool.setMinThreads(THREADS_COUNT);
        threadPool.setMaxThreads(THREADS_COUNT);
        threadPool.setDaemon(true);
        threadPool.setName("JettyHttpClient");
        httpClient.setThreadPool(threadPool);

        // A start failure is rethrown unchecked, so the constructor fails and no CometClient is
        // created.
        try {
            httpClient.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return httpClient;
    }

    public void start(final String longPollingUrl, final String gmsUser) {
        Timber.tag("Support chat").i("Comet start");
        // When already connected, onConnect is reported at once and no new handshake is sent.
        if (bayeuxClient != null && bayeuxClient.isConnected()) {
            if (handler != null) {
                handler.onConnect();
            }
        } else {
            // The Bayeux client is built only on the first start, so the url and gmsUser from that
            // first call stay in effect for later calls.
            if (bayeuxClient == null) {
                final Map<String, Object> options = new HashMap<>();
                ClientTransport transport = new LongPollingTransport(options, httpClient) {
                    @Override
                    protected void customize(org.eclipse.jetty.client.ContentExchange exchange) {
                        super.customize(exchange);
                        // Every long-polling exchange carries the user header when gmsUser is
                        // non-empty.
                        if (!TextUtils.isEmpty(gmsUser)) {
                            Timber.tag("Support chat").d("Comet added %s: %s header.", GMS_USER, gmsUser);
                            exchange.addRequestHeader(GMS_USER, gmsUser);
                        }
                    }
                };
                bayeuxClient = new BayeuxClient(longPollingUrl, transport);
                // Listeners and the extension are attached before the handshake so its reply and
                // the first connect are already handled.
                addListeners();
                addExtensions();
            }
            if (!bayeuxClient.isHandshook()) {
                bayeuxClient.handshake();
            }
        }
    }

    private void addListeners() {
        bayeuxClient.batch(new Runnable() {
            @Override
            public void run() {
                bayeuxClient.getChannel("/meta/handshake").addListener(new ClientSessionChannel.MessageListener() {
                    @Override
                    public void onMessage(ClientSessionChannel channel, Message message) {
                        // Subscriptions are made only after a successful handshake; a failed one
                        // is reported as onConnectError.
                        if (message.isSuccessful()) {
                            Timber.tag("Support chat").d("Comet handshake successful");
                            addSubscriptions();
                        } else {
                            Timber.tag("Support chat").e("Comet handshake did not succeed.");
                            if (handler != null) {
                                Timber.tag("Support chat").i("Comet handshake error");
                                handler.onConnectError();
                            }
                        }
                    }
                });

                bayeuxClient.getChannel("/meta/connect").addListener(new ClientSessionChannel.MessageListener() {
                    @Override
                    public void onMessage(ClientSessionChannel channel, Message message) {
                        if (message.isSuccessful()) {
                            // A successful connect reply arriving after the client is disconnected
                            // is reported as a disconnect.
                            if (bayeuxClient.isDisconnected()) {
                                if (handler != null) {
                                    Timber.tag("Support chat").i("ON DISCONNECT");
                                    handler.onDisconnect();
                                }
                            } else {
                                // Example: connected is false and a successful reply arrives, so
                                // onConnect fires once; further successful replies fire nothing.
                                boolean wasConnected = connected;
                                connected = message.isSuccessful();
                                if (!wasConnected && connected) {
                                    if (handler != null) {
                                        Timber.tag("Support chat").i("ON CONNECT");
                                        handler.onConnect();
                                    }
                                } else if (wasConnected && !connected) {
                                    if (handler != null) {
                                        Timber.tag("Support chat").i("ON DISCONNECT");
                                        handler.onDisconnect();
                                    }
                                }
                            }
                        } else {
                            // Reported only when previously connected, and the flag is then
                            // cleared, so repeated failures give a single onConnectError and
                            // failures before the first connect give none.
                            if (handler != null && connected) {
                                connected = false;
                                handler.onConnectError();
                            }
                            Timber.tag("Support chat").i("Comet connect error %s", message);
                        }
                    }

                });

                bayeuxClient.getChannel("/meta/disconnect").addListener(new ClientSessionChannel.MessageListener() {
                    @Override
                    public void onMessage(ClientSessionChannel channel, Message message) {
                        if (message.isSuccessful()) {
                            Timber.tag("Support chat").i("Message disconnect");
                            // Cleared without a callback, so the next successful connect reply
                            // fires onConnect again.
                            connected = false;
                        }
                    }
                });
            }
        });
    }

    private void addSubscriptions() {
        bayeuxClient.batch(new Runnable() {
            @Override
            public void run() {
                final ClientSessionChannel genesysChannel = bayeuxClient.getChannel(GENESYS_CHANNEL);
                genesysChannel.subscribe(messageListener);
            }
        });
    }

    private void addExtensions() {
        bayeuxClient.addExtension(new ClientSession.Extension.Adapter() {
            @Override
            public boolean sendMeta(ClientSession session, Message.Mutable message) {
                String channelId = message.getChannel();
                // Only connect and disconnect messages are stamped; the value goes as a string,
                // for example 12 becomes "12".
                if ("/meta/disconnect".equals(channelId)
                        || "/meta/connect".equals(channelId)) {
                    Timber.tag("Support chat").d("Inserting %s %d", TRANSCRIPT_POSITION, transcriptPosition);
                    // getExt(true) creates the ext map when the message has none.
                    Map<String, Object> ext = message.getExt(true);
                    ext.put(TRANSCRIPT_POSITION, Integer.toString(transcriptPosition));
                }
                // Returning true lets every meta message continue unchanged apart from the stamp.
                return true;
            }
        });
    }

    public void disconnect() {
        // Does nothing if start was never called or the client is already disconnected.
        if (bayeuxClient != null && !bayeuxClient.isDisconnected()) {
            bayeuxClient.getChannel(GENESYS_CHANNEL).unsubscribe(messageListener);
            bayeuxClient.disconnect();
        }
    }

    public boolean isConnected() {
        // False before the first start.
        return bayeuxClient != null && bayeuxClient.isConnected();
    }

    void setTranscriptPosition(int TranscriptPosition) {
        // Takes effect on the next connect or disconnect message the extension stamps.
        this.transcriptPosition = TranscriptPosition;
    }
}
