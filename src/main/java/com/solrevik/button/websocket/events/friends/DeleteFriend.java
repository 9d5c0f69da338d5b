/*
 * Builds a delete-friend event of type 25 whose body holds a single recipient under key to, set
 * through withToSeq.
 */
package com.solrevik.button.websocket.events.friends;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class DeleteFriend extends ButtonEvent {
	private static final int TYPE = 25;

	private DeleteFriend(ObjectNode header, ObjectNode payload) {
		super(header, payload, TYPE);
	}

	public static class Builder {
		/**
		 * The field has package access, so classes in this package can set it without withToSeq.
		 */
		String toSeq;

		public Builder withToSeq(String toSeq) {
			this.toSeq = toSeq;
			return this;
		}

		/**
		 * Yields null for a null or empty toSeq, so no event is made without a recipient.
		 */
		public DeleteFriend build(int requestId) {
			DeleteFriend deleteFriend = null;
			if (!TextUtils.isEmpty(toSeq)) {
				ObjectNode header = ButtonEventHelper.generateHeader(TYPE, requestId);
				ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
				body.put("to", toSeq);
				deleteFriend = new DeleteFriend(header, body);
			}
			return deleteFriend;
		}

		/**
		 * Skips that recipient check and sends the header with an empty body.
		 */
		public ButtonEvent buildEmpty(int requestId) {
			ObjectNode header = ButtonEventHelper.generateHeader(TYPE, requestId);
			ObjectNode message = new ObjectNode(JsonNodeFactory.instance);
			return new DeleteFriend(header, message);
		}
	}
}
