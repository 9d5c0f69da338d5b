/*
 * Decides which onboarding popup the view shows (email verification, account linking or the SMS
 * welcome) by combining the view's boolean signals with identity data from IdentityRepository.
 * bind builds fresh streams from those signals on each call and ties each to the matching view
 * action, returning one subscription for all three. The link-account check starts once the email
 * popup is ruled out or openLinkPopup fires. The SMS welcome is considered only when linking is
 * not shown. Identity is read as each value passes, not cached.
 */
package com.solrevik.button.stories.onboarding.presenters.popups;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.localization.BeelineGeorgiaPartner;
import com.jaldatro.veon.sdk.localization.JazzPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class OnboardingPopupsPresenter {

    private final IdentityRepository mIdentityRepository;
    private final OpcoPartnerFactory mOpcoPartnerFactory;

    /**
     * As a PublishSubject it only reaches chains already bound, so openLinkPopup before bind has
     * no effect.
     */
    private final PublishSubject<Boolean> openLinkSubject = PublishSubject.create();

    public OnboardingPopupsPresenter(@NotNull IdentityRepository identityRepository,
                                     @NotNull OpcoPartnerFactory opcoPartnerFactory) {
        // Null collaborators fail here at construction rather than later inside a stream.
        mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
        mOpcoPartnerFactory = Preconditions.checkNotNull(opcoPartnerFactory, "opcoPartnerFactory");
    }

    /**
     * Tells the link account popup to open manually
     */
    public void openLinkPopup() {
        // Each call can restart the link-account check in a bound chain, even after the automatic
        // check has run.
        openLinkSubject.onNext(true);
    }

    /**
     * Binds the popup logic to the view.
     *
     * @param view view showing the popups
     * @return subscription object
     */
    public Subscription bind(@NotNull final OnboardingPopupsDisplayView view) {
        Preconditions.checkNotNull(view, "view");

        CompositeSubscription subscription = new CompositeSubscription();

        /*
            Shared so that each view source is subscribed to only once by the chains below.
        */
        final Observable<Boolean> isResumedCompat = view.isViewResumedCompat().share();
        final Observable<Boolean> isTimeToDisplayEmail = view.isTimeToDisplayEmailVerification().share();
        final Observable<Boolean> isUserEmailMatchesSaved = view.isVerifiedEmailMatchesUserEmail().share();
        final Observable<Boolean> isLinkAccountRequirementsMet = view.isLinkAccountRequirementsMet().share();

        /*
            Emits when the view is not resumed, it is not the time to display email verification,
            or the verified email already matches the user's email.
         */
        final Observable<Boolean> anyEmailRequirementNotMet = Observable.merge(
                isResumedCompat.filter(new FilterBoolean(false)).map(new RemapBoolean()),
                isTimeToDisplayEmail.filter(new FilterBoolean(false)).map(new RemapBoolean()),
                isUserEmailMatchesSaved.filter(new FilterBoolean(true))).share();

        /*
            we should show email popup when view is resumed and it is right time and
            there is User's email for verification and verified email is not matching
            User's entered email
         */
        final Observable<Void> showEmailPopup = isResumedCompat
                .filter(new FilterBoolean(true))
                .switchMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // switchMap drops the previous inner stream, so each new resume restarts
                        // listening to isTimeToDisplayEmail; a pause emits false, which is
                        // filtered out above and does not cancel it.
                        return isTimeToDisplayEmail;
                    }
                })
                .filter(new FilterBoolean(true))
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        // True only when an identity exists and its email is not blank, so
                        // verification is never asked for a missing email.
                        return mIdentityRepository.getIdentity() != null && !Strings.isBlank(mIdentityRepository.getIdentity().getEmail());
                    }
                })
                .filter(new FilterBoolean(true))
                .switchMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // Only a mismatch continues; a true here is what anyEmailRequirementNotMet
                        // counts as the popup not being needed.
                        return isUserEmailMatchesSaved;
                    }
                })
                .filter(new FilterBoolean(false))
                .map(new Func1<Boolean, Void>() {
                    @Override
                    public Void call(Boolean aBoolean) {
                        Timber.d("showEmailPopup");
                        return null;
                    }
                });

        /*
            link account requirements are checked the first time any email requirement is not met,
            or when the link popup is opened manually
         */
        final Observable<Boolean> isLinkAccountRequirementsMetWhenEmailNotShown = Observable
                .merge(anyEmailRequirementNotMet.take(1), openLinkSubject.asObservable())
                .switchMap(new Func1<Boolean, Observable<Boolean>>() {
                    // Every value reaching here is true. anyEmailRequirementNotMet emits only true
                    // (RemapBoolean turns a pause's false into true, and the match source passes
                    // only true), and take(1) keeps its first value. openLinkSubject adds one
                    // value per openLinkPopup call, and each value re-subscribes to
                    // isLinkAccountRequirementsMet.
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        return isLinkAccountRequirementsMet;
                    }
                })
                .share();

        // Shared so the identity check and its log run once per value, although
        // showLinkAccountPopup and willShowSms both listen.
        final Observable<Boolean> willShowLinkAccountPopup = isLinkAccountRequirementsMetWhenEmailNotShown
                .filter(new FilterBoolean(true))
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        final Identity identity = mIdentityRepository.getIdentity();
                        final OpcoPartner opcoPartner = identity != null
                                ? mOpcoPartnerFactory.getOpco(identity.getAssociatedOpCo()) : null;
                        // Linking is offered only when an identity exists, its associated opco is
                        // neither JazzPartner nor BeelineGeorgiaPartner, and its association
                        // status equals ASSOCIATION_IS_POSSIBLE; a null opco from the factory
                        // passes both instanceof tests.
                        final boolean shouldShow = identity != null
                                && !(opcoPartner instanceof JazzPartner) && !(opcoPartner instanceof BeelineGeorgiaPartner)
                                && AssociationStatus.ASSOCIATION_IS_POSSIBLE.toValue().equals(identity.getAssociationStatus());
                        Timber.d("willShowLinkAccountPopup: %b", shouldShow);
                        return shouldShow;
                    }
                })
                .share();


        final Observable<Void> showLinkAccountPopup = willShowLinkAccountPopup
                .filter(new FilterBoolean(true))
                .map(new Func1<Boolean, Void>() {
                    @Override
                    public Void call(Boolean aBoolean) {
                        return null;
                    }
                });


        // Fallback path: taken when the link requirements are not met, or when they are met but
        // the identity check rules the link popup out.
        final Observable<Boolean> willShowSms = Observable.merge(
                isLinkAccountRequirementsMetWhenEmailNotShown.filter(new FilterBoolean(false)),
                willShowLinkAccountPopup.filter(new FilterBoolean(false)));

        final Observable<Void> showSmsOutWelcome = willShowSms
                .switchMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        Timber.d("showSmsOutWelcome: 2");
                        // Not shared, so each switch subscribes to the view's source anew and
                        // drops the previous subscription.
                        return view.isSmsWelcomeRequired();
                    }
                })
                .filter(new FilterBoolean(true))
                .map(new Func1<Boolean, Void>() {
                    @Override
                    public Void call(Boolean aBoolean) {
                        Timber.d("showSmsOutWelcome: 3");
                        return null;
                    }
                });

        /*
         * Bind popup Observable to UI actions
         */
        subscription.add(RxUi.bind(showEmailPopup, view.showVerifyEmail()));
        subscription.add(RxUi.bind(showLinkAccountPopup, view.showLinkAccount()));
        subscription.add(RxUi.bind(showSmsOutWelcome, view.showSmsOutWelcome()));

        // Unsubscribing this CompositeSubscription ends all three bindings; calling bind twice
        // yields two independent sets.
        return subscription;
    }

    /**
     * Passes values equal to the given condition.
     */
    public class FilterBoolean implements Func1<Boolean, Boolean> {
        Boolean mPassCondition;

        public FilterBoolean(Boolean passCondition) {
            this.mPassCondition = passCondition;
        }

        @Override
        public Boolean call(Boolean value) {
            return value == mPassCondition;
        }
    }

    public class RemapBoolean implements Func1<Boolean, Boolean> {
        @Override
        public Boolean call(Boolean value) {
            // Used on the false-filtered signals so anyEmailRequirementNotMet emits true for them.
            return !value;
        }
    }
}
