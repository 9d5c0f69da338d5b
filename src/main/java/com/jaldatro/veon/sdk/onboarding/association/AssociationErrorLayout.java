/*
 * Shows the association error screen and decides how it ends. On attach it reads the current
 * navigation key and fills the message, sub message and button label from it. It then waits for
 * the first button tap or hardware back press. Depending on whether mOfferId passes FilterNull or
 * FilterNotNull, that event either goes to the onboarding bridge's open-chat observer or finishes
 * the hosting activity. All Rx subscriptions live in one CompositeSubscription that is created on
 * attach and unsubscribed on detach; attach and detach also switch the soft input mode between pan
 * and resize.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.filters.FilterNull;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.OnBoardingBridge;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.error.BaseErrorKey;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class AssociationErrorLayout extends RelativeLayout implements OnHardwareBackListener {
    @BindView(R2.id.status_message)
    TextView mMessageText;

    @BindView(R2.id.status_sub_message)
    TextView mSubMessageText;

    @BindView(R2.id.status_button)
    Button mStatusButton;

    @BindView(R2.id.status_icon)
    ImageView mStatusIcon;

    /**
     * A new one is created on every attach, because an unsubscribed CompositeSubscription
     * immediately unsubscribes anything added to it later.
     */
    CompositeSubscription mSubscription;
    /**
     * Carries hardware back presses into the Rx chain. A PublishSubject keeps no history, so any
     * press made while nothing is subscribed is dropped.
     */
    PublishSubject<Void> mOnBackClickedPublisher = PublishSubject.create();
    /**
     * Set only when the current key is an AssociationErrorKey. It is never reset, so otherwise it
     * keeps its value from an earlier attach, or null.
     */
    private String mOfferId;

    public AssociationErrorLayout(Context context) {
        super(context);
        buildLayout();
    }

    public AssociationErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public AssociationErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSubscription = new CompositeSubscription();

        if (!isInEditMode()) {
            // Edit mode is the layout preview, which has no real window to adjust. The pan mode
            // set here is switched back to resize on detach.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // The key of the screen being shown supplies all the texts. With no key, the message is
        // hidden and the button label is left unchanged.
        BaseErrorKey key = (BaseErrorKey) NavigationEngine.getHere(getContext());

        if (key instanceof AssociationErrorKey) {
            mOfferId = ((AssociationErrorKey) key).getOfferId();
            Timber.i("got offerId to restore %s", mOfferId);
        }

        if (key != null) {
            String message = getResources().getString(key.getMessageRes());
            mMessageText.setText(message);
            mMessageText.setVisibility(VISIBLE);
        } else {
            mMessageText.setVisibility(GONE);
        }

        // Resource ids are positive, so 0 means no sub message. AssociationErrorKey returns 0
        // here, which hides the sub message.
        int subMessageId = key != null ? key.getSubMessageRes() : 0;

        if (subMessageId > 0) {
            mSubMessageText.setText(subMessageId);
            mSubMessageText.setVisibility(VISIBLE);
        } else {
            mSubMessageText.setVisibility(GONE);
        }

        int buttonLabelId = key != null ? key.getButtonMessageRes() : 0;
        // The same rule applies to the button: with 0, it keeps whatever text it already has.
        if (buttonLabelId > 0) {
            mStatusButton.setText(buttonLabelId);
        }

        //emits null in case onboarding user
        final Observable<String> standardSuccess = Observable
                .just(mOfferId)
                .filter(new FilterNull());

        //emits "not null" in case "restore offer in chat" user
        final Observable<String> restoreOfferSuccess = Observable
                .just(mOfferId)
                .filter(new FilterNotNull());

        final Observable<Void> buttonClick = RxView.clicks(mStatusButton);
        final Observable<Void> backClick = mOnBackClickedPublisher.asObservable();

        // Merges taps and back presses and keeps only the first, so the screen reacts once. share
        // lets both paths below use one upstream subscription.
        final Observable<Void> combined = Observable
                .merge(buttonClick, backClick)
                .first()
                .share();

        // Runs only if standardSuccess emits. switchMap then waits for the first tap or back press
        // and passes it to the open-chat observer on the main thread.
        final Subscription finishStandardSubscription = standardSuccess
                .switchMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String offerId) {
                        return combined;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OnBoardingBridge.getInstance().openChatObserver());

        mSubscription.add(finishStandardSubscription);

        // combineLatest emits only after both the offer id and the first tap or back press have
        // arrived. The activity is then finished, if one can be found from the context.
        final Subscription finishRestoreOfferIdSubscription = Observable
                .combineLatest(restoreOfferSuccess, combined, new Func2<String, Void, String>() {
                    @Override
                    public String call(String offerId, Void aVoid) {
                        return offerId;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Activity activity = ActivityUtils.tryToFindActivity(getContext());
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                });

        mSubscription.add(finishRestoreOfferIdSubscription);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends both paths, so a later tap or back press on the detached view triggers nothing.
        SubscriptionUtils.unsubscribe(mSubscription);

        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void buildLayout() {
        // Inflates widget_status_layout into this view. The icon is skipped in edit mode.
        ViewLayoutBinder.bind(R.layout.widget_status_layout, this);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veon_primary));
        if (!isInEditMode()) {
            mStatusIcon.setImageResource(R.drawable.ic_error_alert);
        }
    }

    @Override
    public boolean onBack() {
        // Feeds the subject consumed in onAttachedToWindow and returns true to report the back
        // press as handled.
        mOnBackClickedPublisher.onNext(null);
        return true;
    }
}
