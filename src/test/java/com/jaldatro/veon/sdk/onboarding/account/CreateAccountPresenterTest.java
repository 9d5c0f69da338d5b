/*
 * Drives CreateAccountPresenter through a fake view. The view hands out subjects for the text
 * fields. For each output it gives a function that subscribes to the presenter's stream and
 * appends every value to a list. Tests push text into the subjects and read the newest recorded
 * value, so each assertion sees the state after the latest keystroke. Everything runs on the
 * immediate scheduler, so values are recorded before onNext returns. The subscription returned by
 * bind is released after each test.
 */
package com.jaldatro.veon.sdk.onboarding.account;

import android.app.Application;

import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.password.PasswordIndicator;
import com.jaldatro.veon.sdk.widget.email.EmailValidator;
import com.jaldatro.veon.sdk.widget.password.PasswordLengthValidator;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateAccountPresenterTest {

    private final RecordingView mView = new RecordingView();
    private Subscription mSubscription;

    @Before
    public void setUp() {
        // bind connects the presenter to the view's streams. The subscription it returns is kept
        // so that tearDown can release everything the presenter set up.
        mSubscription = new CreateAccountPresenter(new EmailValidator(), new PasswordLengthValidator(),
                new CreateAccountStateRepository()).bind(mView);
    }

    @After
    public void tearDown() {
        mSubscription.unsubscribe();
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so a test fails loudly if nothing was
     * recorded for an output.
     */
    private static <T> T last(List<T> values) {
        return values.get(values.size() - 1);
    }

    @Test
    public void passwordMustHaveEightToTwelveCharactersAndIsRatedByItsRules() {
        // "Ab1." has four characters and "Ab1.Ab1.Ab1.X" has thirteen. Both fall outside eight to
        // twelve, so the length result wins over any strength rating.
        mView.password.onNext("Ab1.");
        assertEquals(PasswordIndicator.LENGTH_INVALID, last(mView.passwordIndicator));
        mView.password.onNext("Ab1.Ab1.Ab1.X");
        assertEquals(PasswordIndicator.LENGTH_INVALID, last(mView.passwordIndicator));

        // Eight lowercase letters pass the length check but meet few of the character rules, which
        // gives a weak rating.
        mView.password.onNext("abcdefgh");
        assertEquals(PasswordIndicator.STRENGTH_WEAK, last(mView.passwordIndicator));
        // upper, lower and digit pass; no special character and "ss" repeats
        mView.password.onNext("Passw0rd");
        assertEquals(PasswordIndicator.STRENGTH_MEDIUM, last(mView.passwordIndicator));
        // "Pa5w0rd.Ab1" is eleven characters with upper case, lower case, digits and a dot, and no
        // character repeats its neighbour, so it rates strong.
        mView.password.onNext("Pa5w0rd.Ab1");
        assertEquals(PasswordIndicator.STRENGTH_STRONG, last(mView.passwordIndicator));
    }

    @Test
    public void accountCanBeCreatedOnlyWithValidNamesAndPassword() {
        // "Mary-Ann" and "O'Neil" together with an eight-character password make the form valid,
        // so hyphens and apostrophes must be accepted in names.
        mView.firstName.onNext("Mary-Ann");
        mView.lastName.onNext("O'Neil");
        mView.password.onNext("Passw0rd");
        assertEquals(Boolean.TRUE, last(mView.allValid));

        // A digit in the last name makes its character check false, and the whole form becomes
        // invalid with it.
        mView.lastName.onNext("R2");
        assertEquals(Boolean.FALSE, last(mView.lastNameCharsValid));
        assertEquals(Boolean.FALSE, last(mView.allValid));

        mView.lastName.onNext("Neil");
        // Five characters is under the minimum, so the form stays invalid even though both names
        // are valid again.
        mView.password.onNext("short");
        assertEquals(Boolean.FALSE, last(mView.allValid));
    }

    @Test
    public void clearingANameMakesTheFormInvalid() {
        mView.firstName.onNext("Mary-Ann");
        mView.lastName.onNext("O'Neil");
        mView.password.onNext("Passw0rd");
        assertEquals(Boolean.TRUE, last(mView.allValid));

        // Emptying a name invalidates the form, so an empty value is rejected as well as bad
        // characters.
        mView.firstName.onNext("");
        assertEquals(Boolean.FALSE, last(mView.allValid));
    }

    /**
     * Outputs the tests never read still get a recorder, writing into a throwaway list, so the
     * presenter has a working sink for every output of the view.
     */
    private static final class RecordingView implements CreateAccountView {
        final PublishSubject<CharSequence> firstName = PublishSubject.create();
        final PublishSubject<CharSequence> lastName = PublishSubject.create();
        final PublishSubject<CharSequence> email = PublishSubject.create();
        final PublishSubject<CharSequence> password = PublishSubject.create();
        final List<PasswordIndicator> passwordIndicator = new ArrayList<>();
        final List<Boolean> allValid = new ArrayList<>();
        final List<Boolean> lastNameCharsValid = new ArrayList<>();

        /**
         * Wraps the list-appending action with RxUi.ui on the immediate scheduler. The returned
         * function takes a stream, subscribes the action to it and returns that subscription.
         */
        private static <T> Func1<Observable<T>, Subscription> record(final List<? super T> into) {
            return RxUi.ui(new Action1<T>() {
                @Override
                public void call(T item) {
                    into.add(item);
                }
            }, Schedulers.immediate());
        }

        /**
         * Each call builds a new recorder with a fresh list, so values can be read back only where
         * one of the named fields is passed in.
         */
        @Override public Func1<Observable<Boolean>, Subscription> isUserEmailValid() { return record(new ArrayList<Boolean>()); }
        @Override public Observable<CharSequence> userEmail() { return email; }
        @Override public Observable<CharSequence> firstName() { return firstName; }
        @Override public Observable<CharSequence> lastName() { return lastName; }
        @Override public Func1<Observable<PasswordIndicator>, Subscription> onPasswordIndicatorChanged() { return record(passwordIndicator); }
        // The presenter subscribes to this twice; a subject serves both.
        @Override public Observable<CharSequence> passwordChanged() { return password; }
        @Override public Func1<Observable<CharSequence>, Subscription> setCurrentFirstName() { return record(new ArrayList<CharSequence>()); }
        @Override public Func1<Observable<CharSequence>, Subscription> setCurrentLastName() { return record(new ArrayList<CharSequence>()); }
        @Override public Func1<Observable<CharSequence>, Subscription> setCurrentEmail() { return record(new ArrayList<CharSequence>()); }
        @Override public Func1<Observable<Boolean>, Subscription> isAllDataValid() { return record(allValid); }
        @Override public Func1<Observable<Void>, Subscription> discardPassword() { return record(new ArrayList<Void>()); }
        /**
         * Validity pushed here is ignored. The tests read form validity only through
         * isAllDataValid.
         */
        @Override public Action1<Boolean> setValidity() {
            return new Action1<Boolean>() {
                @Override
                public void call(Boolean valid) {
                }
            };
        }
        @Override public Func1<Observable<Boolean>, Subscription> isFirstNameValid() { return record(new ArrayList<Boolean>()); }
        @Override public Func1<Observable<Boolean>, Subscription> isLastNameValid() { return record(new ArrayList<Boolean>()); }
        @Override public Func1<Observable<Boolean>, Subscription> isFirstNameCharsValid() { return record(new ArrayList<Boolean>()); }
        @Override public Func1<Observable<Boolean>, Subscription> isLastNameCharsValid() { return record(lastNameCharsValid); }
        @Override public Func1<Observable<Boolean>, Subscription> showToolTip() { return record(new ArrayList<Boolean>()); }
        @Override public Boolean isEmailDependent() { return false; }
    }
}
