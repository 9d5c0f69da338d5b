/*
 * Shows the screen where the user types the held amount to verify a card, and serves as the
 * HoldVerificationView for HoldVerificationPresenter. Each attach builds one CompositeSubscription
 * holding the amount-field stream, the toolbar cancel action and the presenter binding, and each
 * detach unsubscribes it. Confirmed amounts leave through verifyAmount. Four state handlers come
 * back as Func1 values that subscribe a state Observable to a main-thread action: start shows the
 * loader, retry shows a red error with the attempts left, and failure or success navigate away
 * with replaceWith. In edit mode, injection, the toolbar title and all subscriptions are skipped.
 */
package com.jaldatro.veon.sdk.finance.verification.hold;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey;
import com.jaldatro.veon.sdk.finance.psp.model.state.VerificationRetry;
import com.jaldatro.veon.sdk.finance.psp.model.state.VerificationSuccessful;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment.HoldVerificationPresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment.HoldVerificationView;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class HoldLayout extends RelativeLayout implements HoldVerificationView {

    @Inject
    HoldVerificationPresenter mPresenter;

    @BindView(R.id.finance_verification_hold_toolbar)
    VeonToolbar mVeonToolbar;
    @BindView(R.id.finance_verification_hold_amount)
    EditText mAmountVerificationField;
    @BindView(R.id.finance_verification_hold_currency) TextView mCurrency;
    @BindView(R.id.finance_verification_hold_confirm_amount)
    Button mConfirmAmount;
    @BindView(R.id.finance_verification_error)
    TextView mErrorMessage;
    @BindView(R.id.finance_verification_hold_amount_layout)
    View mHoldAmountWrapper;
    @BindView(R.id.finance_verification_hold_progress_layout)
    VeonOverlayLoader mLoadingLayout;
    @BindDrawable(R.drawable.shape_blue_line_border)
    Drawable mShapeBlueBorder;
    @BindDrawable(R.drawable.shape_red_border_line)
    Drawable mShapeRedBorder;

    /**
     * Text changes of the amount field, without the first emission and replaying the latest value.
     * It is created in bindViews, so it stays null until the first attach; verifyAmount reads it
     * only when a click arrives, not when the stream is built.
     */
    private Observable<CharSequence> mAmountObservable;
    /**
     * Holds every subscription made in bindViews plus the replay connection. It is replaced with a
     * new instance on each attach and unsubscribed on detach, so attach and detach must alternate.
     */
    private CompositeSubscription mSubscription;

    public HoldLayout(Context context) {
        super(context);
        buildLayout();
    }

    public HoldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }
    public HoldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Views are bound before the toolbar title is set because mVeonToolbar is null until binding.
     * In edit mode mPresenter is never injected, which is also why onAttachedToWindow skips
     * bindViews there.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.finance_verification_hold_layout, this);

        if( !isInEditMode() ) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject( this );
            mVeonToolbar.setVeonTitle( R.string.finance_verification_hold_toolbar_title );
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if( !isInEditMode() ) {
            // Subscribing on attach rather than in the constructor lets each attach and detach
            // cycle start and end with its own subscriptions.
            bindViews();
        }
    }

    private void bindViews() {
        mSubscription = new CompositeSubscription();

        // skip(1) drops the current text that textChanges emits at once on subscribe, so only real
        // edits reach subscribers. replay(1) keeps the last text so a later take(1) in
        // verifyAmount gets it immediately. autoConnect(1, ...) connects on the first subscriber,
        // the enable handler below, and adds that connection to mSubscription so detach
        // disconnects the field listener too.
        mAmountObservable = RxTextView.textChanges( mAmountVerificationField )
                .skip( 1 )
                                      .replay(1)
                                      .autoConnect(1, new Action1<Subscription>() {
                                          @Override
                                          public void call(Subscription connection) {
                                              mSubscription.add(connection);
                                          }
                                      });

        // Enables confirm only when the field is non-empty: typing "5" enables it, and deleting
        // back to "" disables it. Until the first edit, the button keeps whatever state it already
        // has.
        mSubscription.add(
                mAmountObservable
                        .subscribe(new Action1<CharSequence>() {
                            @Override
                            public void call(CharSequence charSequence) {
                                mConfirmAmount.setEnabled(charSequence.length() > 0);
                            }
                        }));

        // The toolbar's right action goes back and carries this click event; its id and name come
        // from string resources.
        ClickEvent cancelEvent = new ClickEvent( getResources().getString(R.string.click_finance_paymentmeans_verification_hold_cancel_id), getResources().getString( R.string.click_finance_paymentmeans_verification_hold_cancel_name) );
        mSubscription.add( mVeonToolbar.getActions( new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT) )
                                       .subscribe( new ActionGoBackWithEvent( getContext(), cancelEvent ) ) );

        // The presenter binding is unsubscribed together with the rest on detach, which stops the
        // state handlers from firing on a detached view.
        mSubscription.add( mPresenter.bind(this) );

        // Posted, so focus is requested from the view's message queue after onAttachedToWindow has
        // returned rather than during it.
        this.post(new Runnable() {
            @Override
            public void run() {
                mAmountVerificationField.requestFocus();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing first stops presenter callbacks and the field listener. stop() balances a
        // start() from verificationStarted if detach happens while verification is running.
        SubscriptionUtils.unsubscribe( mSubscription );
        mLoadingLayout.stop();
        super.onDetachedFromWindow();
    }


    /**
     * Each confirm click hides the soft keyboard, then switchMap takes one value from the replayed
     * text, which is the field's latest text. A newer click replaces a pending lookup. If the
     * field has not been edited since attach, take(1) waits for the first edit.
     */
    @Override
    public Observable<CharSequence> verifyAmount() {
        return RxView.clicks(mConfirmAmount)
                     .doOnNext(new Action1<Void>() {
                         @Override
                         public void call(Void aVoid) {
                             KeyboardUtils.tryToHideSoftKeyboard(getContext());
                         }
                     })
                     .switchMap(new Func1<Void, Observable<? extends CharSequence>>() {
                         @Override
                         public Observable<? extends CharSequence> call(Void aVoid) {
                             return mAmountObservable.take(1).map(new Func1<CharSequence, CharSequence>() {
                                 @Override
                                 public CharSequence call(CharSequence charSequence) {
                                     return charSequence;
                                 }
                             });
                         }
                     });
    }

    /**
     * Disables confirm so no second amount is sent while verification runs, shows the loader,
     * hides the error and restores the blue border and currency colour left by an earlier retry.
     */
    @Override
    public Func1<Observable<FetchingStart>, Subscription> verificationStarted() {
        return RxUi.ui( new Action1<FetchingStart>() {

            @Override
            public void call(FetchingStart fetchingStart) {
                Timber.d( "Hold verification started." );
                mConfirmAmount.setEnabled( false );
                mLoadingLayout.start();
                mErrorMessage.setVisibility( GONE );
                mHoldAmountWrapper.setBackground( mShapeBlueBorder );
                mCurrency.setTextColor( ContextCompat.getColor( getContext(), R.color.veon_blue ) );
            }
        }, AndroidSchedulers.mainThread() );
    }

    /**
     * Navigates with replaceWith to an AddCreditCardErrorKey built from the hold error title and
     * body strings. No view state is reset here.
     */
    @Override
    public Func1<Observable<FetchingError>, Subscription> verificationFailed() {
        return RxUi.ui( new Action1<FetchingError>() {

            @Override
            public void call(FetchingError result) {
                Timber.d( "Hold verification failed with result " + result );
                NavigationEngine.replaceWith( getContext(), new AddCreditCardErrorKey( R.string.finance_verification_hold_error_title, R.string.finance_verification_hold_error_body ) );
            }
        }, AndroidSchedulers.mainThread() );
    }

    /**
     * Stops the loader and shows the error in red. Confirm stays disabled; it is enabled again
     * only by the text-change subscription, so the user must edit the amount before retrying.
     */
    @Override
    public Func1<Observable<VerificationRetry>, Subscription> verificationRetry() {
        return RxUi.ui( new Action1<VerificationRetry>() {

            @Override
            public void call(VerificationRetry result) {
                Timber.d( "Hold verification failed. User should retry" );
                mConfirmAmount.setEnabled( false );
                mLoadingLayout.stop();
                mErrorMessage.setVisibility( VISIBLE );
                mHoldAmountWrapper.setBackground( mShapeRedBorder );
                mCurrency.setTextColor( ContextCompat.getColor( getContext(), R.color.veon_red ) );
                // Decrements the attempt count stored on the current navigation key and formats
                // the message with the new value: a count of 3 becomes 2, and 2 is put into the
                // string. When getHere returns null, the error text keeps its previous content.
                HoldVerificationKey key = (HoldVerificationKey) NavigationEngine.getHere( getContext() );
                if( key != null ) {
                    key.setCurrentAttemptCount( key.getCurrentAttemptCount() - 1 );
                    String error = getResources().getString( R.string.finance_verification_hold_error_invalid_amount, key.getCurrentAttemptCount());
                    mErrorMessage.setText( error );
                }
            }
        }, AndroidSchedulers.mainThread() );
    }

    /**
     * Re-enables confirm, stops the loader and resets the error styling to blue before replacing
     * the screen with an AddCreditCardSuccessKey.
     */
    @Override
    public Func1<Observable<VerificationSuccessful>, Subscription> verificationSuccessful() {
        return RxUi.ui( new Action1<VerificationSuccessful>() {

            @Override
            public void call(VerificationSuccessful result) {
                Timber.d( "Hold verification succeed." );
                mConfirmAmount.setEnabled( true );
                mLoadingLayout.stop();
                mErrorMessage.setVisibility( GONE );
                mHoldAmountWrapper.setBackground( mShapeBlueBorder );
                mCurrency.setTextColor( ContextCompat.getColor( getContext(), R.color.veon_blue ) );
                NavigationEngine.replaceWith( getContext(), new AddCreditCardSuccessKey( R.string.finance_paymentmeans_add_success_title, R.string.finance_paymentmeans_add_success_body ) );
            }
        }, AndroidSchedulers.mainThread() );
    }
}
