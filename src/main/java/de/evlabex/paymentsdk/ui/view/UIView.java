package de.evlabex.paymentsdk.ui.view;

/**
 * Payment screen with a form: toolbar, amount label and input fields.
 */
public interface UIView extends BaseView {

    void setBackButtonColor(int color);

    void setInputBackground(int resourceId);

    void setTextForAmountLabel(String text);
}
