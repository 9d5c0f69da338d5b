package com.jaldatro.veon.sdk.dagger.components;

/**
 * A base interface for all dagger components.
 */
public interface VeonComponent {
}
