package com.jaldatro.veon.sdk.finance.cardentry.views.validation;

/**
 * Expiry states DEFAULT, VALID, INVALID; reordering them changes their ordinal values.
 */
public enum ExpireValidationState {
	DEFAULT,
	VALID,
	INVALID
}
