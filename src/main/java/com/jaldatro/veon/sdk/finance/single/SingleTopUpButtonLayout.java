/*
 * A FrameLayout wrapping one button that can be in one of two modes: TOP_UP or PAYMENT_OPTIONS.
 * Every constructor inflates and binds the layout, then starts in TOP_UP mode and disabled.
 * setConfiguration switches the mode and swaps the button label, and click() turns each tap into
 * the mode current at that moment, so subscribers choose the action from the emitted value.
 */
package com.jaldatro.veon.sdk.finance.single;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Observable;
import rx.functions.Func1;

public class SingleTopUpButtonLayout extends FrameLayout {

    @BindView(R.id.selfcare_topup_single_top_up_button)
    Button mSelfcareTopupSingleTopUpButton;

    /**
     * Read on every click by the mapper in click(), not captured at subscription, so a mode change
     * after subscribing affects later emissions.
     */
    private SingleTopUpButtonType mCurrentButtonType;

    public SingleTopUpButtonLayout(@NonNull final Context context) {
        super(context);
        buildLayout();
    }

    public SingleTopUpButtonLayout(@NonNull final Context context,
                                   @Nullable final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public SingleTopUpButtonLayout(@NonNull final Context context,
                                   @Nullable final AttributeSet attrs,
                                   @AttrRes final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Binding must come before setEnabled, because setEnabled touches the bound button. The mode
     * must be set before it too, because a switch on a null enum throws NullPointerException.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_topup_single_button_layout, this);
        mCurrentButtonType = SingleTopUpButtonType.TOP_UP;
        setEnabled(false);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Both branches set the inner button the same way. The outer FrameLayout's own enabled
        // state is left as it was, because super is not called.
        switch (mCurrentButtonType) {
            case TOP_UP:
                mSelfcareTopupSingleTopUpButton.setEnabled(enabled);
                break;
            case PAYMENT_OPTIONS:
            default:
                mSelfcareTopupSingleTopUpButton.setEnabled(enabled);
        }
    }

    public SingleTopUpButtonType getConfiguration() {
        return mCurrentButtonType;
    }

    /**
     * A null type throws NullPointerException at the switch below. The field has already been
     * assigned by then.
     */
    public void setConfiguration(final SingleTopUpButtonType singleTopUpButtonType) {
        mCurrentButtonType = singleTopUpButtonType;

        switch (singleTopUpButtonType) {
            case PAYMENT_OPTIONS:
                mSelfcareTopupSingleTopUpButton.setText(
                        R.string.selfcare_topup_single_payment_method_button);
                break;
            case TOP_UP:
            default:
                mSelfcareTopupSingleTopUpButton.setText(R.string.selfcare_topup_single_button);
        }
    }

    /**
     * Each tap emits the current mode. The Void click event itself is discarded.
     */
    Observable<SingleTopUpButtonType> click() {
        return RxView.clicks(mSelfcareTopupSingleTopUpButton)
                .map(new Func1<Void, SingleTopUpButtonType>() {
                    @Override
                    public SingleTopUpButtonType call(final Void aVoid) {
                        return SingleTopUpButtonLayout.this.mCurrentButtonType;
                    }
                });
    }
}
