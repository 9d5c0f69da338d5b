/*
 * Shows a subscription-status banner. setState maps a SubscriptionState to a title string, an info
 * string and a warning icon, then picks one of two view groups. SUSPENDED reveals the blocked
 * group with its try-again control, and other states that are not ACTIVE or UNKNOWN reveal a
 * collapsible state card. ACTIVE and UNKNOWN hide the whole layout. The card's tap-to-expand
 * handler is an Rx click subscription kept in mSubscription; it is replaced on each such setState
 * and dropped on detach. Callers subscribe to onTryAgain to react to retry taps, and every
 * constructor runs buildLayout before any view field is used.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.myveon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.SubscriptionState;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

final class SubscriptionStateLayout extends LinearLayout {

    /**
     * Click subscription for the state card's expand toggle. It stays null until the first
     * setState that shows the card, and it is unsubscribed both when replaced and in
     * onDetachedFromWindow.
     */
    private Subscription mSubscription;

    /**
     * State card group: the container is the tap target, the title carries both icons, and the
     * divider and info text form the expandable detail section.
     */
    @BindView(R.id.selfcare_dashboard_myveon_subscription_state)
    View mStateContainer;
    @BindView(R.id.selfcare_dashboard_myveon_subscription_state_title)
    TextView mStateTitle;
    @BindView(R.id.selfcare_dashboard_myveon_subscription_state_divider)
    View mStateDivider;
    @BindView(R.id.selfcare_dashboard_myveon_subscription_state_info)
    TextView mStateInfo;

    /**
     * Blocked group, shown only for SUSPENDED: an icon, a title, an info text and the try-again
     * control whose clicks onTryAgain exposes.
     */
    @BindView(R.id.selfcare_dashboard_myveon_subscription_state_blocked_icon)
    View mBlockedIcon;
    @BindView(R.id.selfcare_dashboard_myveon_subscription_state_blocked_title)
    TextView mBlockedTitle;
    @BindView(R.id.selfcare_dashboard_myveon_subscription_state_blocked_info)
    TextView mBlockedInfo;
    @BindView(R.id.selfcare_dashboard_myveon_subscription_state_blocked_try_again)
    View mTryAgain;

    /**
     * All three constructors call buildLayout, so the child views exist whichever constructor
     * creates the view.
     */
    SubscriptionStateLayout(Context context) {
        super(context);
        buildLayout();
    }

    SubscriptionStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    SubscriptionStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Inflates the child layout into this view and stacks the children vertically.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_dashboard_myveon_subscription_state_layout, this);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing removes the card's click listener when the layout leaves the window. After
        // a reattach, tapping the card does nothing until setState runs again.
        super.onDetachedFromWindow();
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    Observable<Void> onTryAgain() {
        // Returns a click stream for the try-again control, and nothing happens until the caller
        // subscribes. On each click, before the event reaches the subscriber, all four
        // blocked-group views are hidden, so the retry prompt disappears while the caller reloads.
        // A later setState(SUSPENDED) shows them again.
        return RxView.clicks(mTryAgain)
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(final Void aVoid) {
                        mBlockedIcon.setVisibility(GONE);
                        mBlockedTitle.setVisibility(GONE);
                        mBlockedInfo.setVisibility(GONE);
                        mTryAgain.setVisibility(GONE);
                    }
                });
    }

    void setState(@NotNull final SubscriptionState state) {
        // Fails fast on null, because the switch below would otherwise throw a
        // NullPointerException on a null enum.
        Preconditions.checkNotNull(state, "state");

        // Resource ids chosen by the switch: string ids for the title and info, and a drawable id
        // for the left-hand icon of the state card.
        final int title;
        final int info;
        final int icon;

        switch (state) {

            case SUSPENDED:
                title = R.string.selfcare_dashboard_myveon_subscription_state_title_blocked;
                info = R.string.selfcare_dashboard_myveon_subscription_state_info_blocked;
                // SUSPENDED uses the blocked group, which has its own icon view. No drawable id is
                // needed, and this 0 never reaches getDrawable because SUSPENDED takes the first
                // branch below.
                icon = 0;
                break;

            case TEMP_SUSPENDED:
                title = R.string.selfcare_dashboard_myveon_subscription_state_title_suspended_temporarily;
                info = R.string.selfcare_dashboard_myveon_subscription_state_info_suspended_temporarily;
                icon = R.drawable.ic_alert_triangle_red;
                break;

            case BLOCKED:
                title = R.string.selfcare_dashboard_myveon_subscription_state_title_blocked_awaiting_topup;
                info = R.string.selfcare_dashboard_myveon_subscription_state_info_blocked_awaiting_topup;
                icon = R.drawable.ic_alert_triangle_red;
                break;

            // Both roaming states share the out-of-home title and the yellow icon; only the info
            // text says whether the grace period has expired.
            case HOME_ZONE_ROAMING_EXPIRED:
                title = R.string.selfcare_dashboard_myveon_subscription_state_title_out_of_home;
                info = R.string.selfcare_dashboard_myveon_subscription_state_info_out_of_home_grace_period_expired;
                icon = R.drawable.ic_alert_triangle_yellow;
                break;

            case HOME_ZONE_ROAMING:
                title = R.string.selfcare_dashboard_myveon_subscription_state_title_out_of_home;
                info = R.string.selfcare_dashboard_myveon_subscription_state_info_out_of_home;
                icon = R.drawable.ic_alert_triangle_yellow;
                break;

            case FIRST_TOPUP_PENDING:
                title = R.string.selfcare_dashboard_myveon_subscription_state_title_await_1st_topup;
                info = R.string.selfcare_dashboard_myveon_subscription_state_info_await_1st_topup;
                icon = R.drawable.ic_alert_triangle_yellow;
                break;

            case TOPUP_PENDING:
                title = R.string.selfcare_dashboard_myveon_subscription_state_title_topup_needed;
                info = R.string.selfcare_dashboard_myveon_subscription_state_info_topup_needed;
                icon = R.drawable.ic_alert_triangle_yellow;
                break;

            case MIGRATION:
                title = R.string.selfcare_dashboard_myveon_subscription_state_title_migration_pending;
                info = R.string.selfcare_dashboard_myveon_subscription_state_info_migration_pending;
                icon = R.drawable.ic_alert_triangle_grey;
                break;

            // Reached by ACTIVE, UNKNOWN and any state without a case, and it hides the layout.
            // For ACTIVE and UNKNOWN neither branch below runs, so the layout stays hidden. Any
            // other state that lands here reaches the card branch and becomes visible again, with
            // the generic blocked texts and a grey icon.
            default:
                title = R.string.selfcare_dashboard_myveon_subscription_state_title_blocked;
                info = R.string.selfcare_dashboard_myveon_subscription_state_info_blocked;
                icon = R.drawable.ic_alert_triangle_grey;
                Timber.e("unhandled subscription state");
                setVisibility(GONE);
                break;
        }

        if (state == SubscriptionState.SUSPENDED) {
            // Turns the blocked group on and the card group off. For example, SUSPENDED sets the
            // blocked title and info texts, shows the try-again control and hides the card's
            // container, divider and info text.
            setVisibility(VISIBLE);
            mBlockedIcon.setVisibility(VISIBLE);
            mBlockedTitle.setVisibility(VISIBLE);
            mBlockedInfo.setVisibility(VISIBLE);
            mTryAgain.setVisibility(VISIBLE);
            mBlockedInfo.setText(info);
            mBlockedTitle.setText(title);
            mStateContainer.setVisibility(GONE);
            mStateDivider.setVisibility(GONE);
            mStateInfo.setVisibility(GONE);

        } else if (state != SubscriptionState.ACTIVE && state != SubscriptionState.UNKNOWN) {

            // Card path for each remaining state. For example, TEMP_SUSPENDED hides the blocked
            // group and shows the temporarily-suspended title with a red triangle on the left and
            // the blue info icon on the right. The divider and info visibility are left as they
            // were, so the card keeps its last expanded or collapsed look.
            setVisibility(VISIBLE);
            mBlockedIcon.setVisibility(GONE);
            mBlockedTitle.setVisibility(GONE);
            mBlockedInfo.setVisibility(GONE);
            mTryAgain.setVisibility(GONE);
            mStateContainer.setVisibility(VISIBLE);
            mStateTitle.setVisibility(VISIBLE);

            mStateTitle.setText(title);
            mStateInfo.setText(info);

            final Context context = getContext();

            // setCompoundDrawables draws each drawable at its current bounds, so both icons are
            // first given bounds equal to their intrinsic size. A drawable's default bounds are
            // empty, so without this the icons would not appear.
            final Drawable infoIcon = ContextCompat.getDrawable(context, R.drawable.ic_info_blue);
            infoIcon.setBounds(0, 0, infoIcon.getIntrinsicWidth(), infoIcon.getIntrinsicHeight());

            final Drawable stateIcon = ContextCompat.getDrawable(context, icon);
            stateIcon.setBounds(0, 0, stateIcon.getIntrinsicWidth(), stateIcon.getIntrinsicHeight());

            mStateTitle.setCompoundDrawables(stateIcon, null, infoIcon, null);

            // Drops the subscription from an earlier setState before subscribing again, so only
            // the newest toggle handler stays active.
            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }

            // Tapping the state container toggles the detailed info
            mSubscription = RxView.clicks(mStateContainer)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(final Void aVoid) {
                            // The divider's visibility is the only toggle flag: the divider and
                            // the info text always switch together, from GONE to VISIBLE and back.
                            if (mStateDivider.getVisibility() == View.GONE) {
                                mStateDivider.setVisibility(View.VISIBLE);
                                mStateInfo.setVisibility(View.VISIBLE);
                            } else {
                                mStateDivider.setVisibility(View.GONE);
                                mStateInfo.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }
}
