/*
 * Builds an undelete-friend event of type 26 whose body lists recipients as a JSON array under key
 * to, where DeleteFriend sends a single string.
 */
package com.solrevik.button.websocket.events.friends;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class UndeleteFriend extends ButtonEvent {
	private static final int TYPE = 26;

	private UndeleteFriend(ObjectNode header, ObjectNode payload) {
		super(header, payload, TYPE);
	}

	public static class Builder {
		/**
		 * The field has package access, so it can be set within the package without withToSeqs.
		 */
		String[] toSeqs;

		public Builder withToSeqs(String[] toSeq) {
			this.toSeqs = toSeq;
			return this;
		}

		public UndeleteFriend build(int requestId) {
			UndeleteFriend deleteFriend = null;
			// Only a null array yields null. An empty array gives an empty to list, and null
			// elements become JSON nulls in it.
			if (toSeqs != null) {
				ArrayNode toSeqsArray = new ArrayNode(JsonNodeFactory.instance);
				for (String s : toSeqs) {
					toSeqsArray.add(s);
				}
				ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
				body.set("to", toSeqsArray);
				ObjectNode header = ButtonEventHelper.generateHeader(TYPE, requestId);
				deleteFriend = new UndeleteFriend(header, body);
			}
			return deleteFriend;
		}

		/**
		 * Header with an empty body, whatever toSeqs holds.
		 */
		public ButtonEvent buildEmpty(int requestId) {
			ObjectNode header = ButtonEventHelper.generateHeader(TYPE, requestId);
			ObjectNode message = new ObjectNode(JsonNodeFactory.instance);
			return new UndeleteFriend(header, message);
		}
	}
}
