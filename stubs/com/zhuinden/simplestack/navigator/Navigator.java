/*
 * Stand-in for simple-stack's navigator.Navigator (com.zhuinden:simple-stack, not served by the
 * registry). Written from the project's callers.
 */
package com.zhuinden.simplestack.navigator;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.zhuinden.simplestack.Backstack;
import com.zhuinden.simplestack.KeyParceler;
import com.zhuinden.simplestack.StateChanger;

import java.util.ArrayList;
import java.util.List;

/**
 * Installs a {@link Backstack} into an activity and its screen container, and finds it again from
 * any context of that activity.
 */
public final class Navigator {
    private static final String HOST_TAG = "simplestack.navigator.BackstackHost";

    private Navigator() {
    }

    @NonNull
    public static Installer configure() {
        return new Installer();
    }

    public static final class Installer {
        private KeyParceler mKeyParceler;
        private StateChanger mStateChanger;
        private final List<Backstack.CompletionListener> mCompletionListeners = new ArrayList<>();

        private Installer() {
        }

        @NonNull
        public Installer setKeyParceler(@NonNull KeyParceler keyParceler) {
            if (keyParceler == null) {
                throw new IllegalArgumentException("keyParceler cannot be null");
            }
            mKeyParceler = keyParceler;
            return this;
        }

        @NonNull
        public Installer setStateChanger(@NonNull StateChanger stateChanger) {
            if (stateChanger == null) {
                throw new IllegalArgumentException("stateChanger cannot be null");
            }
            mStateChanger = stateChanger;
            return this;
        }

        @NonNull
        public Installer addStateChangeCompletionListener(@NonNull Backstack.CompletionListener listener) {
            if (listener == null) {
                throw new IllegalArgumentException("listener cannot be null");
            }
            mCompletionListeners.add(listener);
            return this;
        }

        /**
         * Creates the activity's backstack, from the history saved by a previous instance of the
         * activity when there is one, else from the initial keys, and runs its first state change
         * (with a DefaultStateChanger the top key's layout is inflated into the container).
         */
        @NonNull
        public Backstack install(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull List<?> initialKeys) {
            if (activity == null || container == null) {
                throw new IllegalArgumentException("activity and container cannot be null");
            }
            if (mKeyParceler == null || mStateChanger == null) {
                throw new IllegalStateException("Set a key parceler and a state changer before install");
            }
            FragmentManager fragmentManager = activity.getFragmentManager();
            BackstackHost host = (BackstackHost) fragmentManager.findFragmentByTag(HOST_TAG);
            if (host == null) {
                host = new BackstackHost();
                fragmentManager.beginTransaction().add(host, HOST_TAG).commit();
                fragmentManager.executePendingTransactions();
            }
            List<?> history = host.takeRestoredHistory(mKeyParceler);
            Backstack backstack = new Backstack(history != null ? history : initialKeys);
            for (Backstack.CompletionListener listener : mCompletionListeners) {
                backstack.addCompletionListener(listener);
            }
            host.mKeyParceler = mKeyParceler;
            host.mBackstack = backstack;
            backstack.setStateChanger(mStateChanger);
            return backstack;
        }
    }

    /**
     * The backstack installed into the activity of this context.
     *
     * @throws IllegalStateException when no backstack was installed there
     */
    @NonNull
    public static Backstack getBackstack(@NonNull Context context) {
        Activity activity = findActivity(context);
        BackstackHost host = (BackstackHost) activity.getFragmentManager().findFragmentByTag(HOST_TAG);
        if (host == null || host.mBackstack == null) {
            throw new IllegalStateException("No backstack was installed into " + activity);
        }
        return host.mBackstack;
    }

    /**
     * Hands back to the activity's backstack.
     *
     * @return whether the backstack took it (false: nothing left to go back to)
     */
    public static boolean onBackPressed(@NonNull Activity activity) {
        return getBackstack(activity).goBack();
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (!(current instanceof Activity) && current instanceof ContextWrapper) {
            current = ((ContextWrapper) current).getBaseContext();
        }
        if (!(current instanceof Activity)) {
            throw new IllegalArgumentException("The context belongs to no activity: " + context);
        }
        return (Activity) current;
    }
}
