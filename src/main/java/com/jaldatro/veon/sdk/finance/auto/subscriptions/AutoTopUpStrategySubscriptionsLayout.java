/*
 * Lists the subscriptions of the current automatic top-up strategy as inflated rows, and hides
 * itself for other strategies. Construction inflates the layout and injects the data provider.
 * Attaching to a window opens three streams on the provider's strategy observable, and detaching
 * ends them all through one CompositeSubscription. Two of the streams are merged to hide the view,
 * and the third rebuilds the rows and shows it. bindViews needs the provider injected during
 * construction, and each attach creates a new CompositeSubscription.
 */
package com.jaldatro.veon.sdk.finance.auto.subscriptions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.filters.FilterNull;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpSubscription;
import com.jaldatro.veon.sdk.finance.auto.model.StrategyType;
import com.jaldatro.veon.sdk.finance.auto.model.SubscriptionStrategy;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class AutoTopUpStrategySubscriptionsLayout extends LinearLayout {

    @BindView(R2.id.selfcare_auto_topup_create_subscriptions_layout)
    LinearLayout mSubscriptionsLayout;

    @Inject
    AutoTransactionDataProvider mAutoTransactionDataProvider;

    /**
     * Holds every stream opened in bindViews so that one unsubscribe in onDetachedFromWindow ends
     * them together; it is replaced on each attach.
     */
    private CompositeSubscription mSubscription;

    public AutoTopUpStrategySubscriptionsLayout(final Context context) {
        super(context);
        buildLayout();
    }

    public AutoTopUpStrategySubscriptionsLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public AutoTopUpStrategySubscriptionsLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The provider is not injected in edit mode, so bindViews would use a null field without
        // this check.
        if (!isInEditMode()) {
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_topup_auto_subscriptions, this);
        // Injection is skipped in edit mode and the provider stays null; onAttachedToWindow checks
        // the same flag before using it.
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
        }
    }

    private void bindViews() {
        mSubscription = new CompositeSubscription();
        // First hiding stream: strategies that pass FilterNull.
        Observable<AutoTopUpStrategy> nullStrategy = mAutoTransactionDataProvider.getStrategy()
            .filter(new FilterNull<AutoTopUpStrategy>());

        // Second hiding stream: non-null strategies whose type is anything but SUBSCRIPTIONS.
        // Together with the first stream it covers the cases the third stream rejects.
        Observable<AutoTopUpStrategy> notSubscriptionTypeStrategy = mAutoTransactionDataProvider.getStrategy()
            .filter(new FilterNotNull<AutoTopUpStrategy>())
            .filter(new Func1<AutoTopUpStrategy, Boolean>() {
                @Override
                public Boolean call(final AutoTopUpStrategy strategy) {
                    return strategy.getType() != StrategyType.SUBSCRIPTIONS;
                }
            });

        mSubscription.add(Observable.merge(nullStrategy, notSubscriptionTypeStrategy).subscribe(new Action1<AutoTopUpStrategy>() {
            @Override
            public void call(final AutoTopUpStrategy strategy) {
                setVisibility(GONE);
            }
        }));

        mSubscription.add(mAutoTransactionDataProvider.getStrategy()
            .filter(new FilterNotNull<AutoTopUpStrategy>())
            .filter(new Func1<AutoTopUpStrategy, Boolean>() {
                @Override
                public Boolean call(final AutoTopUpStrategy strategy) {
                    return strategy.getType() == StrategyType.SUBSCRIPTIONS;
                }
            })
            .subscribe(new Action1<AutoTopUpStrategy>() {
                @Override
                public void call(final AutoTopUpStrategy strategy) {
                    // The cast depends on the SUBSCRIPTIONS filter above; a strategy of that type
                    // that is not a SubscriptionStrategy would fail here.
                    final SubscriptionStrategy subscriptionStrategy = Objects.uncheckedCast(strategy);
                    // Clearing first stops rows from piling up when a new strategy arrives. For
                    // example, two emissions of three subscriptions each leave three rows, not
                    // six.
                    mSubscriptionsLayout.removeAllViews();
                    final List<AutoTopUpSubscription> subscriptions = subscriptionStrategy.getSubscriptions();
                    for (final AutoTopUpSubscription subscription : subscriptions) {
                        // Passing false for attachToRoot lets the row take layout params from
                        // mSubscriptionsLayout while it is still added explicitly below.
                        final View subscriptionsItem = LayoutInflater.from(getContext()).inflate(
                            R.layout.selfcare_topup_auto_subscriptions_item, mSubscriptionsLayout, false);
                        final TextView name = Objects.uncheckedCast(subscriptionsItem.findViewById(R.id.selfcare_topup_auto_subscriptions_name));
                        final TextView date = Objects.uncheckedCast(subscriptionsItem.findViewById(R.id.selfcare_topup_auto_subscriptions_date));
                        name.setText(subscription.getName());
                        date.setText(subscription.getRenewalDate());
                        mSubscriptionsLayout.addView(subscriptionsItem);
                    }
                    // Runs even when the list is empty, which leaves an empty container visible.
                    setVisibility(VISIBLE);
                }
            }));
    }
}
