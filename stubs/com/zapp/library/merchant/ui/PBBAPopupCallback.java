/*
 * Stand-in for the Pay by Bank app merchant library's PBBAPopupCallback (com.zapp.library, not
 * served by the registry). Written from the project's callers.
 */
package com.zapp.library.merchant.ui;

/**
 * Told what the user did with a Pay by Bank app popup.
 */
public interface PBBAPopupCallback {
    void onDismissPopup();

    void onRetryPaymentRequest();
}
