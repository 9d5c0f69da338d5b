/*
 * Builds a type 67 request that carries an array of seq strings under key seqs, written by
 * ButtonEvent.setStringArray.
 */
package com.solrevik.button.websocket.events.friends;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class GetMsisdns extends ButtonEvent {
	private static final int TYPE = 67;

	private GetMsisdns(ObjectNode header, ObjectNode payload) {
		super(header, payload, TYPE);
	}

	public static class Builder {
		private String[] seqs;

		public Builder withSeqs(String[] seqs) {
			this.seqs = seqs;
			return this;
		}

		public GetMsisdns build(int requestId) {
			GetMsisdns getMsisdns = null;

			// Only a null array yields null. An empty array is not rejected here and is passed on
			// to setStringArray, unlike GetUsers, which returns null for it.
			if (seqs != null) {
				ObjectNode header = ButtonEventHelper.generateHeader(TYPE, requestId);
				ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
				ButtonEvent.setStringArray(body, "seqs", seqs);
				getMsisdns = new GetMsisdns(header, body);
			}

			return getMsisdns;
		}
	}
}
