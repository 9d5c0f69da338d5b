/*
 * Maps a wallet name string to one of a fixed set of wallet kinds, each carrying its display name
 * and drawable icon resource; forValue is the lookup entry point, and every path through it
 * returns a constant, with UNKNOWN as the fallback.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.finance.R;

public enum WalletType {
    JAZZ_WALLET("JazzWallet", R.drawable.ic_wallet_jazz),
    UNKNOWN("Unknown", R.drawable.ic_wallet_default);

    @NonNull
    private final String mName;
    @DrawableRes
    private final int mIconRes;

    WalletType(@NonNull final String name, @DrawableRes final int iconRes) {
        mName = name;
        mIconRes = iconRes;
    }

    /**
     * Compares against each constant's mName case-insensitively, so "jazzwallet" gives
     * JAZZ_WALLET, while an empty name or one that matches no constant, such as "Other", gives
     * UNKNOWN.
     */
    @Nullable
    public static WalletType forValue(@Nullable final String walletName) {
        if (!Strings.isEmpty(walletName)) {
            for (final WalletType walletType : values()) {
                if (walletType.mName.equalsIgnoreCase(walletName)) {
                    return walletType;
                }
            }
            return UNKNOWN;
        }
        return UNKNOWN;
    }

    @DrawableRes
    public int getIconRes() {
        return mIconRes;
    }

    @NonNull
    public String getName() {
        return mName;
    }
}
