/*
 * Row kinds for the usage details list; their ordinals serve as view type ids.
 */
package com.jaldatro.veon.sdk.selfcare.usage.details.delegates;

public enum UsageDetailsItemType {
    HISTORY
}
