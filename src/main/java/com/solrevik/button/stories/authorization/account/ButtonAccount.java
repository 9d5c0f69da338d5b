package com.solrevik.button.stories.authorization.account;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * Android Account subclass whose name-and-type and Parcel constructors both pass straight to
 * Account.
 */
@SuppressLint("ParcelCreator")
public class ButtonAccount extends Account {
    public ButtonAccount(String name, String type) {
        super(name, type);
    }

    public ButtonAccount(Parcel in) {
        super(in);
    }

}
