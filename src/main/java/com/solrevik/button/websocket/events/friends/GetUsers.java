/*
 * Builds a type 17 request listing seq strings under key seqs. The setters return void, so they
 * cannot be chained, and build is a separate call.
 */
package com.solrevik.button.websocket.events.friends;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class GetUsers extends ButtonEvent {
	private static final int TYPE = 17;

	private GetUsers(ObjectNode header, ObjectNode payload) {
		super(header, payload, TYPE);
	}

	public static class Builder {
		private String[] seqs;

		public GetUsers build(int requestId) {
			GetUsers getUsers = null;

			// Returns null for a null or zero-length array. A one-element array from withOneSeq
			// always passes, even when that element is null.
			if (seqs != null && seqs.length != 0) {
				ObjectNode header = ButtonEventHelper.generateHeader(TYPE, requestId);
				ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
				ButtonEvent.setStringArray(body, "seqs", seqs);
				getUsers = new GetUsers(header, body);
			}

			return getUsers;
		}

		public void withOneSeq(String seq) {
			this.seqs = new String[]{seq};
		}

		public void withSeqs(String[] seqs) {
			this.seqs = seqs;
		}
	}
}
