/*
 * Holds the names that tell apart the injected date format, time format and io scheduler when they
 * are provided by name.
 */
package com.jaldatro.veon.sdk.selfcare.dagger;

public final class NamedProvidesConstants {

    public static final String SIMPLEDATEFORMAT_DATE = "simpledateformat_date";
    public static final String SIMPLEDATEFORMAT_TIME = "simpledateformat_time";
    public static final String SCHEDULER_IO = "scheduler_io";

    private NamedProvidesConstants() {
    }
}
