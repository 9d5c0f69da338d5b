package de.evlabex.paymentsdk.ui.presenter;

/**
 * Base Presenter layer for UI views.
 * <p>
 * Methods that are defined within UIPresenter set default UI changes on
 * the current {@link de.evlabex.paymentsdk.ui.view.UIView UIView}
 */
public interface UIPresenter
{
    /**
     * Set back button color from the page style's toolbar text color.
     */
    void setBackButtonColor();

    /**
     * Set input background from the page style's input field color.
     */
    void setInputBackground();

    /**
     * Sets amount with currency text to label of provided {@link de.evlabex.paymentsdk.ui.view.UIView UIView}
     */
    void setupAmountLabel();
}
