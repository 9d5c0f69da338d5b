/*
 * Kinds of rows that can appear in the usage summary list.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary.delegates;

public enum UsageSummaryItemType {
    UNIT,
    TOTAL,
    DELIMITER,
    FILTER
}
