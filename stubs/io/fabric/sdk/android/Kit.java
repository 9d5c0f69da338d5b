/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android, not served by the registry): the base of the
 * kits handed to Fabric.with. Written from the project's callers.
 */
package io.fabric.sdk.android;

/**
 * A service started by {@link Fabric#with(android.content.Context, Kit...)}.
 */
public abstract class Kit {
}
