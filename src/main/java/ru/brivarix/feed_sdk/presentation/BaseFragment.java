/*
 * Fragment base whose transaction tag defaults to the concrete subclass's simple name.
 */
package ru.brivarix.feed_sdk.presentation;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public String getTransactionTag() {
        return getClass().getSimpleName();
    }
}
