/*
 * A screen where the user types the amount of a held card payment to verify it; it is the view
 * side of HoldVerificationPresenter. Building it binds the layout and, outside the layout editor,
 * injects the presenter and sets the toolbar title. Each attach builds one CompositeSubscription
 * holding the amount-text stream, the toolbar cancel action and the presenter binding, and detach
 * disposes all of them together. The presenter pulls confirmed amounts through verifyAmount and
 * sends state objects back through the four verification callbacks. Those callbacks switch the
 * loader, border, currency colour and error text, and on success or failure replace the screen
 * through NavigationEngine.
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
import com.jaldatro.veon.sdk.finance.psp.model.state.VerificationRetry;
import com.jaldatro.veon.sdk.finance.psp.model.state.VerificationSuccessful;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment.HoldVerificationPresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment.HoldVerificationView;
import com.jaldatro.veon.sdk.finance.single.success.SingleTopUpSuccessKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class HoldAfterPaymentLayout extends RelativeLayout implements HoldVerificationView
{

    /**
     * Filled by the SelfcareComponent injection in buildLayout; that injection is skipped in edit
     * mode, and so is bindViews, the only place the presenter is used.
     */
    @Inject
    HoldVerificationPresenter mPresenter;

    /**
     * Neutral border for the amount wrapper, applied when a verification starts or succeeds.
     */
    @BindDrawable( com.solvarel.veon.R.drawable.custom_smile_stuck_out_tongue_winking_eye )
    Drawable mShapeBlueBorder;

    /**
     * Error border for the amount wrapper, applied when the state asks the user to retry.
     */
    @BindDrawable( com.solvarel.veon.R.drawable.custom_smile_v_angry_evil )
    Drawable mShapeRedBorder;

    @BindView( R.id.finance_verification_hold_toolbar )
    VeonToolbar mVeonToolbar;

    @BindView( R.id.finance_verification_hold_amount )
    EditText mAmountVerificationField;

    @BindView( R.id.finance_verification_hold_amount_layout )
    View mHoldAmountWrapper;

    @BindView( R.id.finance_verification_hold_currency )
    TextView mCurrency;

    @BindView( R.id.finance_verification_hold_confirm_amount )
    Button mConfirmAmount;

    @BindView(R.id.finance_verification_error)
    TextView mErrorMessage;

    @BindView( R.id.finance_verification_hold_progress_layout )
    VeonOverlayLoader mLoadingLayout;

    /**
     * Built in bindViews and read lazily by verifyAmount on each click, so it must exist before a
     * click reaches the switchMap.
     */
    private Observable<CharSequence> mAmountObservable;

    /**
     * Owns every subscription made while attached, including the replay connection; a new instance
     * is made on each attach and the whole set is unsubscribed on detach.
     */
    private CompositeSubscription mSubscription;

    public HoldAfterPaymentLayout( Context context )
    {
        super( context );
        buildLayout();
    }

    public HoldAfterPaymentLayout( Context context,
                                   AttributeSet attrs )
    {
        super( context,
               attrs );
        buildLayout();
    }

    public HoldAfterPaymentLayout( Context context,
                                   AttributeSet attrs,
                                   int defStyleAttr )
    {
        super( context,
               attrs,
               defStyleAttr );
        buildLayout();
    }

    private void buildLayout()
    {
        ViewLayoutBinder.bind( R.layout.finance_verification_hold_layout,
                               this );

        // In the layout editor the Dagger graph and the toolbar title are skipped, which leaves
        // mPresenter null.
        if ( !isInEditMode() )
        {
            VeonDagger.getInstance().get( SelfcareComponent.class ).inject( this );
            mVeonToolbar.setVeonTitle( R.string.finance_verification_hold_toolbar_title );
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Runs on every attach, so a detach followed by a reattach builds fresh subscriptions
        // instead of reusing the disposed ones.
        if ( !isInEditMode() )
        {
            bindViews();
        }
    }

    private void bindViews()
    {
        mSubscription = new CompositeSubscription();

        // RxTextView.textChanges emits the current text on subscribe, and skip(1) drops it so only
        // real edits count. replay(1) keeps the latest edit for verifyAmount. autoConnect(1)
        // connects on the first subscriber below and hands the connection to mSubscription, so
        // detaching also disconnects it. Typing "12" emits "1" then "12", and the replay then
        // holds "12".
        mAmountObservable = RxTextView.textChanges( mAmountVerificationField ).skip( 1 ).replay( 1 ).autoConnect(
                1,
                new Action1<Subscription>()
                {
                    @Override
                    public void call( Subscription connection )
                    {
                        mSubscription.add( connection );
                    }
                } );

        mSubscription.add(
                mAmountObservable.subscribe( new Action1<CharSequence>()
                {
                    @Override
                    public void call( CharSequence charSequence )
                    {
                        // An empty edit disables confirm, e.g. deleting the last digit emits ""
                        // with length 0; this is also the only place that re-enables the button
                        // after a retry state.
                        mConfirmAmount.setEnabled( charSequence.length() > 0 );
                    }
                } )
                           );

        // Analytics event handed to ActionGoBackWithEvent so that leaving through the toolbar is
        // recorded along with going back.
        final ClickEvent cancelEvent = new ClickEvent(
                getResources().getString(
                        R.string.click_finance_paymentmeans_verification_hold_after_payment_cancel_id ),
                getResources().getString(
                        R.string.click_finance_paymentmeans_verification_hold_after_payment_cancel_name ) );

        // Only RIGHT toolbar actions pass the filter and lead back; other toolbar actions are not
        // handled here.
        mSubscription.add(
                mVeonToolbar.getActions( new VeonToolbarFilter( VeonBaseToolbar.ToolbarAction.RIGHT ) )
                            .subscribe( new ActionGoBackWithEvent( getContext(),
                                                                   cancelEvent ) )
                         );

        // Added after mAmountObservable is assigned, because the presenter subscribes to
        // verifyAmount, whose clicks read that stream.
        mSubscription.add( mPresenter.bind( this ) );

        // Posted to the message queue so that focus is requested after the current attach pass has
        // finished, not during it.
        post( new Runnable()
        {
            @Override
            public void run()
            {
                mAmountVerificationField.requestFocus();
            }
        } );
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Disposes the text-stream connection, the toolbar subscription and the presenter binding
        // in one call; stopping the loader afterwards ends any overlay left running by a pending
        // verification.
        SubscriptionUtils.unsubscribe( mSubscription );
        mLoadingLayout.stop();
        super.onDetachedFromWindow();
    }

    @Override
    public Observable<CharSequence> verifyAmount()
    {
        // Each confirm click first hides the soft keyboard, then switchMap takes one value from
        // the replayed text; a newer click drops a take still pending from an older one.
        return RxView.clicks( mConfirmAmount )
                     .doOnNext( new Action1<Void>()
                     {
                         @Override
                         public void call( Void aVoid )
                         {
                             KeyboardUtils.tryToHideSoftKeyboard( getContext() );
                         }
                     } )
                     .switchMap( new Func1<Void, Observable<? extends CharSequence>>()
                     {
                         @Override
                         public Observable<? extends CharSequence> call( Void aVoid )
                         {
                             // take(1) gets the latest edited text at once, e.g. "12.50"; if
                             // nothing has been typed since attach, it waits for the next edit.
                             return mAmountObservable.take( 1 ).map( new Func1<CharSequence, CharSequence>()
                             {
                                 @Override
                                 public CharSequence call( CharSequence charSequence )
                                 {
                                     return charSequence;
                                 }
                             } );
                         }
                     } );
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> verificationStarted()
    {
        // The presenter applies the returned function to its start stream to get a Subscription;
        // AndroidSchedulers.mainThread() is passed so the view updates target the UI thread.
        return RxUi.ui( new Action1<FetchingStart>()
                               {
                                   @Override
                                   public void call( FetchingStart fetchingStart )
                                   {
                                       Timber.d( "Hold verification started." );

                                       // Confirm stays off while the request runs, and the blue
                                       // border and colour below reset any red styling left by an
                                       // earlier retry.
                                       mConfirmAmount.setEnabled( false );

                                       mLoadingLayout.start();

                                       mErrorMessage.setVisibility( GONE );
                                       mHoldAmountWrapper.setBackground( mShapeBlueBorder );
                                       mCurrency.setTextColor( ContextCompat.getColor( getContext(),
                                                                                       R.color.veon_blue ) );
                                   }
                               },
                        AndroidSchedulers.mainThread() );
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> verificationFailed()
    {
        return RxUi.ui( new Action1<FetchingError>()
                        {
                            @Override
                            public void call( FetchingError result )
                            {
                                Timber.d( "Hold verification failed with result " + result );
                                // Logs the state and replaces the current screen with a
                                // SingleTopUpSuccessKey(true) without resetting this layout's
                                // views.
                                NavigationEngine.replaceWith( getContext(),
                                                              new SingleTopUpSuccessKey( true ) );
                            }
                        },
                        AndroidSchedulers.mainThread() );
    }

    @Override
    public Func1<Observable<VerificationRetry>, Subscription> verificationRetry()
    {
        return RxUi.ui( new Action1<VerificationRetry>()
                        {
                            @Override
                            public void call( VerificationRetry result )
                            {
                                Timber.d( "Hold verification failed. User should retry" );

                                // Confirm stays off until the user edits the amount again, since
                                // only a non-empty text change turns it back on.
                                mConfirmAmount.setEnabled( false );
                                mLoadingLayout.stop();
                                mErrorMessage.setVisibility( VISIBLE );
                                mHoldAmountWrapper.setBackground( mShapeRedBorder );
                                mCurrency.setTextColor( ContextCompat.getColor( getContext(),
                                                                                R.color.veon_red ) );

                                // Casts the current navigation key to
                                // HoldVerificationAfterPaymentKey; if it is null, the count is
                                // left as it is and the error text keeps its previous value.
                                final HoldVerificationAfterPaymentKey key = (HoldVerificationAfterPaymentKey) NavigationEngine.getHere(getContext());
                                if (key != null)
                                {
                                    // The count is lowered on the key itself before formatting,
                                    // e.g. a count of 3 becomes 2 and the message is built with 2.
                                    key.setCurrentAttemptCount( key.getCurrentAttemptCount() - 1 );

                                    String textToDisplay = getResources().getString(
                                            R.string.finance_verification_hold_error_invalid_amount,
                                            key.getCurrentAttemptCount() );
                                    mErrorMessage.setText( textToDisplay );
                                }
                            }
                        },
                        AndroidSchedulers.mainThread() );
    }

    @Override
    public Func1<Observable<VerificationSuccessful>, Subscription> verificationSuccessful()
    {
        return RxUi.ui( new Action1<VerificationSuccessful>()
                        {
                            @Override
                            public void call( VerificationSuccessful result )
                            {
                                Timber.d( "Hold verification succeed." );

                                // Re-enables confirm and clears the error styling before this
                                // screen is replaced with SingleTopUpSuccessKey(true).
                                mConfirmAmount.setEnabled( true );
                                mLoadingLayout.stop();

                                mErrorMessage.setVisibility( GONE );
                                mHoldAmountWrapper.setBackground( mShapeBlueBorder );
                                mCurrency.setTextColor( ContextCompat.getColor( getContext(),
                                                                                R.color.veon_blue ) );

                                NavigationEngine.replaceWith( getContext(),
                                                              new SingleTopUpSuccessKey( true ) );
                            }
                        },
                        AndroidSchedulers.mainThread() );
    }
}
