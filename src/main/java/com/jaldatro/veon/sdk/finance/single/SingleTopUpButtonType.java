/*
 * The two modes of the single top-up button, each shown with its own label.
 */
package com.jaldatro.veon.sdk.finance.single;

enum SingleTopUpButtonType {

    TOP_UP,
    PAYMENT_OPTIONS
}
