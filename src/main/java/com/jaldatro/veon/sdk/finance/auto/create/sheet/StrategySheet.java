/*
 * Bottom sheet view that lists auto top-up strategies, highlights the selected one and reports row
 * taps and cancel clicks, each tagged with an analytics ClickEvent. The constructor inflates the
 * layout and injects the presenter. Attaching to a window binds the presenter to this view, and
 * detaching unsubscribes it. Data comes in from the presenter through onStrategiesReceived, which
 * builds a fresh adapter, and through strategySelected, which recolours rows. Row taps go the
 * other way, through a BehaviorSubject that the presenter reads via getSelectedItems.
 */
package com.jaldatro.veon.sdk.finance.auto.create.sheet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.auto.util.AutoTopUpStrategyFormatter;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.widget.Sheet;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class StrategySheet extends LinearLayout implements Sheet<AutoTopUpStrategy>, StrategyView {

    @BindView(R.id.selfcare_auto_topup_create_strategy_recycler)
    RecyclerView mBottomSheetRecyclerView;

    @BindView(R.id.selfcare_auto_topup_create_strategy_cancel)
    Button mStrategySheetButton;

    @Inject
    StrategyPresenter mPresenter;

    /**
     * Row taps land here. As a BehaviorSubject it replays the last tap to each new subscriber, so
     * after a detach and re-attach the presenter receives and stores the previous pick again.
     */
    private final BehaviorSubject<AutoTopUpStrategy> mStrategySelectedSubject = BehaviorSubject.create();

    /**
     * Replaced on every list emission; null until the first list arrives.
     */
    private BottomSheetDialogItemsAdapter mAdapter;

    private Subscription mSubscription;

    public StrategySheet(@NonNull Context context) {
        super(context);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In edit mode buildLayout skipped injection, so mPresenter is unset and binding is
        // skipped.
        if (!isInEditMode()) {
            mSubscription = mPresenter.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tears down every presenter subscription, including the published strategy stream.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void buildLayout() {
        // Binding comes first because the RecyclerView field configured below must already be set.
        ViewLayoutBinder.bind(R.layout.selfcare_topup_auto_create_strategy_sheet, this);

        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);

            // The recycler's size does not depend on adapter contents, and its rows stack in a
            // vertical list.
            mBottomSheetRecyclerView.setHasFixedSize(true);
            mBottomSheetRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    @Override
    public Observable<Void> getDismisses() {
        // A new ClickEvent and a new click stream are built on each call, so every subscriber gets
        // its own analytics-wrapped stream.
        ClickEvent clickEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_auto_create_strategy_sheet_cancel_id), getResources().getString(R.string.click_selfcare_topup_auto_create_strategy_sheet_cancel_name));
        return RxView.clicks(mStrategySheetButton).compose(ClickEventUtil.<Void>compose(clickEvent));
    }

    @Override
    public Observable<AutoTopUpStrategy> getSelectedItems() {
        ClickEvent clickEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_auto_create_strategy_sheet_selected_id), getResources().getString(R.string.click_selfcare_topup_auto_create_strategy_sheet_selected_name));
        // Wraps the shared subject, so all subscribers see the same taps, each passed through the
        // analytics composer.
        return mStrategySelectedSubject.compose(ClickEventUtil.<AutoTopUpStrategy>compose(clickEvent));
    }

    @Override
    public Func1<Observable<List<AutoTopUpStrategy>>, Subscription> onStrategiesReceived() {
        return RxUi.ui(new Action1<List<AutoTopUpStrategy>>() {
            @Override
            public void call(List<AutoTopUpStrategy> strategyList) {
                // A new adapter per list resets the highlighted row until strategySelected
                // delivers a selection for it.
                mAdapter = new BottomSheetDialogItemsAdapter(strategyList, mStrategySelectedSubject);

                mBottomSheetRecyclerView.setAdapter(mAdapter);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<AutoTopUpStrategy>, Subscription> strategySelected() {
        return RxUi.ui(new Action1<AutoTopUpStrategy>() {
            @Override
            public void call(AutoTopUpStrategy strategySelected) {
                // Rows are recoloured through the adapter created for the most recent list.
                mAdapter.setSelectedStrategy(strategySelected);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Adapter that renders each strategy as a text row and acts as the single click listener for
     * every row.
     */
    private static class BottomSheetDialogItemsAdapter extends RecyclerView.Adapter<BottomSheetDialogItemsAdapter.ViewHolder> implements View.OnClickListener {

        final static class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;
            Context mContext;

            ViewHolder(TextView textView) {
                super(textView);
                mTextView = textView;
                mContext = itemView.getContext();
            }
        }

        private final List<AutoTopUpStrategy> mDataSet;
        private final BehaviorSubject<AutoTopUpStrategy> mStrategySubject;
        private AutoTopUpStrategy mSelectedStrategy;

        BottomSheetDialogItemsAdapter(@NonNull List<AutoTopUpStrategy> dataSet, @Nullable BehaviorSubject<AutoTopUpStrategy> strategySubject) {
            mDataSet = Preconditions.checkNotNull(dataSet);
            mStrategySubject = strategySubject;
        }

        @Override
        public void onClick(View v) {
            // The tag is the strategy set in onBindViewHolder, so a tap emits exactly the strategy
            // shown in that row.
            mStrategySubject.onNext((AutoTopUpStrategy) v.getTag());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView v = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final AutoTopUpStrategy strategy = mDataSet.get(position);

            holder.mTextView.setText(AutoTopUpStrategyFormatter.format(holder.mContext, strategy));

            // Selection is matched by id, ignoring case, not by object identity; with no selection
            // every row uses the normal text colour.
            if ((mSelectedStrategy != null) && (mSelectedStrategy.getId().equalsIgnoreCase(strategy.getId()))) {
                holder.mTextView.setTextColor(holder.mContext.getResources().getColor(R.color.veon_selected_strategy_colour));
            } else {
                holder.mTextView.setTextColor(holder.mContext.getResources().getColor(R.color.veon_text));
            }

            // Tag and listener are reset on every bind because a recycled view may have shown a
            // different strategy.
            holder.mTextView.setTag(strategy);
            holder.mTextView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return mDataSet.size();
        }

        void setSelectedStrategy(AutoTopUpStrategy selectedStrategy) {
            mSelectedStrategy = selectedStrategy;
            // Rebinds all rows so that both the old and the new selected row get their colours
            // updated.
            notifyDataSetChanged();
        }
    }
}
