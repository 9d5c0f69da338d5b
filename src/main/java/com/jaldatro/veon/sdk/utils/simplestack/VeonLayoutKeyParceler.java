/*
 * Lets the navigation backstack save and restore LayoutKey entries by wrapping each in a
 * VeonParcelerWrapper and unwrapping it on restore; any other key type fails the cast.
 */
package com.jaldatro.veon.sdk.utils.simplestack;

import android.os.Parcelable;

import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.zhuinden.simplestack.KeyParceler;

public final class VeonLayoutKeyParceler implements KeyParceler {
    @Override
    public Parcelable toParcelable(Object key) {
        return new VeonParcelerWrapper((LayoutKey) key);
    }

    @Override
    public Object fromParcelable(Parcelable parcelable) {
        VeonParcelerWrapper wrapper = (VeonParcelerWrapper) parcelable;
        return wrapper.getLayoutKey();
    }
}
