/*
 * Carries no data, so receivers can only react to the arrival of an instance of this type.
 */
package com.solrevik.button.eventbus.common;

public class BECloseGlance {
}
