/*
 * Stand-in for simple-stack's navigator.DefaultStateChanger (com.zhuinden:simple-stack, not served
 * by the registry). Written from the project's callers.
 */
package com.zhuinden.simplestack.navigator;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhuinden.simplestack.StateChange;
import com.zhuinden.simplestack.StateChanger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shows the top key of each state change in a container: its {@link StateKey#layout()} is inflated
 * with a context holding the key, and put in place of the previous view through the
 * {@link ViewChangeHandler} of the new key (of the previous key when going back); while the
 * container is not on screen the views are swapped at once. An external
 * state changer, if set, runs first. The view state of the keys left below is kept and given back
 * when they are shown again.
 */
public final class DefaultStateChanger implements StateChanger {
    private final Context mBaseContext;
    private final ViewGroup mContainer;
    private final StateChanger mExternalStateChanger;
    private final Map<Object, SparseArray<Parcelable>> mViewStates = new HashMap<>();

    private DefaultStateChanger(Context baseContext, ViewGroup container, StateChanger externalStateChanger) {
        mBaseContext = baseContext;
        mContainer = container;
        mExternalStateChanger = externalStateChanger;
    }

    @NonNull
    public static Configurer configure() {
        return new Configurer();
    }

    public static final class Configurer {
        private StateChanger mExternalStateChanger;

        private Configurer() {
        }

        /**
         * A changer that runs before the views are swapped; the swap waits for its completion.
         */
        @NonNull
        public Configurer setExternalStateChanger(@NonNull StateChanger externalStateChanger) {
            if (externalStateChanger == null) {
                throw new IllegalArgumentException("externalStateChanger cannot be null");
            }
            mExternalStateChanger = externalStateChanger;
            return this;
        }

        @NonNull
        public DefaultStateChanger create(@NonNull Context baseContext, @NonNull ViewGroup container) {
            if (baseContext == null || container == null) {
                throw new IllegalArgumentException("baseContext and container cannot be null");
            }
            return new DefaultStateChanger(baseContext, container, mExternalStateChanger);
        }
    }

    @Override
    public void handleStateChange(@NonNull final StateChange stateChange, @NonNull final Callback completionCallback) {
        if (mExternalStateChanger == null) {
            changeViews(stateChange, completionCallback);
        } else {
            mExternalStateChanger.handleStateChange(stateChange, new Callback() {
                @Override
                public void stateChangeComplete() {
                    changeViews(stateChange, completionCallback);
                }
            });
        }
    }

    private void changeViews(@NonNull StateChange stateChange, @NonNull final Callback completionCallback) {
        Object previousKey = stateChange.topPreviousState();
        Object newKey = stateChange.topNewState();
        final View previousView = mContainer.getChildAt(0);
        if (previousView != null && newKey.equals(previousKey)) {
            // The same screen stays on top: its view is kept.
            forgetViewStatesNotIn(stateChange);
            completionCallback.stateChangeComplete();
            return;
        }

        if (previousView != null && previousKey != null) {
            SparseArray<Parcelable> viewState = new SparseArray<>();
            previousView.saveHierarchyState(viewState);
            mViewStates.put(previousKey, viewState);
        }
        forgetViewStatesNotIn(stateChange);

        Context newContext = stateChange.createContext(mBaseContext, newKey);
        View newView = LayoutInflater.from(newContext).inflate(((StateKey) newKey).layout(), mContainer, false);
        SparseArray<Parcelable> newViewState = mViewStates.remove(newKey);
        if (newViewState != null) {
            newView.restoreHierarchyState(newViewState);
        }

        if (previousView == null || !mContainer.isAttachedToWindow()) {
            // Nothing is on screen yet (first key, or a change asked for while the activity is
            // created): the new view takes the place at once, and the previous one is never shown.
            mContainer.removeView(previousView);
            mContainer.addView(newView);
            completionCallback.stateChangeComplete();
            return;
        }
        int direction = stateChange.getDirection();
        ViewChangeHandler viewChangeHandler = direction == StateChange.BACKWARD && previousKey instanceof StateKey
                ? ((StateKey) previousKey).viewChangeHandler()
                : ((StateKey) newKey).viewChangeHandler();
        viewChangeHandler.performViewChange(mContainer, previousView, newView, direction,
                new ViewChangeHandler.CompletionCallback() {
                    @Override
                    public void onCompleted() {
                        completionCallback.stateChangeComplete();
                    }
                });
    }

    private void forgetViewStatesNotIn(StateChange stateChange) {
        for (Iterator<Object> keys = mViewStates.keySet().iterator(); keys.hasNext(); ) {
            if (!stateChange.getNewState().contains(keys.next())) {
                keys.remove();
            }
        }
    }
}
