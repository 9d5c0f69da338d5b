/*
 * Builds the outgoing accept-friend event for event type 24. The Builder collects the recipient,
 * the sender and an accept flag. build pairs a header from ButtonEventHelper for the given request
 * id with a JSON body holding those three fields.
 */
package com.solrevik.button.websocket.events.friends;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.solrevik.button.websocket.events.ButtonEventHelper;

public class AcceptFriend extends ButtonEvent {
	private static final int TYPE = 24;
	
	private AcceptFriend(ObjectNode header, ObjectNode payload) {
		super(header, payload, TYPE);
	}
	
	public static class Builder {
		private String to;
		private String from;
		private boolean accept;
		
		/**
		 * Never returns null. If to or from was never set, it is written as a JSON null, and
		 * accept defaults to false when withAccept is not called.
		 */
		public AcceptFriend build(int requestId) {
			ObjectNode header = ButtonEventHelper.generateHeader(TYPE, requestId);
			ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
			body.put("to", to);
			body.put("from", from);
			body.put("accept", accept);
			
			return new AcceptFriend(header, body);
		}
		
		public Builder withFrom(String seq) {
			this.from = seq;
			return this;
		}
		
		public Builder withTo(String seq) {
			this.to = seq;
			return this;
		}
		
		public Builder withAccept(boolean accept){
			this.accept=accept;
			return this;
		}

		/**
		 * Uses the same header as build but an empty body, ignoring any fields already set on the
		 * builder.
		 */
		public ButtonEvent buildEmpty(int requestId) {
			ObjectNode header = ButtonEventHelper.generateHeader(TYPE, requestId);
			ObjectNode message = new ObjectNode(JsonNodeFactory.instance);
			return new AcceptFriend(header, message);
		}
	}
}
