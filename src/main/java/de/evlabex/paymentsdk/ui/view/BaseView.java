package de.evlabex.paymentsdk.ui.view;

/**
 * What every payment screen offers its presenter.
 */
public interface BaseView {

    void cancelPayment();

    void showProgressDialog(int messageResId);
}
