package com.jaldatro.veon.sdk.dagger.components;

/**
 * A base interface for all dagger component builders.
 */
public interface VeonComponentBuilder<T extends VeonComponent> {

    /**
     * The bound on T means only VeonComponent types can be built through this interface.
     */
    T build();

}
