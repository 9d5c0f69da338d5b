/*
 * Shows a receipt preference row whose value text comes from an injected presenter, and opens the
 * receipt detail screen when tapped. On window attach it injects its dependencies and binds the
 * presenter. It then pushes the identity's email and MSISDN through a subject the presenter can
 * read via getIdentityDefaultEmailMsisdn, and wires the click. Both subscriptions go into one
 * CompositeSubscription that is released on detach. In the layout editor (isInEditMode) none of
 * this runs, so only the inflated views show.
 */
package com.jaldatro.veon.sdk.widget.receipt;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceWidgetPresenter;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceWidgetView;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public final class ReceiptPreferenceWidgetLayout extends LinearLayout implements
        ReceiptPreferenceWidgetView {

    @BindView(R.id.widget_receipt_value)
    TextView mWidgetReceiptValue;

    @Inject
    ReceiptPreferenceWidgetPresenter mPresenter;

    @Inject
    IdentityRepository mIdentityRepository;

    /**
     * Has no replay: a value pushed with onNext reaches only observers already subscribed at that
     * moment, so it must be emitted after the presenter is bound.
     */
    private final PublishSubject<RxPair<String, String>> mIdentityDefaultsPublishSubject =
            PublishSubject.create();

    /**
     * Created anew on each attach and released on detach; holds the presenter binding and the
     * click subscription.
     */
    private CompositeSubscription mSubscription;

    public ReceiptPreferenceWidgetLayout(Context context) {
        super(context);
        buildLayout();
    }

    public ReceiptPreferenceWidgetLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public ReceiptPreferenceWidgetLayout(Context context, @Nullable AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Shared by all three constructors: inflates the receipt layout into this view via
     * ViewLayoutBinder, then stacks children vertically, centered horizontally.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.widget_receipt_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // The @Inject fields are null until this line runs, so injection must come before any
            // use of the presenter or repository.
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
            Identity identity = mIdentityRepository.getIdentity();
            mSubscription = new CompositeSubscription();
            // Binding the presenter before the onNext below lets any subscription it makes to
            // getIdentityDefaultEmailMsisdn receive the identity pair.
            mSubscription.add(mPresenter.bind(this));
            CharSequence msisdn = identity.getMsisdn();
            String stringMsisdn = "";
            if (msisdn != null) {
                stringMsisdn = msisdn.toString();
            } else {
                Timber.e("MSISDN NULL");
            }
            mIdentityDefaultsPublishSubject.onNext(new RxPair<>(identity.getEmail(), stringMsisdn));
            bindViews();
        }
    }

    private void bindViews() {
        final Context context = this.getContext();
        mSubscription.add(
                RxView.clicks(this)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // Each tap starts navigation to the receipt detail screen with a
                                // fresh ReceiptDetailKey, using the context captured when the
                                // click was wired.
                                NavigationEngine.goTo(context, new ReceiptDetailKey());
                            }
                        }));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the presenter binding and the click subscription together, ending the work
        // started in onAttachedToWindow.
        SubscriptionUtils.unsubscribe(mSubscription);
    }


    @Override
    public Observable<RxPair<String, String>> getIdentityDefaultEmailMsisdn() {
        return mIdentityDefaultsPublishSubject;
    }

    @Override
    public Func1<Observable<String>, Subscription> setDisplayValue() {
        return RxUi.ui(new Action1<String>() {
            @Override
            public void call(String value) {
                mWidgetReceiptValue.setText(value);
            }
        }, AndroidSchedulers.mainThread());
    }
}
