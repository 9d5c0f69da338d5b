/*
 * Screen key for the success screen: it fixes the layout and supplies the message, optional
 * sub-message, button text and optional next key that SuccessLayout reads when attached.
 */
package com.jaldatro.veon.sdk.widget.success;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public abstract class BaseSuccessKey extends LayoutKey {
    @Override
    public int layout() {
        return R.layout.widget_success_key;
    }

    @StringRes
    public abstract int getMessageRes();

    /**
     * SuccessLayout shows the sub-message only when this returns a value above zero.
     */
    @StringRes
    public abstract int getSubMessageRes();

    /**
     * Null makes the button go back instead of moving to another key.
     */
    @Nullable
    public abstract LayoutKey getDoneKey();

    @StringRes
    public abstract int getButtonMessageRes();
}
