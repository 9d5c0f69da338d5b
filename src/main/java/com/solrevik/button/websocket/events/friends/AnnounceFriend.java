/*
 * Event of type 22 that carries no header or payload, only its type.
 */
package com.solrevik.button.websocket.events.friends;

import com.solrevik.button.websocket.events.ButtonEvent;

public class AnnounceFriend extends ButtonEvent {
	public AnnounceFriend() {
		super(null, null, TYPE);
	}

	private static final int TYPE = 22;
}
