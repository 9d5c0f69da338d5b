/*
 * Holds one string constant; the private constructor blocks any instantiation.
 */
package com.jaldatro.veon.sdk.finance.dagger;

public final class NamedProvidesConstants {

	public static final String SCHEDULER_IO = "scheduler_io";

	private NamedProvidesConstants() {
	}
}
