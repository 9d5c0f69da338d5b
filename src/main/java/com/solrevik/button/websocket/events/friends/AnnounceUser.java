/*
 * Event of type 69 with a null header and payload, so only the type is carried.
 */
package com.solrevik.button.websocket.events.friends;

import com.solrevik.button.websocket.events.ButtonEvent;

public class AnnounceUser extends ButtonEvent {
	private static final int TYPE = 69;

	public AnnounceUser() {
		super(null, null, TYPE);
	}
}
