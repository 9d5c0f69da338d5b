/*
 * Tabs the receipt detail screen can show; MOBILE saves the MSISDN preference.
 */
package com.jaldatro.veon.sdk.widget.receipt;

enum ReceiptDetailState
{
    EMAIL,
    MOBILE
}
