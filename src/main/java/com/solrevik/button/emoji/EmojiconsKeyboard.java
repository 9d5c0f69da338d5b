/*
 * Emoji keyboard view that inflates its layout, then waits for the pager's first layout to learn
 * its size and splits the emoji table into grid pages that fit it, optionally preceded by a
 * narrower recents page. Each emoji click posts a BEEmojiPressed event, saves the click time in
 * preferences, logs an analytics event and hands the emoji to EmojiconRecentsManager. A click also
 * inserts the recents page at position 0 if it is not shown yet. The recents page is included at
 * setup only when the last saved click is at most 30 whole days old. close() saves recents and
 * posts BEAdditionalKeyboardClosed.
 */
package com.solrevik.button.emoji;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrevik.button.R;
import com.solrevik.button.emoji.emoji.Emojicon;
import com.solrevik.button.emoji.emoji.VeonEmoji;
import com.solrevik.button.eventbus.emoji.BEAdditionalKeyboardClosed;
import com.solrevik.button.eventbus.emoji.BEEmojiPressed;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EmojiconsKeyboard extends FrameLayout {
    private static final String PREF_RECENTS_EMOJI = "recent_emoji";
    /**
     * 24 * 60 * 60 * 1000 milliseconds.
     */
    private static final int MILLISECONDS_IN_DAY = 86400000;
    private static final int FREQUENTS_ROWS = 4;
    private static final int FREQUENTS_COLUMNS = 6;
    /**
     * Page widths are fractions of the pager width; the recents page at position 0 takes 0.7 so
     * the next page peeks in.
     */
    private static final float PAGE_WIDTH_VISIBLE = 1;
    private static final float PAGE_WIDTH_AREA = 0.7f;
    private static final int PAGE_MARGIN_PIXELS = 100;
    /**
     * Measured in whole days; see areRecentsStale.
     */
    private static final int STALE_THRESHOLD = 30;

    /**
     * Static, so every keyboard in the process shares it. setupPager sets it again for each keyboard.
     * getPageWidth reads it to narrow page 0.
     */
    private static boolean isRecentShown = false;

    @BindView(R.id.emoji_pager)
    ViewPager pager;
    @BindView(R.id.delete_view)
    ImageView deleteView;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    private Context mContext;

    private EmojiAdapter recentsAdapter;
    private EmojisPagerAdapter emojisPagerAdapter;

    /**
     * Set once in setupPager and reused when a click later builds the recents page.
     */
    private int pagerHeight;


    public EmojiconsKeyboard(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        init(context);
    }

    public EmojiconsKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiconsKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmojiconsKeyboard(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this. The pager is built only on the first global layout, because
     * the column and row counts come from the pager's measured size, which is zero before layout.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        inflate(context, R.layout.emoji_keyboard, this);
        ButterKnife.bind(this, this);

        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first keeps setupPager to a single run; otherwise each
                // relayout would rebuild every adapter and page.
                pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                setupPager(context);
            }
        });

        Drawable icon = ImageUtils.tintDrawable(getContext(), R.drawable.ic_backspace, R.color.gray_solid);
        deleteView.setImageDrawable(icon);
    }

    /**
     * Prepare emoji pages and setup ViewPager
     */
    private void setupPager(Context context) {
        int emojiSizeW = context.getResources().getDimensionPixelSize(R.dimen.emojicon_board_width_with_margin);
        int emojiSizeH = context.getResources().getDimensionPixelSize(R.dimen.emojicon_board_height_with_margin);

        pagerHeight = pager.getHeight();


        // Example: a 1080 px wide pager with 135 px emoji cells gives 8 columns; a 540 px height
        // with 135 px cells gives 4 rows, so 32 emojis per page, and 100 emojis need 3 full pages
        // plus 1 partial, 4 in all.
        int columns = pager.getWidth() / emojiSizeW;
        int rows = pager.getHeight() / emojiSizeH;

        int count = columns * rows;
        int pages = (VeonEmoji.EMOJI.length / count) + (VeonEmoji.EMOJI.length % count == 0 ? 0 : 1);

        List<RecyclerView> views = new ArrayList<>();

        // The sorted list is read again after EmojiconRecentsManager.init, so the adapter holds
        // the list as it stands after that call.
        recentsAdapter = new EmojiAdapter(null, EmojiconRecentsManager.INSTANCE.getSortedList(), pagerHeight / rows, getListener(context), 0);
        EmojiconRecentsManager.INSTANCE.init(context, recentsAdapter);
        recentsAdapter.setSortedEmojicons(EmojiconRecentsManager.INSTANCE.getSortedList());

        // The static flag set here is also read by getPageWidth and by the click listener from
        // getListener.
        isRecentShown = !areRecentsStale();
        if (isRecentShown) {
            //add recents page
            views.add(createRecentsPage(context, FREQUENTS_COLUMNS, pagerHeight, FREQUENTS_ROWS));
        }

        //add emoji pages
        for (int i = 0; i < pages; i++) {
            // Only the last page ends at the array length and takes the remainder. With 100 emojis
            // and 32 per page, the slices are 0–32, 32–64, 64–96 and 96–100.
            int end = i != pages - 1 ? (i + 1) * count : VeonEmoji.EMOJI.length;
            // Emoji pages are numbered from 1; the recents adapter was created with 0.
            views.add(createEmojiPage(context, Arrays.copyOfRange(VeonEmoji.EMOJI, i * count, end), columns, pagerHeight / rows, getListener(context), false, i + 1));
        }

        emojisPagerAdapter = new EmojisPagerAdapter(views);

        pager.setAdapter(emojisPagerAdapter);
        // The margin is in raw pixels, not density-independent units.
        pager.setPageMargin(PAGE_MARGIN_PIXELS);

        tabLayout.setupWithViewPager(pager);
    }

    /**
     * Create recents page
     */
    private RecyclerView createRecentsPage(Context context, int columns, int pagerHeight, int rows) {
        // Clicks here only refresh the grid and never add a page, since the recents page is
        // already showing.
        return createEmojiPage(context, null, columns, pagerHeight / rows, new OnEmojiClickListener() {
            @Override
            public void onEmojiClicked(Emojicon emojicon) {
                onEmojiClick(emojicon);
                updateRecentEmojis();
            }
        }, true, 0);
    }

    /**
     * Builds one vertical grid page. Ordinary pages get their own adapter over a copy of their
     * slice, and emojicons may be null only when isFrequent is true. The recents page reuses the
     * shared recentsAdapter field, so setupPager must create that adapter before calling this.
     */
    private RecyclerView createEmojiPage(Context context, Emojicon[] emojicons, final int columns, int itemHeight, OnEmojiClickListener listener, boolean isFrequent, int currentPage) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(context, columns, LinearLayoutManager.VERTICAL, false);
        if (!isFrequent) {
            List<Emojicon> emojis = new ArrayList<>(Arrays.asList(emojicons));
            EmojiAdapter adapter = new EmojiAdapter(emojis, null, itemHeight, listener, currentPage);
            recyclerView.setAdapter(adapter);
        } else {
            // The recents list grows as emojis are added, so its size is not fixed.
            recyclerView.setHasFixedSize(false);

            // Prevent RecyclerView to blint changed emoji-items:
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

            recyclerView.setAdapter(recentsAdapter);
        }
        // With 6 columns, position 0 fills a whole row and positions 1 to 6 share the next row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {    //first item spans the whole row, the others one column
                switch (position) {
                    default:
                        return 1;
                    case 0:
                        return columns;
                }
            }
        });

        recyclerView.setLayoutManager(manager);
        return recyclerView;
    }

    private void updateRecentEmojis() {
        // Redraws the recents grid after EmojiconRecentsManager has taken the new emoji.
        recentsAdapter.notifyDataSetChanged();
    }

    private boolean areRecentsStale() {
        Date lastUsed = new Date(getLastUsedTime());
        Date currentTime = new Date(System.currentTimeMillis());
        // Integer division drops partial days: 30 days 23 hours counts as 30 and is not stale, 31
        // days is stale. When no time is stored, the default 0 makes the gap huge, so recents
        // count as stale.
        return (currentTime.getTime() - lastUsed.getTime()) / MILLISECONDS_IN_DAY > STALE_THRESHOLD;
    }

    private long getLastUsedTime() {
        return getPreferences().getLong(PREF_RECENTS_EMOJI, 0);
    }

    /**
     * Does not remove the view; listeners of BEAdditionalKeyboardClosed react to the close.
     */
    public void close() {
        EmojiconRecentsManager.INSTANCE.saveRecents();
        EventBus.getDefault().post(new BEAdditionalKeyboardClosed());
    }

    public void setOnDeleteClickListener(OnClickListener onClickListener) {
        deleteView.setOnClickListener(onClickListener);
    }

    private void onEmojiClick(Emojicon emojicon) {
        String emoji = emojicon.getEmoji();
        // post emoji that was pressed to interested subscribers
        EventBus.getDefault().post(new BEEmojiPressed(emoji));
        // For a string of length n, the key is characters 1 through n-2; a string shorter than two
        // characters makes substring throw.
        String key = emoji.substring(1, emoji.length() - 1);
        SharedPreferences prefs = getPreferences();
        // apply() writes asynchronously; this timestamp decides at the next setup whether recents
        // are stale.
        prefs.edit().putLong(PREF_RECENTS_EMOJI, System.currentTimeMillis()).apply();
        Log.e("Time of click", String.valueOf(System.currentTimeMillis()));

        // Keys starting with "v_" are logged under one event name, all others under the other.
        AnalyticsHolder.logEvent(key.startsWith("v_") ? "click803" : "click802", key);

        EmojiconRecentsManager.INSTANCE.addEmoji(emojicon);
    }

    private SharedPreferences getPreferences() {
        // mContext is set in init, which every constructor runs, so null appears only before init.
        return mContext == null ? null : PreferencesHelper.getPreferences(mContext);
    }


    private OnEmojiClickListener getListener(final Context context) {
        return new OnEmojiClickListener() {
            @Override
            public void onEmojiClicked(Emojicon emojicon) {
                onEmojiClick(emojicon);
                // The first click while recents are hidden inserts the page at index 0 and sets
                // the static flag, so getPageWidth narrows the new page 0.
                if (!isRecentShown) {
                    isRecentShown = true;
                    emojisPagerAdapter.addPage(createRecentsPage(context, FREQUENTS_COLUMNS, pagerHeight, FREQUENTS_ROWS));
                }
                updateRecentEmojis();
            }
        };
    }

    interface OnEmojiClickListener {
        void onEmojiClicked(Emojicon emojicon);
    }


    /**
     * Holds the prebuilt pages in a list; instantiateItem attaches a page and destroyItem detaches
     * it, so each RecyclerView stays alive in the list between visits.
     */
    private static class EmojisPagerAdapter extends PagerAdapter {
        private final List<RecyclerView> views;

        EmojisPagerAdapter(List<RecyclerView> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public float getPageWidth(int position) {
            return position == 0 && isRecentShown ? PAGE_WIDTH_AREA : PAGE_WIDTH_VISIBLE;
        }

        @Override
        public int getItemPosition(Object object) {
            // So that all pages are recreated on notifyDataSetChanged
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page view is its own key object.
            return o == view;
        }

        public void removePage(int position) {
            // notifyDataSetChanged, together with POSITION_NONE from getItemPosition, makes the
            // pager rebuild every page at its new position.
            views.remove(position);
            notifyDataSetChanged();
        }

        void addPage(RecyclerView recyclerView) {
            // Inserting at the front shifts every existing page up by one position, which the
            // pager picks up because getItemPosition returns POSITION_NONE.
            views.add(0, recyclerView);
            notifyDataSetChanged();
        }
    }
}
