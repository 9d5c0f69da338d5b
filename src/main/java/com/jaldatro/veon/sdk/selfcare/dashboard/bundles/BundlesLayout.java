/*
 * A vertical layout that hosts a horizontal list of bucket cards and exposes clicks as Rx streams.
 * The constructors inflate and bind the content, then record the full display width. Attaching to
 * a window injects the dependencies and looks up the accent colour of the operator tied to the
 * current identity. updateDataSet builds a new adapter from these values, so the accent is only
 * right if it runs after attachment; before that mHighlightColor is 0. highlightItem and
 * itemSelected use the adapter, which is null until updateDataSet has run.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.bundles;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindDimen;
import butterknife.BindView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.selfcare.dashboard.dagger.GlobalDashboardComponent;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets.Bucket;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.rx.RxAdapterView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class BundlesLayout extends LinearLayout {

    @BindView(R.id.selfcare_dashboard_bucket_list)
    RecyclerView mBundlesRecyclerView;

    @BindDimen(R.dimen.margin_7dp)
    int mCardItemMargin;

    @BindDimen(R.dimen.margin_3dp)
    int mParentPadding;

    @Inject
    OpcoPartnerFactory mOpcoPartnerFactory;

    @Inject
    IdentityRepository mIdentityRepository;

    private BundlesAdapter mBundlesAdapter;

    private int mScreenWidthPx;

    private int mHighlightColor;

    public BundlesLayout(Context context) {
        super(context);
        buildLayout();
    }

    public BundlesLayout(Context context,
                         @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public BundlesLayout(Context context,
                         @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildLayout();
    }

    private void buildLayout() {
        // Binds the content into this view; this sets mBundlesRecyclerView before the list is
        // configured.
        ViewLayoutBinder.bind(R.layout.selfcare_dashboard_bundles_layout, this);

        setOrientation(VERTICAL);

        // In the layout editor the display lookup and the list setup are skipped.
        if (!isInEditMode()) {
            final LinearLayoutManager layoutManager =
                    new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

            final DisplayMetrics displaymetrics = new DisplayMetrics();

            final WindowManager wm = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);

            // This is the width of the whole display in pixels, not of this view; the adapter
            // sizes its cards from it.
            wm.getDefaultDisplay().getMetrics(displaymetrics);

            mScreenWidthPx = displaymetrics.widthPixels;

            mBundlesRecyclerView.setNestedScrollingEnabled(false);

            mBundlesRecyclerView.setLayoutManager(layoutManager);
            // With no item animator, the two notifyItemChanged calls from a highlight redraw at
            // once instead of cross-fading.
            mBundlesRecyclerView.setItemAnimator(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // Injection runs on every attach, so a re-attached view gets the injected fields again
            // and re-reads the accent colour.
            VeonDagger.getInstance().get(GlobalDashboardComponent.class).inject(this);

            final OpcoPartner opco =
                    mOpcoPartnerFactory.getOpco(mIdentityRepository.getIdentity()
                            .getAssociatedOpCo());

            mHighlightColor = ContextCompat.getColor(getContext(), opco.getAccentColor());
        }

    }

    public Observable<Integer> itemClick() {
        return RxAdapterView.itemClick(mBundlesRecyclerView);
    }

    public Observable<Bucket> itemSelected() {
        // The highlight is a side effect of the mapping, so it runs once per click for each
        // subscriber. A second subscriber's call sees the same position and changes nothing.
        return RxAdapterView.itemClick(mBundlesRecyclerView).map(new Func1<Integer, Bucket>() {
            @Override
            public Bucket call(Integer position) {
                mBundlesAdapter.highlightBucket(position);
                return mBundlesAdapter.getItem(position);
            }
        });
    }

    public void updateDataSet(List<Bucket> services) {
        // Each call replaces the adapter, so the list is rebuilt, the card width is computed again
        // and the selection is reset to none.
        mBundlesAdapter = new BundlesAdapter(services, getContext(),
                mScreenWidthPx, mParentPadding, mCardItemMargin, mHighlightColor);
        mBundlesRecyclerView.setAdapter(mBundlesAdapter);
    }

    public void highlightItem(int position) {
        mBundlesAdapter.highlightBucket(position);
    }
}
