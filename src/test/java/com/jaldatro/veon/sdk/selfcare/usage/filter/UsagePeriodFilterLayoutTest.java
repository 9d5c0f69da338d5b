/*
 * Builds the period filter sheet with the Robolectric application, subscribes to its
 * selected-items stream, finds the view showing "Last 30 days", climbs to its nearest clickable
 * ancestor and clicks it, then expects exactly one LAST_30_DAYS emission.
 */
package com.jaldatro.veon.sdk.selfcare.usage.filter;

import com.jaldatro.veon.sdk.SdkScreens;
import android.view.View;

import com.solvarel.selfcare.usage.filter.UsagePeriodFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;

/**
 * The usage screen's period sheet: the user taps "Last 30 days" and the sheet picks that period.
 */
@RunWith(RobolectricTestRunner.class)
public class UsagePeriodFilterLayoutTest {

    @Test
    public void tappingLast30DaysPicksThatPeriod() {
        UsagePeriodFilterLayout sheet = new UsagePeriodFilterLayout(RuntimeEnvironment.getApplication());
        final List<UsagePeriodFilter> picked = new ArrayList<>();
        sheet.getSelectedItems().subscribe(new Action1<UsagePeriodFilter>() {
            @Override
            public void call(UsagePeriodFilter filter) {
                picked.add(filter);
            }
        });

        View row = SdkScreens.withText(sheet, "Last 30 days");
        // The text view may not take clicks itself, so parents are walked up to the first
        // clickable view, the row that handles the tap.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();

        // Exactly one emission: a single click selects once and emits nothing else.
        assertEquals(1, picked.size());
        assertEquals(UsagePeriodFilter.LAST_30_DAYS, picked.get(0));
    }
}
