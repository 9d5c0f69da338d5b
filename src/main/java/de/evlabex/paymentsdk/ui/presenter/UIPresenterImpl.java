/*
 * Base for the form presenters: it applies page style colours to the UIView and formats the amount
 * label from the payment. A subclass must set pageStyle and payment before any of these methods is
 * called.
 */
package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.ui.view.BaseView;
import de.evlabex.paymentsdk.ui.view.UIView;

import java.util.Currency;

class UIPresenterImpl extends AbstractPresenter implements UIPresenter
{
    private UIView mUiView;

    UIPresenterImpl(BaseView baseView)
    {
        super(baseView);
        // The given view must also be a UIView, or this cast throws ClassCastException.
        mUiView = (UIView) baseView;
    }

    @Override
    public void setBackButtonColor()
    {
        mUiView.setBackButtonColor(pageStyle.toolbarTextColor);
    }

    @Override
    public void setInputBackground()
    {
        mUiView.setInputBackground(pageStyle.inputFieldColor);
    }

    @Override
    public void setupAmountLabel()
    {
        String currencyLabel;
        try
        {
            // Uses the symbol for the currency code in the default locale. An unknown code makes
            // Currency.getInstance throw IllegalArgumentException, and the raw code is shown
            // instead, so "XYZ" gives the amount followed by " XYZ".
            currencyLabel = Currency.getInstance(payment.getCurrency())
                                                               .getSymbol();
        }
        catch (IllegalArgumentException e)
        {
            currencyLabel = payment.getCurrency();
        }

        mUiView.setTextForAmountLabel(payment.getAmount().toString() + " " + currencyLabel);
    }

}
