/*
 * Field-less marker class; instances differ only by identity, never by content.
 */
package com.solrevik.button.eventbus.common;

public class BEOffersChanged {
}
