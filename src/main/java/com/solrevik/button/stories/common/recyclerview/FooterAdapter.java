/*
 * Wraps another RecyclerView adapter and, while displayFooter is true, adds one footer row at the
 * last position. The footer shows an icon, an optional title and an optional description with
 * clickable links. Every other position is delegated to the wrapped adapter for its type, holder
 * and binding. An observer registered in the constructor re-issues the wrapped adapter's change
 * events at the same positions, which still match because the footer follows all wrapped items.
 * adjustPlaceholderHeight measures the footer after layout and stores a height that the next
 * onBindFooter applies, so the footer can fill the space below the items.
 */
package com.solrevik.button.stories.common.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrevik.button.R;
import com.jaldatro.common.timber.Timber;

/**
 * Adapter to provide support for footer
 */
public class FooterAdapter extends RecyclerView.Adapter {

    /**
     * Integer.MIN_VALUE keeps the footer type apart from the wrapped adapter's view types, as long
     * as that adapter never returns it.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter wrappedAdapter;
    private RecyclerView.AdapterDataObserver dataObserver;
    private boolean displayFooter = true;
    private int drawableRes;
    private String title;
    private CharSequence description;

    public FooterAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        // Each callback repeats the event from this adapter with unchanged positions; payloads are
        // not forwarded.
        this.dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                // A move always comes one item at a time.
                notifyItemMoved(fromPosition, toPosition);
            }
        };
        wrappedAdapter.registerAdapterDataObserver(this.dataObserver);
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * After this call, changes in the wrapped adapter no longer reach this adapter or its
     * RecyclerView.
     */
    public void detachDataObserver() {
        if (wrappedAdapter != null) {
            wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
            dataObserver = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only while displayFooter is true is the last position the footer; otherwise every
        // position passes through to the wrapped adapter.
        return displayFooter && position == getItemCount() - 1 ? TYPE_FOOTER : wrappedAdapter.getItemViewType(position);
    }

    public boolean isFooter(int position) {
        return getItemViewType(position) == TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_FOOTER ? onCreateFooter(parent, viewType) : wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's own type, so the cast to FooterItemHolder only happens for
        // holders created as TYPE_FOOTER.
        if (holder.getItemViewType() == TYPE_FOOTER) {
            onBindFooter((FooterItemHolder) holder);
        } else {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    public void setDisplayFooter(boolean displayFooter) {
        this.displayFooter = displayFooter;
        // A full refresh is used because toggling the footer changes the item count by one.
        notifyDataSetChanged();
    }

    public RecyclerView.ViewHolder onCreateFooter(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, parent, false);
        return new FooterItemHolder(view);
    }

    /**
     * Height applied to the footer root on each bind; -1 is the value of MATCH_PARENT until
     * adjustPlaceholderHeight stores a pixel height.
     */
    private int placeholderHeight = -1;

    public void onBindFooter(FooterItemHolder footerItemHolder) {
        footerItemHolder.footerIcon.setImageResource(drawableRes);
        if (TextUtils.isEmpty(title)) {
            footerItemHolder.title.setVisibility(View.GONE);
        } else {
            footerItemHolder.title.setVisibility(View.VISIBLE);
            footerItemHolder.title.setText(title);
        }
        if (TextUtils.isEmpty(description)) {
            footerItemHolder.text.setVisibility(View.GONE);
        } else {
            footerItemHolder.text.setVisibility(View.VISIBLE);
            footerItemHolder.text.setText(description);
            // LinkMovementMethod lets the user tap links inside the description text.
            footerItemHolder.text.setMovementMethod(LinkMovementMethod.getInstance());
        }

        ViewGroup.LayoutParams layoutParams = footerItemHolder.root.getLayoutParams();
        // The layout params are changed in place, so the new height takes effect when the row is
        // next laid out.
        layoutParams.height = placeholderHeight;
        footerItemHolder.root.setVisibility(!displayFooter ? View.GONE : View.VISIBLE);
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    @Override
    public int getItemCount() {
        return displayFooter ? wrappedAdapter.getItemCount() + 1 : wrappedAdapter.getItemCount();
    }

    public void adjustPlaceholderHeight(final RecyclerView recyclerView) {
        if (displayFooter) {
            // Adds a pre-draw listener that removes itself on its first call, so the measurement
            // runs once on the next frame, when positions are known.
            recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Zero means the list is not scrolled.
                    int scrollDiff = recyclerView.computeVerticalScrollOffset();

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    if (lastPos < 0) {
                        Timber.e("last visible position is less than 0");
                        // Returning false from onPreDraw cancels this draw pass.
                        return false;
                    }
                    // Acts only when the footer is the last visible row; otherwise no height is
                    // computed.
                    if (isFooter(lastPos)) {
                        View phView = layoutManager.findViewByPosition(lastPos);
                        RecyclerView.ViewHolder phViewHolder = recyclerView.getChildViewHolder(phView);
                        if (phViewHolder.getItemViewType() != TYPE_FOOTER) {
                            Timber.e("wrong holder type");
                            return false;
                        } else {
                            FooterItemHolder footerHolder = (FooterItemHolder) phViewHolder;
                            // Measures the title layout and the description at the list's full
                            // width, capped at its height, to get their natural heights.
                            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY);
                            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.AT_MOST);
                            footerHolder.footerTitleLayout.measure(widthMeasureSpec, heightMeasureSpec);
                            footerHolder.text.measure(widthMeasureSpec, heightMeasureSpec);

                            // Space from the footer's top to the list's bottom. Example: list
                            // height 1000 with footer top at 700 gives 300.
                            placeholderHeight = recyclerView.getHeight() - phView.getTop();

                            // Example: title layout 60, text 40 with padding 10 and 10 gives 60 +
                            // 60 * 2 = 180.
                            int minTextMessageHeight = footerHolder.footerTitleLayout.getMeasuredHeight() + (footerHolder.text.getMeasuredHeight() + footerHolder.text.getPaddingBottom() + footerHolder.text.getPaddingTop()) * 2;
                            // When the list is scrolled, the remaining-space value is dropped and
                            // the minimum is used. When unscrolled, the larger value wins:
                            // max(300, 180) is 300.
                            if (scrollDiff != 0) {
                                placeholderHeight = minTextMessageHeight;
                            }

                            placeholderHeight = Math.max(placeholderHeight, minTextMessageHeight);

                            // Rebinds the footer so onBindFooter applies the new
                            // placeholderHeight.
                            notifyItemChanged(footerHolder.getAdapterPosition());
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Its five views are filled in by ButterKnife.bind through
     * FooterAdapter$FooterItemHolder_ViewBinding.
     */
    static class FooterItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root)
        View root;

        @BindView(R.id.footer_title_layout)
        View footerTitleLayout;

        @BindView(R.id.footer_icon)
        ImageView footerIcon;

        @BindView(R.id.footer_title)
        TextView title;

        @BindView(R.id.footer_description)
        TextView text;

        FooterItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
