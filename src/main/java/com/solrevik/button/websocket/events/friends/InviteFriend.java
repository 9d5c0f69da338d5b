/*
 * Builds an invite-friend event of type 23 carrying one recipient under key to. withTo returns
 * void, so the builder is filled and built in separate statements.
 */
package com.solrevik.button.websocket.events.friends;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class InviteFriend extends ButtonEvent {
	private static final int TYPE = 23;

	private InviteFriend(ObjectNode header, ObjectNode payload) {
		super(header, payload, TYPE);
	}

	public static class Builder {
		private String to;

		public InviteFriend build(int requestId) {
			InviteFriend inviteFriend = null;
			// A null or empty recipient makes build return null rather than an event.
			if (!TextUtils.isEmpty(to)) {
				ObjectNode header = ButtonEventHelper.generateHeader(TYPE, requestId);
				ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
				body.put("to", to);
				inviteFriend = new InviteFriend(header, body);
			}
			return inviteFriend;
		}

		public void withTo(String seq) {
			this.to = seq;
		}

		/**
		 * Header plus an empty body, whatever to holds.
		 */
		public ButtonEvent buildEmpty(int requestId) {
			ObjectNode header = ButtonEventHelper.generateHeader(TYPE, requestId);
			ObjectNode message = new ObjectNode(JsonNodeFactory.instance);
			return new InviteFriend(header, message);
		}
	}
}
