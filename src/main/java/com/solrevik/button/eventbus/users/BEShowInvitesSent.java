/*
 * Marker event with no data, signalling that sent invites should be shown.
 */
package com.solrevik.button.eventbus.users;

public class BEShowInvitesSent {
}
