/*
 * Shows a scrolling dashboard of buttons. Each button either opens another screen or runs an
 * account action through IdentityService. Building the view binds home_landing_layout into it, and
 * click annotations then send each button to one handler; navigation goes through
 * NavigationEngine.goTo or the VeonSdkActivity helpers, always with the view's context. The four
 * account actions (logout, delete, update, get) follow one pattern: the call runs on the io
 * scheduler, results arrive on the main thread, and a CompositeSubscription made for that click is
 * unsubscribed when the stream completes. Logout and delete both finish by clearing WebView
 * cookies and returning to the splash screen.
 */
package com.jaldatro.veon.sdk.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.finance.TopUpKey;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.AddNewCardKey;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMeansKey;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMethodsKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityService;
import com.jaldatro.veon.sdk.onboarding.identity.LocationPermission;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordKey;
import com.jaldatro.veon.sdk.onboarding.splash.SplashKey;
import com.jaldatro.veon.sdk.settings.LanguageSettingsKey;
import com.jaldatro.veon.sdk.utils.WebViewUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HomeLandingLayout extends ScrollView {

    /**
     * Holds the offer id that the user types, read by onShowOfferClicked.
     * HomeLandingLayout_ViewBinding fills it in and its unbind resets it to null, so it can only
     * be used while the view is bound.
     */
    @BindView(R.id.home_dashboard_offer_id)
    EditText mOfferId;


    /**
     * All three constructors call buildLayout, so the content is bound whether the view is created
     * in code or inflated from XML, with or without a default style attribute.
     */
    public HomeLandingLayout(Context context) {
        super(context);
        buildLayout();
    }

    public HomeLandingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public HomeLandingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Hands the layout resource and this view to ViewLayoutBinder; the click handlers below need
     * that binding to be in place before any button can reach them.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.home_landing_layout, this);
    }

    /**
     * The navigation handlers like this one create a new key on each click and pass it to
     * NavigationEngine; the layout itself keeps no navigation state.
     */
    @OnClick(R.id.home_dashboard_paymentmeans)
    public void onPaymentMeansClick() {
        NavigationEngine.goTo( getContext(), new PaymentMeansKey() );
    }

    @OnClick(R.id.home_dashboard_paymentmethods)
    public void onPaymentMethodsClick() {
        NavigationEngine.goTo( getContext(), new PaymentMethodsKey() );
    }

    @OnClick(R.id.home_dashboard_logout)
    public void onLogoutClick() {
        // A new container is made on every click so that the observer can release its own
        // subscription in onCompleted; repeated clicks each start a separate request.
        final CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add( IdentityService.getInstance()
                .logout()
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        // Under the Rx contract this runs after onNext, so the toast, cookie
                        // clearing and navigation are already done when the subscription is
                        // released.
                        compositeSubscription.unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e( e, "Error when logout" );
                        Toast.makeText( getContext(), "Error to logout", Toast.LENGTH_SHORT ).show();
                    }

                    @Override
                    public void onNext(Void nothing) {
                        Toast.makeText( getContext(), "Logged Out", Toast.LENGTH_SHORT ).show();

                        // Cookies are cleared before going to SplashKey, so the next screen opens
                        // with no WebView cookies left over from this account.
                        WebViewUtils.clearCookies( getContext() );

                        NavigationEngine.goTo( getContext(), new SplashKey() );
                    }
                } )
        );
    }

    @OnClick(R.id.home_dashboard_delete)
    public void onDeleteClick(){
        // Same flow as onLogoutClick, but it calls delete(). The variable is effectively final,
        // which is what lets the anonymous observer capture it.
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(
                IdentityService.getInstance()
                    .delete()
                    .subscribeOn( Schedulers.io() )
                    .observeOn( AndroidSchedulers.mainThread() )
                    .subscribe( new Observer<Void>() {
                        @Override
                        public void onCompleted() {
                            compositeSubscription.unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e( e, "Error when logout" );
                            Toast.makeText( getContext(), "Error to Delete Account", Toast.LENGTH_SHORT ).show();
                        }

                        @Override
                        public void onNext(Void nothing) {
                            // On success the sequence matches logout: a toast, then clearing
                            // WebView cookies, then navigating to the splash screen.
                            Toast.makeText( getContext(), "Account Deleted", Toast.LENGTH_SHORT ).show();

                            WebViewUtils.clearCookies( getContext() );

                            NavigationEngine.goTo( getContext(), new SplashKey() );
                        }
                    })
        );
    }
    @OnClick(R.id.home_dashboard_update)
    public void onUpdateClick(){
        // Builds an Identity from fixed literals, so this button always sends the same values and
        // ignores anything typed on the screen.
        Identity identity = new Identity(
                "Test",
                "User",
                "test.user@mail.example",
                "9000000000",
                "+7",
                "PASSWORD_PLACEHOLDER",
                true,
                true,
                true,
                "beeline-ru",
                "",
                LocationPermission.REJECTED,
                "ru"
                );

        final CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(
        IdentityService.getInstance()
                .updateIdentity( identity )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new Observer<State>() {
                    @Override
                    public void onCompleted() {
                        compositeSubscription.unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e( e, "Error when Update" );
                        Toast.makeText( getContext(), "Error to Update Account", Toast.LENGTH_SHORT ).show();
                    }

                    @Override
                    public void onNext(State nothing) {
                        Toast.makeText( getContext(), "Account Updated", Toast.LENGTH_SHORT ).show();
                    }
                } )
        );
    }

    @OnClick(R.id.home_dashboard_get)
    public void onGetClick(){
        // Fetches the identity and shows its toString in a short toast. As with the other account
        // calls, the work runs on io and the result is shown on the main thread.
        final CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(
        IdentityService.getInstance()
                .getIdentity()
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new Observer<Identity>() {
                    @Override
                    public void onCompleted() {
                        compositeSubscription.unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e( e, "Error when get info" );
                        Toast.makeText( getContext(), "Error to get info", Toast.LENGTH_SHORT ).show();
                    }

                    @Override
                    public void onNext(Identity identity) {
                        Toast.makeText(getContext(), identity.toString(), Toast.LENGTH_SHORT).show();
                    }
                } )
        );
    }

    @OnClick(R.id.home_dashboard_topup)
    public void onTopupClicked() {
        NavigationEngine.goTo( getContext(), new TopUpKey() );
    }

    @OnClick(R.id.home_dashboard_add_new_card)
    public void onAddNewCardClick() {
        NavigationEngine.goTo( getContext(), new AddNewCardKey() );
    }

    @OnClick(R.id.home_dashboard_change_password)
    public void onChangePasswordClick() {
        NavigationEngine.goTo( getContext(), new ChangePasswordKey() );
    }

    @OnClick(R.id.home_dashboard_show_offer)
    public void onShowOfferClicked() {
        // The text is passed exactly as typed, with no trimming or check, so an empty field sends
        // an empty offer id to goToOfferDetails.
        String offerId = mOfferId.getText().toString();
        VeonSdkActivity.goToOfferDetails( getContext(), offerId );
    }

    @OnClick(R.id.home_dashboard_offers)
    public void onOffersListClicked() {
        VeonSdkActivity.goToOffersList( getContext() );
    }

    /**
     * This handler is package-private, unlike the others; the binding class can still call it
     * because it sits in the same package.
     */
    @OnClick(R.id.home_language_settings)
    void onLanguageClicked() {
        NavigationEngine.goTo( getContext(), new LanguageSettingsKey() );
    }

    @OnClick(R.id.home_dashboard_existing_consents)
    public void onExistingConsentsClicked() {
        VeonSdkActivity.goToExistingConsents( getContext() );
    }

    @OnClick(R.id.home_dashboard_mysubscriptions)
    public void onMySubscriptionsClick() {
        VeonSdkActivity.goToMySubscriptions( getContext() );
    }
}
