package com.jaldatro.veon.sdk.widget.pinentry;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.jaldatro.veon.sdk.R;

/**
 * Text field for a PIN or verification code. In the error state the digits show in the error
 * colour until the state is cleared.
 */
public class PinEntryEditText extends AppCompatEditText {

    private final int mNormalTextColor;
    private final int mErrorTextColor;

    public PinEntryEditText(Context context) {
        this(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNormalTextColor = getCurrentTextColor();
        mErrorTextColor = ContextCompat.getColor(context, R.color.pin_entry_error);
    }

    public void setErrorState(boolean errorState) {
        setTextColor(errorState ? mErrorTextColor : mNormalTextColor);
    }
}
