/*
 * Holds string keys for the top-up, auto top-up and payment-means operations. Each key is built
 * from the HEADER_DETECTOR prefix, a colon and an operation name. All of them are compile-time
 * constants, and the private constructor stops the class from being instantiated.
 */
package com.jaldatro.veon.sdk.finance;

@SuppressWarnings("checkstyle:HideUtilityClassConstructor")
public final class NamedWayfFinanceEndpoints {

	/**
	 * This prefix opens every key below, so each key splits at its first colon into this prefix
	 * and an operation name.
	 */
	public static final String HEADER_DETECTOR = "veon_dynamic_url";
	private static final char SEPARATOR = ':';
	private static final String COLON = ":";

	public static final String TOP_UP_HISTORY = HEADER_DETECTOR + COLON + "topUpHistory";
	public static final String SINGLE_TOP_UP_INFO = HEADER_DETECTOR + COLON + "singleTopUpInfo";
	public static final String AUTO_TOP_UP_INFO = HEADER_DETECTOR + COLON + "autoTopUpInfo";
	public static final String AVAILABLE_PAYMENT_MEANS = HEADER_DETECTOR + COLON + "availablePaymentMeans";
	public static final String INITIATE_PAYMENT_MEANS = HEADER_DETECTOR + COLON + "initiatePaymentMeansAddition";
	public static final String DELETE_PAYMENT_MEAN = HEADER_DETECTOR + COLON + "deletePaymentMeans";
	public static final String MARK_AS_DEFAULT_PAYMENT_MEAN = HEADER_DETECTOR + COLON + "markAsDefaultPaymentMeans";
	public static final String CREATE_TOP_UP = HEADER_DETECTOR + COLON + "createTopUp";
	public static final String CREATE_AUTO_TOP_UP = HEADER_DETECTOR + COLON + "createAutoTopUpInfo";
	/**
	 * This key has the same value as CREATE_TOP_UP, so both name one operation key and can't be
	 * told apart by value.
	 */
	public static final String CREATE_SINGLE_TOP_UP = HEADER_DETECTOR + COLON + "createTopUp";
	public static final String DELETE_CURRENT_AUTO_TOP_UP = HEADER_DETECTOR + COLON + "deleteAutoTopUpInfo";
	public static final String RETRIEVE_SINGLE_PAYMENT_MEANS = HEADER_DETECTOR + COLON + "retreiveSinglePaymentMeans";

	private NamedWayfFinanceEndpoints() {

	}
}
