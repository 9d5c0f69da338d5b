package de.evlabex.paymentsdk.ui.presenter;

/**
 * What every payment screen asks of its presenter.
 */
public interface BasePresenter {

    void cancelPayment();

    /**
     * -999 shows the page style's loading message.
     */
    void showProgressDialog(int messageResId);
}
