/*
 * Builds a type 21 user search whose body carries email and name_prefix, each only when it was
 * set. With neither set, the body is empty but an event is still returned.
 */
package com.solrevik.button.websocket.events.friends;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class SearchUser extends ButtonEvent {
	private static final int TYPE = 21;

	private SearchUser(ObjectNode header, ObjectNode payload) {
		super(header, payload, TYPE);
	}

	public static class Builder {
		private String email;
		private String prefix;

		public SearchUser build(int requestId) {
			ObjectNode header = ButtonEventHelper.generateHeader(TYPE, requestId);
			ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
			if (email != null) {
				body.put("email", email);
			}
			if (prefix != null) {
				// The prefix goes out under key name_prefix, not prefix.
				body.put("name_prefix", prefix);
			}
			return new SearchUser(header, body);
		}

		/**
		 * These are void setters, so call them and then build as separate statements.
		 */
		public void withEmail(String email) {
			this.email = email;
		}

		public void withPrefix(String prefix) {
			this.prefix = prefix;
		}
	}
}
