/*
 * Fieldless marker type that stands for a filter row.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary.models;

public final class FilterItem {
}
