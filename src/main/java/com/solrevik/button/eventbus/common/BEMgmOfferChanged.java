/*
 * Carries no fields; only the arrival of an instance of this class means anything.
 */
package com.solrevik.button.eventbus.common;

public class BEMgmOfferChanged {
}
