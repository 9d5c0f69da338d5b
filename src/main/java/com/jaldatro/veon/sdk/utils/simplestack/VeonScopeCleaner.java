package com.jaldatro.veon.sdk.utils.simplestack;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeKey;
import com.zhuinden.simplestack.Backstack;
import com.zhuinden.simplestack.StateChange;
import com.zhuinden.simplestack.navigator.Navigator;

import java.util.List;

/**
 * After each completed navigation, drops the Dagger component of the previous top key's scope group
 * once no key in the history belongs to that group.
 */
public class VeonScopeCleaner implements Backstack.CompletionListener {
    private final Activity mActivity;

    public VeonScopeCleaner(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void stateChangeCompleted(@NonNull StateChange outgoingState) {
        Object destinationState = outgoingState.topPreviousState();
        if (destinationState instanceof ScopeKey) {
            ScopeGroup destinationStateScopeGroup = ((ScopeKey) destinationState).getScopeGroup();
            // Needs a navigator installed for this activity to reach the backstack.
            Backstack backstack = Navigator.getBackstack(mActivity);
            List<Object> history = backstack.getHistory();
            boolean shouldBeRemoved = true;
            for (Object key : history) {
                if (key instanceof ScopeKey) {
                    ScopeGroup scopeGroup = ((ScopeKey) key).getScopeGroup();
                    // Groups that share a component (LEGAL and SETTINGS) keep it while either is in the history.
                    if (ScopeGroup.getClassFromValue(destinationStateScopeGroup) == ScopeGroup.getClassFromValue(scopeGroup)) {
                        shouldBeRemoved = false;
                        break;
                    }
                }
            }
            if (shouldBeRemoved) {
                Class componentToRemove = ScopeGroup.getClassFromValue(destinationStateScopeGroup);
                Timber.d("SCOPE CLEAN UP - removing %s", componentToRemove.getSimpleName());
                VeonDagger.getInstance().remove(componentToRemove);
            }
        }
    }
}
