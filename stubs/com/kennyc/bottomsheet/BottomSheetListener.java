/*
 * Stand-in for the BottomSheet library's BottomSheetListener (com.kennyc:bottomsheet, not served by
 * the registry). Written from the project's callers.
 */
package com.kennyc.bottomsheet;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.view.MenuItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Told when a {@link BottomSheet} shows, when one of its items is picked and when it goes away.
 */
public interface BottomSheetListener {
    /** The sheet was closed after an item was picked. */
    int DISMISS_EVENT_ITEM_SELECTED = 0;
    /** The sheet was closed otherwise: back, a touch outside, a swipe or dismiss(). */
    int DISMISS_EVENT_MANUAL = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DISMISS_EVENT_ITEM_SELECTED, DISMISS_EVENT_MANUAL})
    @interface DismissEvent {
    }

    void onSheetShown(@NonNull BottomSheet bottomSheet);

    void onSheetItemSelected(@NonNull BottomSheet bottomSheet, MenuItem item);

    void onSheetDismissed(@NonNull BottomSheet bottomSheet, @DismissEvent int dismissEvent);
}
