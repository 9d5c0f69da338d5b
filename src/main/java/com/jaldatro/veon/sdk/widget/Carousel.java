/*
 * Keeps a ViewPager's pages in its own list instead of as direct children and wraps around at the
 * ends. Children added through addView(View, LayoutParams), as layout inflation does, and screens
 * passed to addScreen are stored as Page entries. CircularAdapter places each page's view into the
 * pager on demand. Changes to the list show only after updateCarousel, and because every item
 * reports POSITION_NONE, each update rebuilds all pages.
 */
package com.jaldatro.veon.sdk.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class Carousel extends ViewPager {

    private final PagerAdapter mPagerAdapter;

    private final List<Page> mPages;

    public Carousel(final Context context) {
        super(context);

        mPagerAdapter = new CircularAdapter();
        mPages = new ArrayList<>();

        setAdapter(mPagerAdapter);
    }

    public Carousel(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPagerAdapter = new CircularAdapter();
        mPages = new ArrayList<>();

        setAdapter(mPagerAdapter);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs) {
        // Every child gets MATCH_PARENT in both directions, whatever the XML says.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        // Uses the page count minus one as the index, so the first child added gets -1.
        addScreen(mPages.size() - 1, child);
    }

    public void addScreen(final int index, final View screen) {
        mPages.add(new Page(screen, index));
    }

    public void removeScreen(final View screen) {
        for (Page page : mPages) {
            if (page.mView.equals(screen)) {
                // Stops right after removing, so the loop never advances over the changed list,
                // and only the first matching page is removed.
                mPages.remove(page);
                break;
            }
        }
    }

    public void updateCarousel() {
        mPagerAdapter.notifyDataSetChanged();
    }

    private class CircularAdapter extends PagerAdapter {

        private int mPreviousState;

        private int mCurrentState;

        private boolean mListenerAdded;

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object o) {
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            final ViewPager pager = (ViewPager) container;

            final Page page = mPages.get(position);
            // The index is clamped to the child count, and a negative index such as -1 makes
            // addView append at the end.
            container.addView(page.mView, Math.min(page.mIndex, container.getChildCount()));

            // The scroll listener is attached only once, on the first page built.
            if (!mListenerAdded) {
                mListenerAdded = true;
                pager.addOnPageChangeListener(new OnPageChangeListener() {

                @Override
                public void onPageSelected(final int position) {
                    // no-op
                }

                @Override
                public void onPageScrollStateChanged(final int state) {

                    final int lastPage = getCount() - 1;
                    final int currentPage = pager.getCurrentItem();

                    // States are tracked only on the first or last page. With three pages, a drag
                    // on page 2 that ends idle without settling on another page jumps to page 0,
                    // and the same happens in reverse from page 0 to page 2.
                    if (currentPage == lastPage || currentPage == 0) {
                        mPreviousState = mCurrentState;
                        mCurrentState = state;

                        if (mPreviousState == ViewPager.SCROLL_STATE_DRAGGING && mCurrentState == ViewPager.SCROLL_STATE_IDLE) {
                            pager.setCurrentItem(currentPage == 0 ? lastPage : 0);
                        }
                    }
                }

                @Override
                public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                    // no-op
                }
            });
            }

            return page.mView;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(final Object object) {
            // Forces every page to be destroyed and recreated on notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

    private static class Page {

        View mView;

        int mIndex;

        Page(final View view, final int index) {

            mView = view;
            mIndex = index;
        }
    }
}
