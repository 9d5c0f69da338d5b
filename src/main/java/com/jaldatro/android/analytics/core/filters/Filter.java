/*
 * Declares how a caller asks which kit classes should receive an event: one overload per event
 * type, plus an argument-free query for login, each returning a set of Kit classes. The overload
 * is picked at compile time from the argument's static type, so callers must hold the concrete
 * event type to reach the right method. An implementation may decide per event, for example by the
 * event's ID, or return one set for all.
 */
package com.jaldatro.android.analytics.core.filters;

import com.jaldatro.android.analytics.core.Kit;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.android.analytics.core.events.CmsEvent;
import com.jaldatro.android.analytics.core.events.PurchaseEvent;
import com.jaldatro.android.analytics.core.events.ScreenEvent;
import com.jaldatro.android.analytics.core.events.SelectContentEvent;
import com.jaldatro.android.analytics.core.events.SignUpEvent;
import com.jaldatro.android.analytics.core.events.voip.VoiceCallEvent;
import com.jaldatro.android.analytics.core.events.voip.VoiceCallFeedbackEvent;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Interface that determines which kit should receive which events
 */
public interface Filter {

    /**
     * The result is a set of classes, so each kit class appears in it at most once.
     */
    @NotNull
    Set<Class<? extends Kit>> kitsForEvent(@NotNull ClickEvent event);

    @NotNull
    Set<Class<? extends Kit>> kitsForEvent(@NotNull CmsEvent event);

    @NotNull
    Set<Class<? extends Kit>> kitsForEvent(@NotNull VoiceCallEvent event);

    @NotNull
    Set<Class<? extends Kit>> kitsForEvent(@NotNull VoiceCallFeedbackEvent event);

    @NotNull
    Set<Class<? extends Kit>> kitsForEvent(@NotNull PurchaseEvent event);

    @NotNull
    Set<Class<? extends Kit>> kitsForEvent(@NotNull ScreenEvent event);

    @NotNull
    Set<Class<? extends Kit>> kitsForEvent(@NotNull SelectContentEvent event);

    @NotNull
    Set<Class<? extends Kit>> kitsForEvent(@NotNull SignUpEvent event);

    @NotNull
    Set<Class<? extends Kit>> kitsForLoginEvent();
}
