package com.jaldatro.veon.sdk.finance.cardentry.views.validation;

/**
 * Three CVV states; switches and ordinals depend on this declaration order.
 */
public enum CvvValidationState {
	DEFAULT,
	VALID,
	INVALID
}
