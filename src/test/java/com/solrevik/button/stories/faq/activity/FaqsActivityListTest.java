/*
 * Checks how FaqsActivity lays out FAQ results. The test launches the activity with
 * EXTRA_USE_PUBLIC_FAQ_LINK set to false and parses two topics from JSON with Gson. It passes the
 * same list to doShowData twice, then reads the content_list children to check the search row's
 * position and the topic titles.
 */
package com.solrevik.button.stories.faq.activity;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrevik.button.R;
import com.solrevik.button.stories.faq.faqsdata.pojo.FaqItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The FAQ screen (in the app, whose application sets up the FAQ manager) lists the loaded topics under its search row
 * (the row is re-added to the list on each result).
 */
@RunWith(RobolectricTestRunner.class)
public class FaqsActivityListTest {

    @Test
    public void theTopicsShowUnderTheSearchRow() {
        Application app = RuntimeEnvironment.getApplication();
        FaqsActivity activity = Robolectric.buildActivity(FaqsActivity.class,
                new Intent(app, FaqsActivity.class).putExtra("EXTRA_USE_PUBLIC_FAQ_LINK", false)).setup().get();
        List<FaqItem> items = new Gson().fromJson("[{\"topic\":\"Getting started\"},{\"topic\":\"Privacy\"}]",
                new TypeToken<List<FaqItem>>() { }.getType());

        // The second call shows that a new result replaces the old rows instead of appending to
        // them. The list ends with 4 children, not 6: the search row at 0, an unchecked child at
        // 1, and the two topics at 2 and 3.
        activity.doShowData(items, null);
        activity.doShowData(items, null);

        ViewGroup list = (ViewGroup) activity.findViewById(R.id.content_list);
        assertEquals(4, list.getChildCount());
        // assertSame requires the very search_layout view at index 0, not just an equal one.
        assertSame(activity.findViewById(R.id.search_layout), list.getChildAt(0));
        assertEquals("Getting started", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());
        assertEquals("Privacy", ((TextView) list.getChildAt(3).findViewById(R.id.title)).getText().toString());
    }
}
