package com.solrevik.button.utils;

/**
 * A shared no-op, usable wherever a non-null Runnable is required.
 */
public class EmptyRunnable implements Runnable {

	public static final Runnable INSTANCE = new EmptyRunnable();

	@Override
	public void run() {
		//do nothing, this is a useful stub
	}

}
