/*
 * Builds a cancel-invite event of type 53. The Builder takes a recipient and an optional type
 * string, and build turns them into a request-id header plus a JSON body.
 */
package com.solrevik.button.websocket.events.friends;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class CancelInviteFriend extends ButtonEvent {
	private static final int TYPE = 53;

	private CancelInviteFriend(ObjectNode header, ObjectNode payload) {
		super(header, payload, TYPE);
	}

	public static class Builder {
		private String to;
		private String type;

		/**
		 * Returns null when to is null or empty, so callers must check the result before sending.
		 * Otherwise the body always has to, and has type only when that string is non-empty.
		 */
		public CancelInviteFriend build(int requestId) {
			CancelInviteFriend cancelInviteFriend = null;
			if (!TextUtils.isEmpty(to)) {
				ObjectNode header = ButtonEventHelper.generateHeader(TYPE, requestId);
				ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
				body.put("to", to);
				if (!TextUtils.isEmpty(type)) {
					body.put("type", type);
				}
				cancelInviteFriend = new CancelInviteFriend(header, body);
			}
			return cancelInviteFriend;
		}

		public Builder withTo(String seq) {
			this.to = seq;
			return this;
		}

		public Builder withType(String type) {
			this.type = type;
			return this;
		}

		/**
		 * Sends the header with an empty body, skipping the check that build makes on to.
		 */
		public ButtonEvent buildEmpty(int requestId) {
			ObjectNode header = ButtonEventHelper.generateHeader(TYPE, requestId);
			ObjectNode message = new ObjectNode(JsonNodeFactory.instance);
			return new CancelInviteFriend(header, message);
		}
	}
}
