/*
 * Turns the text streams of a CreateAccountView into validity results and sends each one back to
 * the view. Names are checked for length and allowed characters, the email for format, and the
 * password for length and strength. These combine into one overall flag, and the email counts
 * toward it only when the view is email dependent. bind also refills saved name and email values,
 * clears the password once, and returns one CompositeSubscription that the caller must unsubscribe
 * to stop it all.
 */
package com.jaldatro.veon.sdk.onboarding.account;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.filters.FilterNotBlank;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.password.PasswordIndicator;
import com.jaldatro.veon.sdk.onboarding.password.PasswordStrengthCalculator;
import com.jaldatro.veon.sdk.widget.email.EmailValidator;
import com.jaldatro.veon.sdk.widget.password.PasswordLengthValidator;

import java.util.regex.Pattern;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func4;
import rx.subscriptions.CompositeSubscription;

public final class CreateAccountPresenter {

    @NotNull
    private final EmailValidator mEmailValidator;
    @NotNull
    private final PasswordLengthValidator mPasswordLengthValidator;
    @NotNull
    private final CreateAccountStateRepository mCreateAccountStateRepository;

    @Inject
    public CreateAccountPresenter(@NotNull final EmailValidator emailValidator,
                                  @NotNull final PasswordLengthValidator passwordLengthValidator,
                                  @NotNull final CreateAccountStateRepository accountStateRepository) {
        mEmailValidator = Preconditions.checkNotNull(emailValidator, "emailValidator");
        mPasswordLengthValidator = Preconditions.checkNotNull(passwordLengthValidator, "passwordLengthValidator");
        mCreateAccountStateRepository = Preconditions.checkNotNull(accountStateRepository, "createAccountStateRepository");
    }

    /**
     * Each RxUi.bind passes a source stream to one of the view's sinks and adds the returned
     * Subscription to the composite, so one unsubscribe on the result releases every pipeline.
     */
    Subscription bind(final CreateAccountView view) {
        final CompositeSubscription subscription = new CompositeSubscription();
        // Blank names are passed through, so clearing a name marks it invalid.
        final Observable<CharSequence> firstNameObservable = view.firstName();
        final Observable<CharSequence> lastNameObservable = view.lastName();
        // Shared so the view binding and the combined credentials check reuse one subscription to
        // the name stream.
        final Observable<Boolean> firstNameValid = firstNameObservable.map(new NameValidator()).share();
        final Observable<Boolean> lastNameValid = lastNameObservable.map(new NameValidator()).share();
        // Only names that pass the length check reach the character check, so a blank name leaves
        // the last character result unchanged. For example, "J0hn" passes length but maps to false
        // here.
        final Observable<Boolean> firstNameCharsValid = firstNameObservable.filter(new NameValidator()).map(new NameCharactersValidator()).share();
        final Observable<Boolean> lastNameCharsValid = lastNameObservable.filter(new NameValidator()).map(new NameCharactersValidator()).share();

        subscription.add(RxUi.bind(firstNameValid, view.isFirstNameValid()));
        subscription.add(RxUi.bind(lastNameValid, view.isLastNameValid()));
        subscription.add(RxUi.bind(firstNameCharsValid, view.isFirstNameCharsValid()));
        subscription.add(RxUi.bind(lastNameCharsValid, view.isLastNameCharsValid()));

        // Shared so the tooltip and the validity check read one email subscription.
        final Observable<CharSequence> emailObservable = view.userEmail().share();
        // True while the email is blank, so the tooltip shows for an empty field.
        final Observable<Boolean> showToolTip = emailObservable.map(new MapBlankCharSequence());
        // Blank emails are dropped, so validity keeps its last value and nothing is emitted until
        // the first non-blank email.
        final Observable<Boolean> emailValidityObservable = emailObservable.filter(new FilterNotBlank())
                .map(mEmailValidator.getEmailValidityFunc()).share();

        subscription.add(RxUi.bind(showToolTip, view.showToolTip()));
        subscription.add(RxUi.bind(emailValidityObservable, view.isUserEmailValid()));

        // passwordChanged is called twice in this method, giving two separate text streams.
        // switchMap drops a pending length result when newer text arrives.
        final Observable<Boolean> passwordValidityObservable = view.passwordChanged()
                .filter(new FilterNotBlank())
                .switchMap(new Func1<CharSequence, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final CharSequence password) {
                        return mPasswordLengthValidator.getPasswordValidity(password);
                    }
                }).share();

        // Blank passwords are not filtered here, unlike the length check above, so strength is
        // computed for every change.
        final Observable<PasswordIndicator> passwordStrengthIndicatorObservable = view.passwordChanged()
                .switchMap(new Func1<CharSequence, Observable<PasswordIndicator>>() {
                    @Override
                    public Observable<PasswordIndicator> call(final CharSequence password) {
                        return PasswordStrengthCalculator.getStrengthIndicator(password);
                    }
                });

        // Emits only after both streams have produced a value, and a length failure overrides any
        // strength. For example, false with STRENGTH_STRONG yields LENGTH_INVALID, while true with
        // STRENGTH_MEDIUM passes STRENGTH_MEDIUM through.
        final Observable<PasswordIndicator> passwordIndicatorObservable = Observable.combineLatest(
                passwordValidityObservable,
                passwordStrengthIndicatorObservable, new Func2<Boolean, PasswordIndicator, PasswordIndicator>() {
                    @Override
                    public PasswordIndicator call(final Boolean passwordValid, final PasswordIndicator passwordIndicator) {
                        return !passwordValid ? PasswordIndicator.LENGTH_INVALID : passwordIndicator;
                    }
                }
        );

        subscription.add(RxUi.bind(passwordIndicatorObservable, view.onPasswordIndicatorChanged()));

        // The result is the AND of the four latest values, so parameter order does not change it.
        // It first emits once both names have passed the length check at least once, since the
        // character checks only emit then.
        final Observable<Boolean> userCredentialsValidityObservable = Observable.combineLatest(firstNameValid,
                lastNameValid, firstNameCharsValid,
                lastNameCharsValid, new Func4<Boolean, Boolean, Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(final Boolean isFirstNameValid,
                                        final Boolean isFirstNameCharsValid,
                                        final Boolean isLastNameValid,
                                        final Boolean isLastNameCharsValid) {

                        return isFirstNameValid && isFirstNameCharsValid && isLastNameValid && isLastNameCharsValid;
                    }
                });

        // True only when the latest email validity and the latest password length validity are
        // both true.
        final Observable<Boolean> emailPasswordValidityObservable = Observable.combineLatest(emailValidityObservable,
                passwordValidityObservable, new Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(final Boolean isLastNameValid, final Boolean isLastNameCharsValid) {
                        return isLastNameValid && isLastNameCharsValid;
                    }
                });

        final Observable<Boolean> allValidObservable;

        // Read once per bind, so changing the answer later has no effect until the next bind.
        if (view.isEmailDependent()) {
            allValidObservable = Observable.combineLatest(userCredentialsValidityObservable,
                    emailPasswordValidityObservable, new Func2<Boolean, Boolean, Boolean>() {
                        @Override
                        public Boolean call(final Boolean isUserDataValid, final Boolean isEmailPasswordValid) {
                            return isUserDataValid && isEmailPasswordValid;
                        }
                    });
        } else {
            allValidObservable = Observable.combineLatest(userCredentialsValidityObservable,
                    passwordValidityObservable, new Func2<Boolean, Boolean, Boolean>() {
                        @Override
                        public Boolean call(final Boolean isUserDataValid, final Boolean isPasswordValid) {
                            return isUserDataValid && isPasswordValid;
                        }
                    });
        }

        subscription.add(RxUi.bind(allValidObservable, view.isAllDataValid()));
        // Subscribed directly with the view's action rather than through a sink, and this second
        // subscription builds its own combineLatest chain over the shared sources.
        subscription.add(allValidObservable.subscribe(view.setValidity()));

        // Each saved value is emitted once and dropped if blank, so an empty stored field leaves
        // the view's field as it is.
        final Observable<CharSequence> firstNameInitialObservable = Observable
                .just(mCreateAccountStateRepository.getFirstName())
                .filter(new FilterNotBlank());
        final Observable<CharSequence> lastNameInitialObservable = Observable
                .just(mCreateAccountStateRepository.getLastName())
                .filter(new FilterNotBlank());
        final Observable<CharSequence> emailInitialObservable = Observable
                .just(mCreateAccountStateRepository.getEmail())
                .filter(new FilterNotBlank());

        subscription.add(RxUi.bind(firstNameInitialObservable, view.setCurrentFirstName()));
        subscription.add(RxUi.bind(lastNameInitialObservable, view.setCurrentLastName()));
        subscription.add(RxUi.bind(emailInitialObservable, view.setCurrentEmail()));

        // Emits a single null as the Void signal, so the view discards its password once per bind.
        subscription.add(RxUi.bind(Observable.just(null), view.discardPassword()));
        return subscription;
    }

    /**
     * Used both as a map, for the name validity flag, and as a filter in front of the character
     * check.
     */
    private static class NameValidator implements Func1<CharSequence, Boolean> {

        private static final int MIN_ALLOWED_CHARS_IN_NAME = 1;
        private static final int MAX_ALLOWED_CHARS_IN_NAME = 50;

        @Override
        public Boolean call(final CharSequence charSequence) {
            // Non-blank, inclusive range 1..50, so "Ann" (3) passes and a 51-character or blank name fails.
            return !Strings.isBlank(charSequence) && charSequence.length() >= MIN_ALLOWED_CHARS_IN_NAME && charSequence.length() <= MAX_ALLOWED_CHARS_IN_NAME;
        }
    }

    /**
     * Maps blank text to true to drive the email tooltip.
     */
    private static final class MapBlankCharSequence implements Func1<CharSequence, Boolean> {
        @Override
        public Boolean call(final CharSequence charSequence) {
            return Strings.isBlank(charSequence);
        }
    }

    /**
     * Accepts letters of any script plus space, period, apostrophe and hyphen, matched against the
     * whole text. For example, "O'Brien-Smith" matches and "J0hn" does not. The pattern is
     * compiled again on each call.
     */
    private static class NameCharactersValidator implements Func1<CharSequence, Boolean> {

        private static final String UNICODE_ONLY_LITERALS = "^[\\p{L} .'-]*+$";

        @Override
        public Boolean call(final CharSequence charSequence) {
            return Pattern.matches(UNICODE_ONLY_LITERALS, charSequence);
        }
    }
}
