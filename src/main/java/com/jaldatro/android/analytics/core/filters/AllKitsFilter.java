/*
 * Routes every event type to one fixed set of kit classes, taken once from the kit instances
 * passed to the constructor. Each Filter method ignores its event and returns that same shared
 * set, so any new event overload here must return it too to keep the all-kits behaviour.
 */
package com.jaldatro.android.analytics.core.filters;

import android.support.annotation.NonNull;

import com.jaldatro.android.analytics.core.Kit;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.android.analytics.core.events.CmsEvent;
import com.jaldatro.android.analytics.core.events.PurchaseEvent;
import com.jaldatro.android.analytics.core.events.ScreenEvent;
import com.jaldatro.android.analytics.core.events.SelectContentEvent;
import com.jaldatro.android.analytics.core.events.SignUpEvent;
import com.jaldatro.android.analytics.core.events.voip.VoiceCallEvent;
import com.jaldatro.android.analytics.core.events.voip.VoiceCallFeedbackEvent;
import com.jaldatro.common.base.Preconditions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Filter which sends all events to all kits.
 */
public class AllKitsFilter implements Filter {

    /**
     * Holds classes rather than kit instances, and as a set it keeps each class once, e.g. kits of
     * classes A, A and B give {A, B}.
     */
    @NonNull
    private final Set<Class<? extends Kit>> mKits;

    public AllKitsFilter(@NonNull List<? extends Kit> kits) {
        Preconditions.checkNotNull(kits, "kits");

        // The set is presized from the list, and only the classes are copied, so later changes to
        // the list do not alter the routing.
        mKits = new HashSet<>(kits.size());

        for (Kit kit : kits) {
            mKits.add(kit.getClass());
        }
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull ClickEvent event) {
        // The field itself is returned, not a copy, so every call and every event type gets the
        // same set instance.
        return mKits;
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull CmsEvent event) {
        return mKits;
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull VoiceCallEvent event) {
        return mKits;
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull VoiceCallFeedbackEvent event) {
        return mKits;
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull PurchaseEvent event) {
        return mKits;
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull ScreenEvent event) {
        return mKits;
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull SelectContentEvent event) {
        return mKits;
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull SignUpEvent event) {
        return mKits;
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForLoginEvent() {
        // Login takes no event argument, yet the answer is the same set as for every other event.
        return mKits;
    }

}
