package de.evlabex.paymentsdk;

/**
 * Receives the input state codes of the card form; the codes are the constants of
 * EvlabexInputFormsStateManager.
 */
public interface EvlabexInputFormsStateChangedListener {

    void onStateChanged(int code);
}
