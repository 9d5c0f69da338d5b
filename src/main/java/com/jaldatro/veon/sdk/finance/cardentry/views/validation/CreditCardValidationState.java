package com.jaldatro.veon.sdk.finance.cardentry.views.validation;

/**
 * Three validation states whose ordinals run DEFAULT 0, VALID 1, INVALID 2.
 */
public enum CreditCardValidationState {
	DEFAULT,
	VALID,
	INVALID
}
