package com.jaldatro.veon.sdk.dagger.components;

import dagger.MapKey;

/**
 * A map key annotation for bindings of
 * {@link com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder} implementations, keyed by component type.
 */
@MapKey
public @interface VeonComponentKey {
    /**
     * Map key for builder multibindings; Dagger rejects two bindings under the same component
     * class.
     */
    Class<? extends VeonComponent> value();
}
