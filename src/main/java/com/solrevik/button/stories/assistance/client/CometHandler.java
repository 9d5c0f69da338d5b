/*
 * Callbacks through which CometClient reports connection changes, connect failures and each
 * message on its subscribed channel.
 */
package com.solrevik.button.stories.assistance.client;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;

public interface CometHandler {

    void onConnect();

    void onConnectError();

    void onDisconnect();

    void onMessage(ClientSessionChannel channel, Message message);
}
