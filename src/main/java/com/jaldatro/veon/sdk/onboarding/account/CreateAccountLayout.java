/*
 * Builds and runs the create-account form: first name, last name, email and password fields, a
 * back toolbar and a confirm button. The constructors inflate the views, add an emoji filter to
 * the name fields and inject dependencies. Attaching the view wires the listeners and the
 * presenter into one subscription set, and detaching tears them down. The presenter pushes
 * validation results, stored values and password indicators back through the view methods that
 * return functions. On submit, the entered names and email are written to both repositories, and
 * the password is handed only to the consents screen.
 */
package com.jaldatro.veon.sdk.onboarding.account;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.android.SchedulingUtils;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsKey;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryKey;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.password.PasswordIndicator;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.password.PasswordIndicatorHint;
import com.jaldatro.veon.sdk.widget.password.PasswordIndicatorHintGenerator;
import com.jaldatro.veon.sdk.widget.rx.RxKeyboard;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public final class CreateAccountLayout extends LinearLayout implements CreateAccountView, OnHardwareBackListener {

    @BindView(R2.id.onboarding_account_create_toolbar)
    VeonSimpleToolbar mVeonToolbar;

    @BindView(R2.id.onboarding_create_account_scroll_view)
    ScrollView mContentScrollView;

    @BindView(R2.id.onboarding_first_name)
    TextInputLayout mFirstNameView;

    @BindView(R2.id.onboarding_last_name)
    TextInputLayout mLastNameView;

    @BindView(R2.id.onboarding_create_account_header_delimeter)
    View mHeaderDelimeter;

    @BindView(R2.id.onboarding_email_text_input)
    TextInputLayout mEmailView;

    @BindView(R2.id.onboarding_password_view)
    CreateAccountPasswordView mPasswordView;

    @BindView(R2.id.onboarding_next)
    Button mConfirmButton;

    @BindView(R2.id.onboarding_email_suggestion)
    TextView mEmailSuggestionTextView;

    @BindString(R2.string.onboarding_create_account_name_too_short)
    String mNameTooShortError;

    @BindString(R2.string.onboarding_create_account_first_name_invalid)
    String mFirstNameInvalid;

    @BindString(R2.string.onboarding_create_account_last_name_invalid)
    String mLastNameInvalid;

    @BindString(R2.string.onboarding_enter_email_email_not_valid)
    String mEmailNotValid;

    @Inject
    CreateAccountPresenter mPresenter;

    @Inject
    IdentityRepository mIdentityRepository;

    @Inject
    CreateAccountStateRepository mCreateAccountStateRepository;

    /**
     * Holds every subscription made in bindUi. It is replaced on each attach and unsubscribed on
     * detach.
     */
    private CompositeSubscription mSubscription;
    /**
     * Last validity pushed through setValidity. It gates only the keyboard's Done action, while
     * the button is gated by being enabled or disabled.
     */
    private boolean mIsAllDataValid;
    /**
     * Lives as long as the view instance, so the optional suffix is appended to the email hint
     * once, even across several attach and detach cycles.
     */
    private boolean mIsOptionalHintSet;
    /**
     * Kept so that onDetachedFromWindow can remove exactly the listener added in bindUi.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

    public CreateAccountLayout(Context context) {
        super(context);
        buildLayout();
    }

    public CreateAccountLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public CreateAccountLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Pans the window instead of resizing it while this form is shown. Detaching restores
            // resize mode.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // bindUi must run before setupLayout and before the presenter can call back, because
            // it creates mSubscription and binds the presenter.
            bindUi();
            setupLayout();

            EditText focusedEditText = mFirstNameView.getEditText();
            if (focusedEditText != null) {
                // The keyboard is opened for the first-name field through
                // SchedulingUtils.doPreDraw rather than immediately.
                SchedulingUtils.doPreDraw(focusedEditText, new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.showSoftKeyboard(focusedEditText);
                    }
                });
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the presenter binding and every UI stream at once, so no callback touches the views
        // after detach.
        SubscriptionUtils.unsubscribe(mSubscription);
        if (mScrollChangedListener != null) {
            // The scroll view is detached before this layout, so the window's observer that holds
            // the listener is reached through this layout.
            getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
            mScrollChangedListener = null;
        }
        if (!isInEditMode()) {
            // Puts back the resize mode that onAttachedToWindow replaced with pan.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void buildLayout() {
        // Inflates the layout into this view and fills the bound fields, so everything below can
        // use them.
        ViewLayoutBinder.bind(R.layout.onboarding_create_account_layout, this);
        setOrientation(VERTICAL);

        EditText firstNameEditText = mFirstNameView.getEditText();
        EditText lastNameEditText = mLastNameView.getEditText();
        if (firstNameEditText != null && lastNameEditText != null) {
            // One filter array is shared by both name fields, which works because the filter keeps
            // no state.
            InputFilter[] emojiExcludeFilter = new InputFilter[]{new EmojiExcludeFilter()};
            firstNameEditText.setFilters(emojiExcludeFilter);
            lastNameEditText.setFilters(emojiExcludeFilter);
        }

        // Outside edit mode the presenter and repositories are injected here, before any attach
        // needs them.
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);
        }
    }

    private void bindUi() {
        mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Shows the delimiter once content scrolls and hides it back at the top. For
                // example, scrollY going from 0 to 12 shows it, and returning to 0 hides it. The
                // visibility checks skip redundant setVisibility calls on every scroll tick.
                if (mContentScrollView.getScrollY() > 0 && mHeaderDelimeter.getVisibility() == GONE) {
                    mHeaderDelimeter.setVisibility(VISIBLE);
                } else if (mContentScrollView.getScrollY() == 0 && mHeaderDelimeter.getVisibility() == VISIBLE) {
                    mHeaderDelimeter.setVisibility(GONE);
                }
            }
        };
        mContentScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);

        // A fresh set is needed on each attach, because in RxJava 1 anything added to an
        // already-unsubscribed CompositeSubscription is unsubscribed immediately.
        mSubscription = new CompositeSubscription();

        mVeonToolbar.setActionButton(VeonBaseToolbar.ToolbarAction.LEFT, R.drawable.ic_arrow_back);
        mVeonToolbar.setActionsVisibility(View.VISIBLE, View.GONE);
        ClickEvent backEvent = new ClickEvent(
            getResources().getString(R.string.click_selfcare_topup_back_id),
            getResources().getString(R.string.click_selfcare_topup_back_name)
        );

        Observable<VeonBaseToolbar.ToolbarAction> toolbarClick = mVeonToolbar.getActions();
        Observable<VeonBaseToolbar.ToolbarAction> backClick = toolbarClick.filter(new VeonToolbarFilter());
        // Each filtered toolbar click passes through ClickEventUtil with backEvent, then resets
        // navigation history to the discovery screen.
        mSubscription.add(backClick.compose(ClickEventUtil.compose(backEvent)).subscribe(new Action1<VeonBaseToolbar.ToolbarAction>() {
            @Override
            public void call(VeonBaseToolbar.ToolbarAction toolbarAction) {
                NavigationEngine.resetHistory(getContext(), new DiscoveryKey());
            }
        }));

        // The Done key on the password submits only when the presenter last reported all data
        // valid. The button path needs no such filter because a disabled button emits no clicks.
        Observable<Void> imeOptionDone = RxKeyboard.imeOption(mPasswordView.getPasswordEditText(), EditorInfo.IME_ACTION_DONE).filter(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                return mIsAllDataValid;
            }
        });

        ClickEvent nextEvent = new ClickEvent(
            getResources().getString(R.string.click_onboarding_account_create_next_id),
            getResources().getString(R.string.click_onboarding_account_create_next_name)
        );
        Observable<Void> confirmButtonClick = RxView.clicks(mConfirmButton).compose(ClickEventUtil.compose(nextEvent));
        // Both sources feed the same submit handler, so pressing Done and tapping the button
        // behave identically.
        Observable submitAccount = Observable.merge(imeOptionDone, confirmButtonClick);

        mSubscription.add(submitAccount.subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Every field is read as a string, and a missing EditText falls back to the empty
                // string.
                KeyboardUtils.tryToHideSoftKeyboard(getContext());
                EditText firstNameEditText = mFirstNameView.getEditText();
                String firstName = firstNameEditText == null ? "" : firstNameEditText.getText().toString();
                EditText lastNameEditText = mLastNameView.getEditText();
                String lastName = lastNameEditText == null ? "" : lastNameEditText.getText().toString();
                EditText emailEditText = mEmailView.getEditText();
                String email = emailEditText == null ? "" : emailEditText.getText().toString();
                EditText passwordEditText = mPasswordView.getPasswordEditText();
                String password = (passwordEditText == null ? "" : passwordEditText.getText()).toString();

                // Starts from the stored identity, so the fields not set here are carried over.
                // Only the names, email and keep-logged-in flag are replaced.
                final Identity identity = mIdentityRepository.getIdentity()
                    .newBuilder()
                    .withFirstName(firstName)
                    .withLastName(lastName)
                    .withEmail(email)
                    .withIsKeepLoggedIn(true)
                    .build();
                mIdentityRepository.storeIdentity(identity);
                mCreateAccountStateRepository.setFirstName(mFirstNameView.getEditText().getText());
                mCreateAccountStateRepository.setLastName(mLastNameView.getEditText().getText());
                mCreateAccountStateRepository.setEmail(mEmailView.getEditText().getText());
                // The password is not stored in the identity or the state repository. It travels
                // only inside the ConsentsKey to the next screen.
                NavigationEngine.goTo(getContext(), new ConsentsKey(password));
            }
        }));

        View emailEditText = mEmailView.getEditText();
        if (emailEditText != null) {
            mSubscription.add(
                RxView.focusChanges(mEmailView.getEditText()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean hasFocus) {
                        mEmailSuggestionTextView.setVisibility(hasFocus ? VISIBLE : GONE);
                    }
                })
            );
        }

        // The presenter subscribes to this view's streams and functions. Its subscription joins
        // the set, so detaching ends it too.
        mSubscription.add(mPresenter.bind(this));

        // switchMap drops the hint computation for an older password as soon as the text changes,
        // so only the hint for the latest text reaches the view.
        Observable<PasswordIndicatorHint> passwordIndicatorHintObservable = passwordChanged().switchMap(new Func1<CharSequence, Observable<PasswordIndicatorHint>>() {
            @Override
            public Observable<PasswordIndicatorHint> call(CharSequence password) {
                return PasswordIndicatorHintGenerator.getHintIndicator(password);
            }
        });

        mSubscription.add(mPasswordView.onPasswordIndicatorHintChanged().call(passwordIndicatorHintObservable));
    }

    private void setupLayout() {
        // When email is not required, marks the email field as optional by appending a space and
        // the optional string to its current hint.
        if (!isEmailDependent() && !mIsOptionalHintSet) {
            mEmailView.setHint(mEmailView.getHint() + " " + getResources().getString(R.string.onboarding_enter_email_optional));
            mIsOptionalHintSet = true;
        }
    }

    @Override
    public Boolean isEmailDependent() {
        // Email counts as required exactly when BuildProvider reports an Italy build. This decides
        // both the hint suffix and what the presenter receives.
        return BuildProvider.isItalyBuild(getContext());
    }

    @Override
    public Observable<CharSequence> firstName() {
        // RxTextView.textChanges emits the current text as soon as it is subscribed. skip(1) drops
        // that first value, so the presenter sees only later edits.
        return RxTextView.textChanges(mFirstNameView.getEditText()).skip(1);
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> isFirstNameValid() {
        // For each value pushed by the presenter, true clears the error and its space, while false
        // shows the too-short message. isFirstNameCharsValid writes to the same field, so
        // whichever emits last decides the shown error.
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(Boolean isFirstNameValid) {
                if (isFirstNameValid) {
                    mFirstNameView.setErrorEnabled(false);
                } else {
                    mFirstNameView.setError(mNameTooShortError);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<CharSequence> lastName() {
        return RxTextView.textChanges(mLastNameView.getEditText()).skip(1);
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> isLastNameValid() {
        // Same pattern as the first name, applied to the last-name field with the same too-short
        // message.
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLastNameValid) {
                if (isLastNameValid) {
                    mLastNameView.setErrorEnabled(false);
                } else {
                    mLastNameView.setError(mNameTooShortError);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> isAllDataValid() {
        // The confirm button's enabled state follows the presenter's all-data-valid stream on the
        // main thread.
        return RxUi.ui(RxView.enabled(mConfirmButton), AndroidSchedulers.mainThread());
    }

    @Override
    public Action1<Boolean> setValidity() {
        // Stores the presenter's verdict for the Done-key filter in bindUi. It is a plain action
        // and is not moved to the main thread.
        return new Action1<Boolean>() {
            @Override
            public void call(Boolean isValid) {
                mIsAllDataValid = isValid;
            }
        };
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> isFirstNameCharsValid() {
        // Shows the first-name invalid-characters message on false. It shares the field's error
        // slot with isFirstNameValid.
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(Boolean isNameValid) {
                if (isNameValid) {
                    mFirstNameView.setErrorEnabled(false);
                } else {
                    mFirstNameView.setError(mFirstNameInvalid);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> isLastNameCharsValid() {
        // Shows the last-name invalid-characters message on false. It shares the field's error
        // slot with isLastNameValid.
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(Boolean isNameValid) {
                if (isNameValid) {
                    mLastNameView.setErrorEnabled(false);
                } else {
                    mLastNameView.setError(mLastNameInvalid);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<CharSequence> userEmail() {
        return RxTextView.textChanges(mEmailView.getEditText()).skip(1);
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> showToolTip() {
        // While the suggestion is visible, any email error is cleared, so the two never show
        // together.
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(Boolean visibility) {
                mEmailSuggestionTextView.setVisibility(visibility ? VISIBLE : GONE);
                if (visibility) {
                    mEmailView.setErrorEnabled(false);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> isUserEmailValid() {
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(Boolean isValid) {
                if (isValid) {
                    mEmailView.setErrorEnabled(false);
                } else {
                    mEmailView.setError(mEmailNotValid);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<CharSequence>, Subscription> setCurrentEmail() {
        return RxUi.ui(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence email) {
                // Setting the text here emits on userEmail, because only the first emission is
                // skipped there.
                mEmailView.getEditText().setText(email);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<CharSequence> passwordChanged() {
        return mPasswordView.passwordChanged();
    }

    @Override
    public Func1<Observable<Void>, Subscription> discardPassword() {
        return RxUi.ui(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Empties the password field, which in turn emits an empty string on
                // passwordChanged.
                mPasswordView.getPasswordEditText().setText("");
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<PasswordIndicator>, Subscription> onPasswordIndicatorChanged() {
        return mPasswordView.onPasswordIndicatorChanged();
    }

    @Override
    public Func1<Observable<CharSequence>, Subscription> setCurrentFirstName() {
        return RxUi.ui(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence firstName) {
                mFirstNameView.getEditText().setText(firstName);
                // Moves the cursor to the end of the restored text. For example, "Anna" leaves the
                // cursor at position 4.
                mFirstNameView.getEditText().setSelection(firstName.length());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<CharSequence>, Subscription> setCurrentLastName() {
        return RxUi.ui(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence lastName) {
                mLastNameView.getEditText().setText(lastName);
                mLastNameView.getEditText().setSelection(lastName.length());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public boolean onBack() {
        // Returns true for every hardware back press and does nothing else. The only back
        // navigation here is the toolbar arrow's reset to discovery.
        return true;
    }

    /**
     * Removes characters whose type is OTHER_SYMBOL or SURROGATE from typed or pasted input. For
     * example, "Jo☺" becomes "Jo", and each half of a surrogate pair is dropped.
     */
    private static class EmojiExcludeFilter implements InputFilter {
        public EmojiExcludeFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder();
            // Only the replaced range from start to end is scanned, one UTF-16 char at a time.
            for (int i = start; i < end; i++) {
                char letter = source.charAt(i);
                int type = Character.getType(letter);
                if (type != Character.OTHER_SYMBOL && type != Character.SURROGATE) {
                    sb.append(letter);
                }
            }
            String result = sb.toString();
            // InputFilter takes a null return as accepting the source as is. Returning the string
            // replaces the inserted range with the kept characters.
            if (result.equals(source.toString())) {
                // nothing was removed - keep the input unchanged
                return null;
            }
            return result;
        }
    }
}
