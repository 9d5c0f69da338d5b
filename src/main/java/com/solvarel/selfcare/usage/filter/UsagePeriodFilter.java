/*
 * Names the usage periods that the presenter turns into request start and end dates.
 */
package com.solvarel.selfcare.usage.filter;

public enum UsagePeriodFilter {
    LAST_10_DAYS, LAST_30_DAYS, THIS_MONTH, LAST_MONTH
}
