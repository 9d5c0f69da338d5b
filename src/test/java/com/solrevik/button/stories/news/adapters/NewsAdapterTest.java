/*
 * Inserts two news items with their users into the database and reads them back through
 * NewsItemRepositoryRx. It then shows them in a RecyclerView backed by NewsAdapter. The rows must
 * appear newest first, and a synthetic tap on the second row must reach NewsItemClickListener's
 * callback with position 1. setUp resets DaoManager's state so the test starts from this run's
 * application.
 */
package com.solrevik.button.stories.news.adapters;

import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.NewsItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.NewsItemRepository;
import com.solrevik.button.db.model.repository.NewsItemRepositoryRx;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.stories.news.widget.NewsItemClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * News items: read from the database newest first, listed by name, and a tap on a row reports
 * that row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsAdapterTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reads the static daoManager instance by reflection (get with null reads a static field)
        // and sets its private inited flag to false, so it is not taken as already set up from
        // another test.
        Field manager = DaoManager.class.getDeclaredField("daoManager");
        manager.setAccessible(true);
        Field inited = DaoManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.setBoolean(manager.get(null), false);
        // Drops any cached main user for the same reason.
        UserItemRepository.resetMainUserItem();
    }

    /**
     * Each news item needs a user row, and the user's generated id links the item to it.
     */
    private void news(String seq, String name, long date) {
        UserItem user = new UserItem();
        user.setSeq(seq);
        user.setUserState(1);
        user.setInformationInitialized(true);
        long userId = UserItemRepository.insert(app, user);
        NewsItem item = new NewsItem();
        item.setUserId(userId);
        item.setDisplayName(name);
        item.setType(NewsItem.PLAIN_NEWS);
        item.setDate(new Date(date));
        item.setRead(false);
        NewsItemRepository.insert(app, item);
    }

    @Test
    public void listsNewsNewestFirstAndReportsATap() {
        news("seq-1", "Ann", 1000L);
        news("seq-2", "Bob", 5000L);
        // Blocks until the observable's first emission, the full list.
        List<NewsItem> items = NewsItemRepositoryRx.getAllNews(app).toBlocking().first();

        NewsAdapter adapter = new NewsAdapter(app);
        adapter.setNews(items);
        RecyclerView recycler = new RecyclerView(app);
        recycler.setLayoutManager(new LinearLayoutManager(app));
        recycler.setAdapter(adapter);
        final List<Integer> tapped = new ArrayList<>();
        // Taps are recorded in tapped, and long clicks are ignored.
        recycler.addOnItemTouchListener(new NewsItemClickListener(app, recycler, null, new NewsItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                tapped.add(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        // An exact 480x800 layout creates both rows as children.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);

        // Bob at 5000 is newer than Ann at 1000, so Bob is row 0 and Ann is row 1.
        assertEquals(2, recycler.getChildCount());
        assertEquals("Bob", ((TextView) recycler.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Ann", ((TextView) recycler.getChildAt(1).findViewById(R.id.name)).getText().toString());

        View second = recycler.getChildAt(1);
        // Aims at the vertical middle of the second row; x 10 keeps the touch inside the list.
        float y = second.getTop() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point form a single tap on row 1.
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(1, tapped.size());
        assertEquals(Integer.valueOf(1), tapped.get(0));
    }
}
