package com.jaldatro.android.analytics.core.filters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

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

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Kit filter which provides mapping between events and unique kits.
 *
 * This filter separates some events to distinct kits, and sends events that don't match any rule
 * to the kits which have no unique events.
 *
 * Mapping of events and kits is provided via uniqKitEvents parameter.
 *
 * Events which IDs are not in uniqKitEvents map keys are sent to the kits which have no unique
 * events.
 */
public class UniqKitEventFilter implements Filter {

    /**
     * Event ID to kit ID. An event listed here goes to that one kit only.
     */
    @NonNull
    private final Map<String, String> mUniqKitEvents;

    @NonNull
    private final Set<Class<? extends Kit>> mAllKits;

    /**
     * Kit ID to a singleton set of its class, built once so that filter allocates nothing per
     * event.
     */
    @NonNull
    private final Map<String, Set<Class<? extends Kit>>> mSingleKitSet;

    /**
     * Classes of kits that no uniqKitEvents value names. They receive every filtered event whose
     * ID has no entry.
     */
    @NonNull
    private final Set<Class<? extends Kit>> mNotUniqEventKits;

    /**
     * Constructor.
     * @param allKitsMap - mapping between kit IDs (names, not classes) and kit classes
     * @param uniqKitEvents - mapping between event IDs and kit IDs
     */
    public UniqKitEventFilter(@NonNull Map<String, Class<? extends Kit>> allKitsMap,
                              @NonNull Map<String, String> uniqKitEvents) {
        Preconditions.checkNotNull(allKitsMap, "allKitsMap");
        // Kept as given, not copied. The derived sets below are built only once, here.
        mUniqKitEvents = Preconditions.checkNotNull(uniqKitEvents, "uniqKitEvents");

        mAllKits = new HashSet<>(allKitsMap.values());

        Set<String> notUniqEventKits = new HashSet<>(allKitsMap.keySet());
        mSingleKitSet = new HashMap<>();
        mNotUniqEventKits = new HashSet<>();

        // Several events may name the same kit. The later put just replaces an equal singleton.
        for (String kitId : uniqKitEvents.values()) {
            notUniqEventKits.remove(kitId);
            mSingleKitSet.put(kitId, Collections.singleton(allKitsMap.get(kitId)));
        }

        // Example: kits a, b, c with uniqKitEvents {e1 -> a}. e1 goes only to a; every other
        // filtered event goes to b and c.
        for (String kitId : notUniqEventKits) {
            mNotUniqEventKits.add(allKitsMap.get(kitId));
        }
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull ClickEvent event) {
        return filter(event.getId());
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull CmsEvent event) {
        return filter(event.getId());
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull VoiceCallEvent event) {
        // Voice call, voice call feedback, sign-up and login events bypass the ID rules and reach
        // every kit, including kits with unique events.
        return mAllKits;
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull VoiceCallFeedbackEvent event) {
        return mAllKits;
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull PurchaseEvent event) {
        return filter(event.getId());
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull ScreenEvent event) {
        return filter(event.getId());
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull SelectContentEvent event) {
        return filter(event.getId());
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForEvent(@NotNull SignUpEvent event) {
        return mAllKits;
    }

    @NotNull
    @Override
    public Set<Class<? extends Kit>> kitsForLoginEvent() {
        return mAllKits;
    }

    @NonNull
    @VisibleForTesting
    Set<Class<? extends Kit>> filter(@Nullable String eventId) {
        // An ID with no entry yields null here, which routes the event to the kits without unique
        // events.
        String kitId = mUniqKitEvents.get(eventId);

        return kitId != null ? mSingleKitSet.get(kitId) : mNotUniqEventKits;
    }

}
