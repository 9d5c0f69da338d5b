/*
 * Empty marker type with no fields; an instance carries no data beyond its class.
 */
package com.solrevik.button.eventbus.common;

public class BEInitComplete {
}
