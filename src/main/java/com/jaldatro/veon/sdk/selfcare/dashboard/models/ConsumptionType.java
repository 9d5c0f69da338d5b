/*
 * Two-value kind of consumption, held by both Consumption classes and read through their
 * getConsumptionType.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.models;

public enum  ConsumptionType {
    LIMITED,
    UNLIMITED
}
