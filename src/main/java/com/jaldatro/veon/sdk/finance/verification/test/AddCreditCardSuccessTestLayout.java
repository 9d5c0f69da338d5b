/*
 * Shows the result screen for a test card addition on a primary-coloured background. Every
 * constructor inflates a shared status layout through ViewLayoutBinder, and the @BindView fields
 * are the targets of AddCreditCardSuccessTestLayout_ViewBinding. When the view attaches to a
 * window, it fetches the current navigation key, fills both texts, and wires the status button to
 * go back.
 */
package com.jaldatro.veon.sdk.finance.verification.test;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

public class AddCreditCardSuccessTestLayout extends RelativeLayout {

    @BindView(R.id.status_sub_message)
    TextView mSubMessageText;
    @BindView(R.id.status_message)
    TextView mMessageText;

    public AddCreditCardSuccessTestLayout(final Context context) {
        super(context);

        buildLayout();
    }

    public AddCreditCardSuccessTestLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        buildLayout();
    }

    public AddCreditCardSuccessTestLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        buildLayout();
    }

    /**
     * Called from every constructor, so the view is complete whether it is built in code or
     * inflated from XML.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.widget_status_layout, this);

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veon_primary));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final Resources res = getResources();
        // Any current key other than an AddCreditCardSuccessTestKey fails this cast with
        // ClassCastException; a null key leaves the texts and button untouched.
        final AddCreditCardSuccessTestKey presenter = (AddCreditCardSuccessTestKey) NavigationEngine.getHere(getContext());
        if (presenter != null) {
            // The sub-message string is used as a format with the amount as its single argument,
            // so an amount of 150 fills its placeholder with 150.
            final String subMessage = res.getString(presenter.getSubMessageRes(), presenter.getVerificationAmount());
            mMessageText.setText(presenter.getMessageRes());
            mSubMessageText.setText(subMessage);
            // The button is looked up by id rather than bound, and it gets a fresh listener on
            // each attach.
            ButterKnife.<View>findById(this, R.id.status_button).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // Removing the last key returns to the previous screen, since the key
                            // supplies no done key.
                            NavigationEngine.removeLast(getContext());
                        }
                    }
            );
        }

    }
}
