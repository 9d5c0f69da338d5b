/*
 * Vertical sheet view that offers four period choices and a cancel control as Rx streams through
 * the Sheet interface. Every constructor calls buildLayout, which hands the layout resource and
 * this view to ViewLayoutBinder. getSelectedItems maps clicks on each choice to a fixed
 * UsagePeriodFilter constant and merges the four streams, and getDismisses emits cancel clicks.
 * Request the streams only after construction, because they read the bound view fields.
 */
package com.jaldatro.veon.sdk.selfcare.usage.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.selfcare.usage.filter.UsagePeriodFilter;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.widget.Sheet;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Observable;
import rx.functions.Func1;

public class UsagePeriodFilterLayout extends LinearLayout implements Sheet<UsagePeriodFilter> {
	@BindView(R2.id.selfcare_usage_period_filter_ten_days)
	View mFilterTenDays;

	@BindView(R2.id.selfcare_usage_period_filter_thirty_days)
	View mFilterThirtyDays;

	@BindView(R2.id.selfcare_usage_period_filter_this_month)
	View mFilterThisMonth;

	@BindView(R2.id.selfcare_usage_period_filter_last_month)
	View mFilterLastMonth;

	@BindView(R2.id.selfcare_usage_period_filter_cancel)
	View mCancel;

	public UsagePeriodFilterLayout(Context context) {
		super(context);
		buildLayout();
	}

	public UsagePeriodFilterLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		buildLayout();
	}

	public UsagePeriodFilterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		buildLayout();
	}

	/**
	 * The four streams are merged, so clicks on any choice come out in tap order. Each click maps
	 * to one constant; for example, tapping the this-month view emits THIS_MONTH.
	 */
	@Override
	public Observable<UsagePeriodFilter> getSelectedItems() {
		return Observable.merge(
				RxView.clicks(mFilterTenDays).map(new Func1<Void, UsagePeriodFilter>() {
					@Override
					public UsagePeriodFilter call(Void aVoid) {
						return UsagePeriodFilter.LAST_10_DAYS;
					}
				}),
				RxView.clicks(mFilterThirtyDays).map(new Func1<Void, UsagePeriodFilter>() {
					@Override
					public UsagePeriodFilter call(Void aVoid) {
						return UsagePeriodFilter.LAST_30_DAYS;
					}
				}),
				RxView.clicks(mFilterThisMonth).map(new Func1<Void, UsagePeriodFilter>() {
					@Override
					public UsagePeriodFilter call(Void aVoid) {
						return UsagePeriodFilter.THIS_MONTH;
					}
				}),
				RxView.clicks(mFilterLastMonth).map(new Func1<Void, UsagePeriodFilter>() {
					@Override
					public UsagePeriodFilter call(Void aVoid) {
						return UsagePeriodFilter.LAST_MONTH;
					}
				}));
	}

	/**
	 * Emits once per tap on the cancel view and carries no value, so a subscriber learns only that
	 * cancel was tapped.
	 */
	@Override
	public Observable<Void> getDismisses() {
		return RxView.clicks(mCancel);
	}

	/**
	 * Called from every constructor before any stream getter can run. The orientation is set first
	 * so that the bound children stack from top to bottom.
	 */
	public void buildLayout() {
		setOrientation(LinearLayout.VERTICAL);
		ViewLayoutBinder.bind(R.layout.selfcare_usage_period_filter_layout, this);
	}
}
