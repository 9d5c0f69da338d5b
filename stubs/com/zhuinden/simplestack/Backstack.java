/*
 * Stand-in for simple-stack's Backstack (com.zhuinden:simple-stack, not served by the registry).
 * Written from the project's callers.
 */
package com.zhuinden.simplestack;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The history of keys of one screen container. Every move (goTo, goBack, setHistory) becomes a
 * {@link StateChange} that is handed to the {@link StateChanger}; the history takes the new value
 * only once the changer reports completion. Moves asked for while a change runs, or while no
 * changer is set, wait in a queue and run in order.
 */
public class Backstack {
    private final List<Object> mHistory = new ArrayList<>();
    private final LinkedList<PendingChange> mQueue = new LinkedList<>();
    private final List<CompletionListener> mCompletionListeners = new ArrayList<>();

    private StateChanger mStateChanger;
    private boolean mInitialized;
    private PendingChange mRunning;

    /**
     * Called after each state change has completed and the history holds the new state.
     */
    public interface CompletionListener {
        void stateChangeCompleted(@NonNull StateChange stateChange);
    }

    public Backstack(@NonNull List<?> initialKeys) {
        checkKeys(initialKeys);
        // The history stays empty until the first state changer is set: that first change brings
        // the initial keys in.
        mQueue.add(new PendingChange(new ArrayList<Object>(initialKeys), StateChange.REPLACE));
    }

    /**
     * Sets the changer and runs the waiting state changes through it. The first changer set
     * receives the initial keys as a REPLACE change from an empty history.
     */
    public void setStateChanger(@NonNull StateChanger stateChanger) {
        if (stateChanger == null) {
            throw new IllegalArgumentException("stateChanger cannot be null");
        }
        mStateChanger = stateChanger;
        mInitialized = true;
        runNext();
    }

    /**
     * Detaches the changer: moves asked for from now on wait until a changer is set again.
     */
    public void removeStateChanger() {
        mStateChanger = null;
    }

    public void addCompletionListener(@NonNull CompletionListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        mCompletionListeners.add(listener);
    }

    /**
     * A copy of the current history, root first. Changing the copy changes nothing here: hand it to
     * {@link #setHistory(List, int)} to apply it.
     */
    @NonNull
    public List<Object> getHistory() {
        return new ArrayList<>(mInitialized ? mHistory : mQueue.getFirst().mNewState);
    }

    /**
     * Moves to the key: a key already in the history is gone back to (BACKWARD, the keys above it
     * are dropped), any other key is put on top (FORWARD).
     */
    public void goTo(@NonNull Object newKey) {
        if (newKey == null) {
            throw new IllegalArgumentException("key cannot be null");
        }
        List<Object> history = new ArrayList<>(latestHistory());
        int index = history.indexOf(newKey);
        int direction;
        if (index >= 0) {
            history = new ArrayList<>(history.subList(0, index + 1));
            direction = StateChange.BACKWARD;
        } else {
            history.add(newKey);
            direction = StateChange.FORWARD;
        }
        enqueue(history, direction);
    }

    /**
     * Drops the top key (BACKWARD).
     *
     * @return false when there is nothing to go back to (a single key and no change running), so
     * the caller may handle back itself; true otherwise
     */
    public boolean goBack() {
        if (mRunning != null) {
            // A change is still running: back is taken as handled rather than closing the screen.
            return true;
        }
        List<Object> history = latestHistory();
        if (history.size() <= 1) {
            return false;
        }
        enqueue(new ArrayList<>(history.subList(0, history.size() - 1)), StateChange.BACKWARD);
        return true;
    }

    /**
     * Replaces the whole history. The direction is one of {@link StateChange#REPLACE},
     * {@link StateChange#FORWARD}, {@link StateChange#BACKWARD}.
     */
    public void setHistory(@NonNull List<?> newHistory, int direction) {
        checkKeys(newHistory);
        if (direction != StateChange.REPLACE && direction != StateChange.FORWARD
                && direction != StateChange.BACKWARD) {
            throw new IllegalArgumentException("Unknown direction " + direction);
        }
        enqueue(new ArrayList<Object>(newHistory), direction);
    }

    /**
     * The history the next queued change starts from: the target of the last queued change, or the
     * current one.
     */
    private List<Object> latestHistory() {
        if (!mQueue.isEmpty()) {
            return mQueue.getLast().mNewState;
        }
        if (mRunning != null) {
            return mRunning.mNewState;
        }
        return mHistory;
    }

    private void enqueue(List<Object> newHistory, int direction) {
        mQueue.add(new PendingChange(newHistory, direction));
        runNext();
    }

    private void runNext() {
        if (mStateChanger == null || mRunning != null || mQueue.isEmpty()) {
            return;
        }
        final PendingChange pending = mQueue.removeFirst();
        mRunning = pending;
        final StateChange stateChange = new StateChange(new ArrayList<>(mHistory),
                new ArrayList<>(pending.mNewState), pending.mDirection);
        mStateChanger.handleStateChange(stateChange, new StateChanger.Callback() {
            private boolean mCompleted;

            @Override
            public void stateChangeComplete() {
                if (mCompleted) {
                    throw new IllegalStateException("The state change was already completed");
                }
                mCompleted = true;
                complete(pending, stateChange);
            }
        });
    }

    private void complete(PendingChange pending, StateChange stateChange) {
        mHistory.clear();
        mHistory.addAll(pending.mNewState);
        mRunning = null;
        for (CompletionListener listener : new ArrayList<>(mCompletionListeners)) {
            listener.stateChangeCompleted(stateChange);
        }
        runNext();
    }

    private static void checkKeys(List<?> keys) {
        if (keys == null || keys.isEmpty()) {
            throw new IllegalArgumentException("A history must hold at least one key");
        }
        if (keys.contains(null)) {
            throw new IllegalArgumentException("A history cannot hold null keys: " + keys);
        }
    }

    private static final class PendingChange {
        final List<Object> mNewState;
        final int mDirection;

        PendingChange(List<Object> newState, int direction) {
            mNewState = Collections.unmodifiableList(newState);
            mDirection = direction;
        }
    }
}
