/*
 * Checks RecyclerViewCombineAdapter, which joins several section adapters into one list. The three
 * sections here have 2, 0 and 3 rows, so invites takes global positions 0–1 and contacts takes
 * 2–4, while the empty section takes none. The tests cover position mapping, view types shared
 * between sections, observer events passed on at global positions, a FooterAdapter wrapped around
 * the result, sticky header ids and stable ids. JUnit creates a new test instance for each test,
 * so every test starts with fresh sections and a fresh adapter.
 */
package com.solrevik.button.stories.common.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecyclerViewCombineAdapterTest {

    /** A section of rows, all of view type 0, with ids 1..n. */
    static class Section extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionHeaderInterface {
        /**
         * The list is mutable so a test can change a section's data before notifying.
         */
        final List<String> rows = new ArrayList<>();
        final String title;
        /**
         * Records each position passed to onBindViewHolder, which shows the local position the
         * combined adapter hands on.
         */
        final List<Integer> bound = new ArrayList<>();

        Section(String title, String... rows) {
            this.title = title;
            this.rows.addAll(Arrays.asList(rows));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            // The view is tagged with its section, so a test can tell which section created a
            // holder.
            view.setTag(this);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add(position);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids restart at 1 in every section, so rows in different sections share ids. The
            // stable-id test relies on this.
            return position + 1;
        }

        @Override
        public String getHeaderTitle() {
            return title;
        }
    }

    /**
     * Turns each observer callback into a string, so the order and the values can be compared in
     * one assertion. Moves record only where a row came from and went to, not the count.
     */
    static class Recorder extends RecyclerView.AdapterDataObserver {
        final List<String> events = new ArrayList<>();

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            events.add("inserted " + positionStart + "+" + itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            events.add("removed " + positionStart + "+" + itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            events.add("changed " + positionStart + "+" + itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            events.add("moved " + fromPosition + ">" + toPosition);
        }
    }

    /**
     * invites has 2 rows, empty has 0 and contacts has 3. contacts has a null title, unlike the
     * other two.
     */
    private final Section invites = new Section("Contact requests", "a", "b");
    private final Section empty = new Section("Suggestions");
    private final Section contacts = new Section(null, "c", "d", "e");

    /**
     * The order of the addAdapter calls sets the global order of the sections. stableIds is handed
     * straight to the constructor.
     */
    private RecyclerViewCombineAdapter combine(boolean stableIds) {
        RecyclerViewCombineAdapter adapter = new RecyclerViewCombineAdapter(stableIds);
        adapter.addAdapter(invites);
        adapter.addAdapter(empty);
        adapter.addAdapter(contacts);
        return adapter;
    }

    @Test
    public void globalPositionsMapToTheSectionAndTheRowInIt() {
        RecyclerViewCombineAdapter adapter = combine(false);

        assertEquals(5, adapter.getItemCount());
        // Global position 3 minus contacts' first position 2 gives row 1 within contacts.
        RecyclerViewCombineAdapter.PosSubAdapterInfo info = adapter.getPosSubAdapterInfoForGlobalPosition(3);
        assertSame(contacts, info.getAdapter());
        assertEquals(1, info.posInSubAdapter);
        assertEquals(2, adapter.getSubAdapterFirstGlobalPosition(contacts));
        // Position 5 is one past the last row, so no section owns it.
        assertNull(adapter.getPosSubAdapterInfoForGlobalPosition(5));

        // the row is bound by its own section with its own position
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(3));
        assertSame(contacts, holder.itemView.getTag());
        adapter.onBindViewHolder(holder, 3);
        // A bind at global position 3 reaches contacts as its own position 1.
        assertEquals(Arrays.asList(1), contacts.bound);
    }

    @Test
    public void sectionsSharingAViewTypeGetTheirOwnHolders() {
        RecyclerViewCombineAdapter adapter = combine(false);
        // Both sections report view type 0. The first keeps 0, while the second gets a different
        // combined type, so onCreateViewHolder can tell which section should create the view.
        int first = adapter.getItemViewType(0);
        int second = adapter.getItemViewType(2);

        assertEquals(0, first);
        assertNotEquals(first, second);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertSame(invites, adapter.onCreateViewHolder(parent, first).itemView.getTag());
        assertSame(contacts, adapter.onCreateViewHolder(parent, second).itemView.getTag());
    }

    @Test
    public void changesOfASectionArePassedOnAtItsGlobalPositions() {
        RecyclerViewCombineAdapter adapter = combine(false);
        Recorder recorder = new Recorder();
        adapter.registerAdapterDataObserver(recorder);

        // contacts starts at global 2, so its insert at local 3 is reported as 5. Once invites
        // loses its row at global 0, contacts starts at 1, so its change at local 0 is reported as
        // 1.
        contacts.rows.add("f");
        contacts.notifyItemInserted(3);
        invites.rows.remove(0);
        invites.notifyItemRemoved(0);
        contacts.notifyItemChanged(0);

        assertEquals(Arrays.asList("inserted 5+1", "removed 0+1", "changed 1+1"), recorder.events);
    }

    @Test
    public void aMovedRowReachesTheListThroughItsFooter() {
        // FooterAdapter wraps the combined adapter, and the test checks that a move passes through
        // both layers.
        FooterAdapter footer = new FooterAdapter(combine(false));
        Recorder recorder = new Recorder();
        footer.registerAdapterDataObserver(recorder);

        // Moves the last contact row, e, to the front. The local move 2>0 is reported as 4>2 after
        // adding contacts' first position, 2.
        contacts.rows.add(0, contacts.rows.remove(2));
        contacts.notifyItemMoved(2, 0);

        assertEquals(Arrays.asList("moved 4>2"), recorder.events);
    }

    @Test
    public void sectionsWithATitleGetOneStickyHeaderAndStableIdsDoNotCollide() {
        // With stable ids switched on, the combined adapter has to keep rows from different
        // sections apart even when their sections give them the same id.
        RecyclerViewCombineAdapter adapter = combine(true);

        // Both rows of invites share header id 0. contacts has a null title, so its first row gets
        // -1, meaning no header.
        assertEquals(0, adapter.getHeaderId(0));
        assertEquals(0, adapter.getHeaderId(1));
        assertEquals(-1, adapter.getHeaderId(2));
        // both sections have a row with id 1
        assertNotEquals(adapter.getItemId(0), adapter.getItemId(2));
    }
}
