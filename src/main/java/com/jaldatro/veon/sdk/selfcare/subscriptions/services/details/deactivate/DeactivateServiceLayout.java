/*
 * Shows a two-step confirmation for deactivating a service on an order. If the order has
 * conflicts, the view first lists them with a Next button, and a click on Next swaps to the
 * confirm step; with no conflicts it opens straight on the confirm step. The order must be passed
 * to init before the view is attached, because onAttachedToWindow builds the conflict list from it
 * and subscribes to Next clicks. onDetachedFromWindow releases that subscription, and the Alert
 * methods hand the confirm and cancel clicks to the owner.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.veon.R;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OrderConflict;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OrderResponse;
import com.jaldatro.veon.sdk.utils.HtmlCompat;
import com.jaldatro.veon.sdk.widget.Alert;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class DeactivateServiceLayout extends LinearLayout implements Alert {

    @BindView(R.id.selfcare_subscriptions_services_deactivate_tooltip)
    TextView mTooltip;

    @BindView(R.id.selfcare_subscriptions_services_deactivate_conflicts_wrapper)
    View mConflictsWrapper;

    @BindView(R.id.selfcare_subscriptions_services_deactivate_cancel)
    View mCancel;

    @BindView(R.id.selfcare_subscriptions_services_deactivate_confirm)
    View mConfirm;

    @BindView(R.id.selfcare_subscriptions_services_deactivate_next)
    View mNext;

    @BindView(R.id.selfcare_subscriptions_services_deactivate_conflicts_list)
    LinearLayout mConflictList;

    /**
     * Vertical padding for each conflict row, in pixels, taken from the padding_8dp dimension.
     */
    @BindDimen(R.dimen.padding_8dp)
    int mConflictPadding;

    /**
     * Holds the Next-click subscription opened in onAttachedToWindow; onDetachedFromWindow passes
     * it to SubscriptionUtils.unsubscribe.
     */
    private Subscription mSubscription;
    private OrderResponse mOrder;

    public DeactivateServiceLayout(final Context context) {
        super(context);
        buildLayout();
    }

    public DeactivateServiceLayout(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public DeactivateServiceLayout(final Context context,
                                   @Nullable final AttributeSet attrs,
                                   final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(com.jaldatro.veon.sdk.R.layout.selfcare_subscriptions_services_deactivate_layout, this);
        setOrientation(VERTICAL);
    }

    /**
     * Must be called before the view is attached, because the order is read only later, in
     * onAttachedToWindow.
     */
    public void init(@NonNull final OrderResponse order) {
        mOrder = order;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Preconditions.checkNotNull(mOrder, "init() must be called before display the layout. Order ");

        // Conflicts are laid out before Next is wired, so the first visible state already matches
        // the order.
        setupOrderConflicts();

        mSubscription = RxView.clicks(mNext)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(final Void aVoid) {
                        // Moves to the confirm step, which is the same end state that the
                        // empty-conflict branch of setupOrderConflicts sets up directly.
                        mConflictsWrapper.setVisibility(GONE);
                        mNext.setVisibility(GONE);
                        mTooltip.setText(getContext().getString(com.jaldatro.veon.sdk.R.string.selfcare_subscriptios_services_deactivate_confirm_tooltip));
                        mConfirm.setVisibility(VISIBLE);
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void setupOrderConflicts() {
        if (mOrder.getConflicts().isEmpty()) {
            mConflictsWrapper.setVisibility(GONE);
            mNext.setVisibility(GONE);
            mConfirm.setVisibility(VISIBLE);
            mTooltip.setText(getContext().getString(com.jaldatro.veon.sdk.R.string.selfcare_subscriptios_services_deactivate_confirm_tooltip));
        } else {
            // Clears rows from an earlier attach; without this, each re-attach would append
            // another copy of every conflict.
            mConflictList.removeAllViews();
            mTooltip.setText(getContext().getString(com.jaldatro.veon.sdk.R.string.selfcare_subscriptions_services_deactivate_next_tooltip));

            // Adds one full-width TextView per conflict, with mConflictPadding above and below and
            // its description rendered from HTML, so two conflicts give two rows.
            for (final OrderConflict conflict : mOrder.getConflicts()) {
                final TextView conflictView = new TextView(getContext());
                final LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                conflictView.setPadding(0, mConflictPadding, 0, mConflictPadding);
                conflictView.setLayoutParams(params);
                conflictView.setText(HtmlCompat.fromHtml(conflict.getDescription()));
                mConflictList.addView(conflictView);
            }
        }
    }

    @Override
    public Observable<Void> getYes() {
        // RxView.clicks registers a click listener on the button when subscribed, so each call
        // returns a new stream over the same button.
        return RxView.clicks(mConfirm);
    }

    @Override
    public Observable<Void> getNo() {
        // The cancel button feeds both the No stream and the Dismiss stream.
        return RxView.clicks(mCancel);
    }

    @Override
    public Observable<Void> getDismiss() {
        return RxView.clicks(mCancel);
    }
}
