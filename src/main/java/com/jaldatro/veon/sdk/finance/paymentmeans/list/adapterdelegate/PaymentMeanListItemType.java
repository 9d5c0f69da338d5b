/*
 * Row kinds of the payment means list; PAYMENT_MEAN's ordinal serves as a view-type number.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

public enum PaymentMeanListItemType {

    FOOTER_ADD_NEW_CARD, FOOTER_NOTE, FOOTER_ADD_NEW_METHOD, HEADER, HEADER_SUBTITLE, EMPTY, PAYMENT_MEAN

}
