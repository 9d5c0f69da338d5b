package com.solvarel.cms.dagger;

/**
 * A class that holds constants for our @Named in @Provides bindings.
 */
@SuppressWarnings("unused")
public final class NamedProvidesConstants {
    /**
     * Qualifier name for the injected IO scheduler binding.
     */
    public static final String SCHEDULER_IO = "scheduler_io";

    // Prevent this class from being instantiated.
    private NamedProvidesConstants() {
        super();
    }
}
