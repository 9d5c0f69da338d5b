/*
 * Reads an array of seq/msisdn pairs from a websocket payload and passes each valid pair to
 * MsisdnProcessor.processNewMsisdn. All pairs are handled inside a single database transaction
 * through DatabaseOperationHelper.handleInTransaction.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.jaldatro.common.timber.Timber;

public class UserMsisdnProcessor implements Processor {
    @Override
    public void process(final Context appContext, ButtonEvent event, final JsonNode node, Object... additional) {
        DatabaseOperationHelper.handleInTransaction(appContext, new Runnable() {
            @Override
            public void run() {
                doProcess(appContext, node);
            }
        });
    }

    private void doProcess(Context appContext, JsonNode node) {
        if (node == null) {
            Timber.d("UserMsisdnProcessor null node");
            return;
        }

        JsonNode msisdnsNode = node.path("msisdns");
        // A missing or non-array "msisdns" field ends processing without changes.
        if (!msisdnsNode.isArray()) {
            Timber.d("UserMsisdnProcessor missed MSISDNS node");
            return;
        }

        ArrayNode msisdnsArrayNode = (ArrayNode) msisdnsNode;
        int size = msisdnsArrayNode.size();
        for (int i = 0 ; i < size ; i++) {
            JsonNode currentNode = msisdnsArrayNode.get(i);
            JsonNode seqNode = currentNode.path("seq");
            // An entry is used only when both seq and msisdn are textual; other entries are
            // skipped silently and the loop continues.
            if (seqNode.isTextual()) {
                JsonNode msisdnNode = currentNode.path("msisdn");
                if (msisdnNode.isTextual()) {
                    String seq = seqNode.asText();
                    String msisdn = msisdnNode.asText();
                    MsisdnProcessor.processNewMsisdn(appContext, seq, msisdn);
                }
            }
        }
    }
}
