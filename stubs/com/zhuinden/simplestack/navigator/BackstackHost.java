/*
 * Part of the stand-in for simple-stack's navigator (com.zhuinden:simple-stack, not served by the
 * registry): the headless fragment through which Navigator keeps a backstack per activity.
 */
package com.zhuinden.simplestack.navigator;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcelable;

import com.zhuinden.simplestack.Backstack;
import com.zhuinden.simplestack.KeyParceler;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the {@link Backstack} of its activity. When the activity saves its state the history is
 * written through the {@link KeyParceler}; the recreated activity's host reads it back, and
 * {@link Navigator} starts from it instead of the initial keys.
 */
public final class BackstackHost extends Fragment {
    private static final String STATE_HISTORY = "simplestack.navigator.history";

    Backstack mBackstack;
    KeyParceler mKeyParceler;
    private ArrayList<Parcelable> mRestoredHistory;

    public BackstackHost() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mRestoredHistory = savedInstanceState.getParcelableArrayList(STATE_HISTORY);
        }
    }

    /**
     * The history saved by the previous instance of the activity, or null on a first start.
     */
    List<Object> takeRestoredHistory(KeyParceler keyParceler) {
        if (mRestoredHistory == null || mRestoredHistory.isEmpty()) {
            return null;
        }
        List<Object> history = new ArrayList<>(mRestoredHistory.size());
        for (Parcelable parcelable : mRestoredHistory) {
            history.add(keyParceler.fromParcelable(parcelable));
        }
        mRestoredHistory = null;
        return history;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mBackstack != null && mKeyParceler != null) {
            ArrayList<Parcelable> parcelables = new ArrayList<>();
            for (Object key : mBackstack.getHistory()) {
                parcelables.add(mKeyParceler.toParcelable(key));
            }
            outState.putParcelableArrayList(STATE_HISTORY, parcelables);
        }
    }

    @Override
    public void onDestroy() {
        if (mBackstack != null) {
            mBackstack.removeStateChanger();
        }
        super.onDestroy();
    }
}
