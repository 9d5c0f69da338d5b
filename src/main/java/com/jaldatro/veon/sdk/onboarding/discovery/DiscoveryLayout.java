/*
 * Drives the phone-number entry screen of onboarding: the user supplies a country code and a
 * number (MSISDN), and a presenter works out whether that number belongs to a new or an existing
 * subscriber. The view hands the presenter input observables (number pairs, submit taps, detection
 * triggers) and sink functions built with RxUi.ui that turn an observable into a Subscription run
 * on the main thread. Attaching to the window injects dependencies, builds the replayed text
 * streams and binds the presenter; detaching unsubscribes everything. The build flavour decides
 * whether the country code is fixed or chosen from a bottom sheet, optionally prefilled from
 * phone-state detection.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindInt;
import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.android.SchedulingUtils;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.flow.ActivityResult;
import com.jaldatro.veon.sdk.flow.ActivityResultReceiver;
import com.jaldatro.veon.sdk.flow.FlowActivity;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.legal.PrivacyClickableSpan;
import com.jaldatro.veon.sdk.localisation.countries.models.Country;
import com.jaldatro.veon.sdk.onboarding.authentication.OnboardingAuthenticationKey;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.ExistingSubscriber;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.NewSubscriber;
import com.jaldatro.veon.sdk.onboarding.discovery.util.CountryDetectionService;
import com.jaldatro.veon.sdk.onboarding.discovery.widget.UnderlineDrawable;
import com.jaldatro.veon.sdk.onboarding.existing.ExistingAccountPromptKey;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationKey;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.utils.permissions.PermissionsUtil;
import com.jaldatro.veon.sdk.widget.BottomSheetDialogGenerator;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.rx.RxKeyboard;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Also receives activity results so that a returning READ_PHONE_STATE permission request can
 * restart country-code prefilling.
 */
public class DiscoveryLayout extends RelativeLayout implements DiscoveryView, ActivityResultReceiver {

    /**
     * Returned by getDefaultCountryCode for builds that are neither Russia nor Italy; being blank,
     * it makes preFilledCountryCode show the single country selector instead of the inputs.
     */
    private static final String EMPTY_CODE = "";
    private static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    /**
     * Request code matched in resultReceived and used as the key when looking up a stored result
     * through FlowActivity.getAndDelete.
     */
    private static final int READ_PHONE_STATE_PERMISSION_REQUEST = 10001;
    /**
     * The three injected fields are null until bindUi runs the OnBoardingComponent injection on
     * attach.
     */
    @Inject
    DiscoveryPresenter mDiscoveryPresenter;
    @Inject
    VerificationStateRepository mVerificationStateRepository;
    @Inject
    CountryDetectionService mCountryDetectionService;

    @BindView(R2.id.onboarding_discovery_country_code)
    TextView mCountryCode;

    /**
     * This group and the single-selector group below are shown one at a time by toggleInputWidget.
     */
    @BindView(R2.id.onboarding_discovery_inputs)
    View mDiscoveryInputsViewGroup;
    @BindView(R2.id.onboarding_discovery_country_code_single)
    TextView mCountryCodeSingleTextView;
    @BindView(R2.id.onboarding_discovery_country_code_single_group)
    View mCountryCodeSingleViewGroup;

    @BindView(R2.id.onboarding_discovery_msisdn)
    EditText mMsisdnEntry;
    @BindColor(R.color.veon_red)
    int mErrorColor;
    /**
     * Total length budget shared by the country-code digits and the number; the country-code
     * listener in bindUi subtracts the code's digits from it.
     */
    @BindInt(R.integer.msisdn_max_length)
    int mMsisdnMaxLength;
    /**
     * Restored on the number separator whenever detection starts or a subscriber result arrives.
     */
    @BindColor(R.color.veon_blue)
    int mSeparatorColor;
    @BindView(R2.id.onboarding_discovery_submit)
    TextView mSubmitButtonTextView;
    @BindView(R2.id.onboarding_discovery_wrong_msisdn)
    View mErrorView;
    @BindView(R2.id.onboarding_discovery_msisdn_separator)
    View mMsisdnSeparator;
    @BindView(R2.id.onboarding_discovery_loading)
    VeonOverlayLoader mLoadingLayout;
    @BindView(R2.id.onboarding_discovery_overlay_error)
    OverlayErrorLayout mOverlayErrorLayout;
    @BindView(R2.id.onboarding_discovery_policy)
    TextView mPrivacyStatement;

    /**
     * Both streams are created in bindUi; they stay null before the first attach, so the presenter
     * must only request them after that.
     */
    private Observable<CharSequence> mCountryCodeObservable;
    private Observable<CharSequence> mMsisdnsObservable;

    /**
     * Recreated on every attach and unsubscribed on detach, so no presenter or click subscription
     * outlives the window.
     */
    private CompositeSubscription mSubscription;
    /**
     * Kept apart from mSubscription so that opening a new country sheet can cancel the previous
     * sheet's subscription without touching the rest.
     */
    private Subscription mCountryBottomSheetSubscription;
    /**
     * Last value pushed through enableButton; it gates the keyboard's Done action the same way the
     * submit button's enabled state gates taps.
     */
    private boolean mIsMsisdnValid;
    /**
     * Emissions made before detectVeonUser's stream is subscribed are lost, since a PublishSubject
     * keeps no history.
     */
    private PublishSubject<Void> mDetectUserSubject = PublishSubject.create();

    public DiscoveryLayout(final Context context) {
        super(context);
        buildLayout();
    }

    public DiscoveryLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public DiscoveryLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Each constructor calls this, so the layout content is in place whichever constructor the
     * inflater uses.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.onboarding_discovery_layout, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created before bindUi because bindUi and prepopulateCountryCode add subscriptions to it.
        mSubscription = new CompositeSubscription();
        // Skipped in the layout editor, where injection and the window soft-input mode are not
        // available.
        if (!isInEditMode()) {
            // Pan mode keeps the window size fixed while the keyboard is open; detach switches
            // back to resize mode.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            bindUi();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SubscriptionUtils.unsubscribe(mSubscription);
        SubscriptionUtils.unsubscribe(mCountryBottomSheetSubscription);
        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Stops the loader in case detection was still running when the view left the window.
            mLoadingLayout.stop();
        }
    }

    private void bindUi() {
        // Injection must come first: the presenter bind below uses mDiscoveryPresenter.
        VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);
        // skip(1) drops the current text that textChanges emits on subscribe, so only edits count;
        // replay(1).autoConnect() shares one upstream, connects on the first subscriber and lets
        // later subscribers, such as the take(1) in detectVeonUser, read the latest value at once.
        mMsisdnsObservable = RxTextView.textChanges(mMsisdnEntry).skip(1).replay(1).autoConnect();
        mCountryCodeObservable = RxTextView
                .textChanges(mCountryCode)
                .skip(1)
                .filter(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(final CharSequence charSequence) {
                        return !Strings.isBlank(charSequence);
                    }
                }).replay(1).autoConnect();

        // The streams above must exist before this call, because the presenter is given this view
        // and may ask for msisdns or detectVeonUser straight away.
        mSubscription.add(mDiscoveryPresenter.bind(this));

        final Context context = getContext();

        setupCountryCodeTextView(BuildProvider.isGlobalBuild(context));

        // In the global build both input groups start hidden; preFilledCountryCode or a selector
        // pick later reveals one of them.
        if (BuildProvider.isGlobalBuild(context)) {
            mDiscoveryInputsViewGroup.setVisibility(GONE);
            mCountryCodeSingleViewGroup.setVisibility(GONE);

            mSubscription.add(RxView.clicks(mCountryCode).subscribe(onCountryCodeClicked()));
            mSubscription.add(RxView.clicks(mCountryCodeSingleTextView).subscribe(onCountryCodeSingleClicked()));

            prepopulateCountryCode();
        } else if (BuildProvider.isItalyBuild(context)) {
            final String privacyStatement = context.getString(R.string.onboarding_discovery_privacy_statement);
            final String policy = context.getString(R.string.onboarding_discovery_policy, privacyStatement);
            final SpannableString privacySpannable = new SpannableString(policy);
            // The clickable span runs from the first occurrence of the statement to the end of the
            // policy text, so any text after the statement is clickable as well.
            final int index = policy.indexOf(privacyStatement);
            final ClickEvent event = new ClickEvent(context.getString(R.string.click_onboarding_discovery_privacy_id),
                    context.getString(R.string.click_onboarding_discovery_privacy_name));
            privacySpannable.setSpan(new PrivacyClickableSpan(event), index, privacySpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mPrivacyStatement.setText(privacySpannable);
            // LinkMovementMethod is what lets the TextView pass taps to the clickable span.
            mPrivacyStatement.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mPrivacyStatement.setVisibility(GONE);
        }

        final ClickEvent eventCountryCode = new ClickEvent(
                context.getString(R.string.click_onboarding_discovery_cc_code_selector_id),
                context.getString(R.string.click_onboarding_discovery_cc_code_selector_name)
        );
        // No skip(1) here, so the length limit is applied once with the code already present, and
        // again on every change.
        mSubscription.add(RxTextView.textChanges(mCountryCode)
                .compose(ClickEventUtil.<CharSequence>compose(eventCountryCode))
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(final CharSequence countryCode) {
                        // The country code's digits share the total length limit; a leading '+' is not counted
                        final int msisdnMaxLength;
                        // Only digits count against the limit. Worked example with a budget of 15:
                        // "+39" gives 15 - (3 - 1) = 13, and "39" without the plus gives 15 - 2 =
                        // 13 as well.
                        if (countryCode.length() > 0 && countryCode.charAt(0) == '+') {
                            msisdnMaxLength = mMsisdnMaxLength - (countryCode.length() - 1);
                        } else {
                            msisdnMaxLength = mMsisdnMaxLength - (countryCode.length());
                        }
                        // setFilters replaces every filter on the entry with this single length
                        // limit.
                        mMsisdnEntry.setFilters(new InputFilter[]{new InputFilter.LengthFilter(msisdnMaxLength)});
                        String msisdn = mMsisdnEntry.getText().toString();
                        // A LengthFilter only acts on new input, so text already longer than the
                        // new limit is cut down here by hand.
                        if (msisdn.length() > msisdnMaxLength) {
                            mMsisdnEntry.setText(msisdn.substring(0, msisdnMaxLength));
                        }
                    }
                }));
    }

    private void setupCountryCodeTextView(final boolean isGlobalBuild) {
        // The global build gets an enabled, blue-underlined picker with a down arrow; other builds
        // get a disabled grey field holding a fixed code.
        if (isGlobalBuild) {
            mCountryCode.setEnabled(true);
            mCountryCode.setBackground(new UnderlineDrawable(getContext(), R.dimen.height_1dp, R.color.veon_blue));
            final Drawable arrow = ContextCompat.getDrawable(getContext(), R.drawable.ic_down_arrow);
            // setCompoundDrawables draws with the bounds set on the drawable, so they are set to
            // its intrinsic size first.
            arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
            mCountryCode.setCompoundDrawables(arrow, null, null, null);
        } else {
            mCountryCode.setEnabled(false);
            mCountryCode.setBackground(new UnderlineDrawable(getContext(), R.dimen.height_1dp, R.color.veon_lightish_grey));
            mCountryCode.setCompoundDrawables(null, null, null, null);
            // Only the Russia build gets "+7"; every other non-global build, Italy included, gets
            // "+39".
            mCountryCode.setText(BuildProvider.isRussiaBuild(getContext()) ? "+7" : "+39");
        }
    }

    @Override
    public Func1<Observable<CharSequence>, Subscription> preFilledMsisdn() {
        return RxUi.ui(new Action1<CharSequence>() {
            @Override
            public void call(final CharSequence msisdn) {
                mMsisdnEntry.setText(msisdn);
                // Moves the cursor to the end of the prefilled number.
                mMsisdnEntry.setSelection(mMsisdnEntry.getText().toString().length());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<CharSequence>, Subscription> preFilledCountryCode() {
        return RxUi.ui(new Action1<CharSequence>() {
            @Override
            public void call(final CharSequence raw) {
                CharSequence countryCode = raw;
                // On fixed-code builds, registering another number always falls back to the
                // build's default code rather than the incoming one.
                final boolean shouldGetDefaultForAnotherMsisdn = !BuildProvider.isGlobalBuild(getContext())
                        && registerAnotherNumber();

                // An empty value or a lone "+" also falls back. Example: in the global build a "+"
                // becomes getDefaultCountryCode's empty string, which is blank and so shows the
                // single selector.
                if (shouldGetDefaultForAnotherMsisdn
                        || countryCode.toString().isEmpty()
                        || String.valueOf('+').equalsIgnoreCase(countryCode.toString())) {
                    countryCode = getDefaultCountryCode();
                }

                if (Strings.isBlank(countryCode)) {
                    toggleInputWidget(false);
                    // With no code known, the keyboard is shown whenever the number field's focus
                    // changes; post defers the call until after the focus change is handled.
                    mMsisdnEntry.setOnFocusChangeListener(new OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(final View v, final boolean hasFocus) {
                            mMsisdnEntry.post(new Runnable() {
                                @Override
                                public void run() {
                                    final Context context = getContext();
                                    // The null check guards the posted runnable, which can run
                                    // after the view has lost its context.
                                    if (context != null) {
                                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(mMsisdnEntry, InputMethodManager.SHOW_IMPLICIT);
                                    }
                                }
                            });
                        }
                    });

                } else {
                    // A known code reveals the inputs, fills the code field (which triggers the
                    // length-limit listener) and opens the keyboard on the number field.
                    toggleInputWidget(true);
                    mCountryCode.setText(countryCode);
                    showKeyboard();
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RxPair<CharSequence, CharSequence>> msisdns() {
        // combineLatest emits only once both streams have produced a value after their skip(1),
        // then on every later edit of either field.
        return Observable.combineLatest(mCountryCodeObservable, mMsisdnsObservable,
                new Func2<CharSequence, CharSequence, RxPair<CharSequence, CharSequence>>() {
                    @Override
                    public RxPair<CharSequence, CharSequence> call(final CharSequence countryCode, final CharSequence phoneNumber) {
                        return new RxPair<CharSequence, CharSequence>(countryCode, phoneNumber);
                    }
                });
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> enableButton() {
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(final Boolean isEnabled) {
                // Stored so that the Done-key filter in suppressZeroDigitsMsisdn follows the same
                // validity as the button.
                mIsMsisdnValid = isEnabled;
                mSubmitButtonTextView.setEnabled(isEnabled);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> indicateInvalidMsisdn() {
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(final Boolean visible) {
                mErrorView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RxPair<String, CharSequence>> suppressZeroDigitsMsisdn() {
        final ClickEvent submitEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_discovery_confirm_id),
                getResources().getString(R.string.click_onboarding_discovery_confirm_name));

        // The keyboard's Done action only counts while the last validity was true; the button
        // needs no such filter because it is disabled otherwise.
        final Observable<Void> imeOptionDone = RxKeyboard.imeOption(mMsisdnEntry, EditorInfo.IME_ACTION_DONE)
                .filter(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        return mIsMsisdnValid;
                    }
                });

        // Button taps and valid Done actions are merged, logged through ClickEventUtil with the
        // confirm event, and each one reads the fields at that moment.
        return Observable
                .merge(RxView.clicks(mSubmitButtonTextView), imeOptionDone)
                .compose(ClickEventUtil.<Void>compose(submitEvent))
                .switchMap(new Func1<Void, Observable<RxPair<String, CharSequence>>>() {

                    @Override
                    public Observable<RxPair<String, CharSequence>> call(final Void aVoid) {
                        // The code is copied to a String, while the number is passed as the
                        // entry's Editable itself rather than a String snapshot.
                        return Observable.just(new RxPair<String, CharSequence>(mCountryCode.getText().toString(), mMsisdnEntry.getText()));
                    }
                });
    }

    @Override
    public Func1<Observable<RxPair<CharSequence, Boolean>>, Subscription> setValidatedMsisdnAndDetectVeonUser() {
        return RxUi.ui(new Action1<RxPair<CharSequence, Boolean>>() {
            @Override
            public void call(final RxPair<CharSequence, Boolean> charSequenceIsValidPair) {
                // setText makes textChanges fire synchronously, so mMsisdnsObservable already
                // replays the cleaned number before the subject fires below.
                mMsisdnEntry.setText(charSequenceIsValidPair.first);
                if (charSequenceIsValidPair.second) {
                    // Only a valid number triggers detection; an invalid one just updates the
                    // text.
                    mDetectUserSubject.onNext(null);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RxPair<CharSequence, CharSequence>> detectVeonUser() {
        final ClickEvent tryAgainEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_discovery_try_again_id),
                getResources().getString(R.string.click_onboarding_discovery_try_again_name)
        );

        // Taps on the error overlay's subtitle retry detection, and the overlay is hidden before
        // the retry starts.
        final Observable<Void> tryAgain = mOverlayErrorLayout.getSubtitleClicks()
                .compose(ClickEventUtil.<Void>compose(tryAgainEvent))
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(final Void aVoid) {
                        mOverlayErrorLayout.setVisibility(GONE);
                    }
                });

        // switchMap drops a pending pair when a new trigger arrives; each trigger takes the latest
        // replayed code and number once, waiting until both streams have a value.
        return Observable
                .merge(tryAgain, mDetectUserSubject.asObservable())
                .switchMap(new Func1<Void, Observable<RxPair<CharSequence, CharSequence>>>() {
                    @Override
                    public Observable<RxPair<CharSequence, CharSequence>> call(final Void aVoid) {
                        return Observable.combineLatest(
                                mCountryCodeObservable.take(1),
                                mMsisdnsObservable.take(1),
                                new Func2<CharSequence, CharSequence, RxPair<CharSequence, CharSequence>>() {
                                    @Override
                                    public RxPair<CharSequence, CharSequence> call(final CharSequence countryCode, final CharSequence phoneNumber) {
                                        return new RxPair<>(countryCode, phoneNumber);
                                    }
                                });
                    }
                });
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> detectionFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(final FetchingError fetchingError) {
                // Undoes detectionStarted: stops the loader and re-enables submit, then shows the
                // general error overlay with its subtitle, whose clicks feed tryAgain in
                // detectVeonUser.
                mLoadingLayout.stop();
                mSubmitButtonTextView.setEnabled(true);
                mOverlayErrorLayout.setVisibility(VISIBLE);
                mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
                mOverlayErrorLayout.setSubtitleVisible(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> detectionStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(final FetchingStart fetchingStart) {
                // Locks the screen for the request: loader on, submit off, keyboard hidden, and
                // any earlier invalid-number state cleared.
                mLoadingLayout.start();
                mSubmitButtonTextView.setEnabled(false);
                KeyboardUtils.tryToHideSoftKeyboard(getContext());
                mErrorView.setVisibility(View.GONE);
                mMsisdnSeparator.setBackgroundColor(mSeparatorColor);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<NewSubscriber>, Subscription> newSubscriber() {
        return RxUi.ui(new Action1<NewSubscriber>() {
            @Override
            public void call(final NewSubscriber newSubscriber) {
                mErrorView.setVisibility(View.GONE);
                mMsisdnSeparator.setBackgroundColor(mSeparatorColor);
                // The verification step is told that no code has been sent yet before navigation
                // moves to it.
                mVerificationStateRepository.setCodeSent(false);
                NavigationEngine.goTo(getContext(), new VerificationKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<ExistingSubscriber>, Subscription> existingSubscriber() {
        return RxUi.ui(new Action1<ExistingSubscriber>() {
            @Override
            public void call(final ExistingSubscriber existingSubscriber) {
                mErrorView.setVisibility(View.GONE);
                mMsisdnSeparator.setBackgroundColor(mSeparatorColor);
                KeyboardUtils.tryToHideSoftKeyboard(getContext());
                // The route depends on the current DiscoveryKey: existing users go to
                // authentication, everyone else to the existing-account prompt.
                if (isExistingUser()) {
                    NavigationEngine.goTo(getContext(), new OnboardingAuthenticationKey());
                } else {
                    NavigationEngine.goTo(getContext(), new ExistingAccountPromptKey());
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    private String getDefaultCountryCode() {
        // Russia is checked before Italy; a build that is neither gets EMPTY_CODE.
        final boolean isRussia = BuildProvider.isRussiaBuild(getContext());
        final boolean isItaly = BuildProvider.isItalyBuild(getContext());

        String countryCode = EMPTY_CODE;
        if (isRussia) {
            countryCode = "+7";
        } else if (isItaly) {
            countryCode = "+39";
        }
        return countryCode;
    }

    private void showKeyboard() {
        // Deferred to the entry's next pre-draw so that the keyboard is requested once the view is
        // laid out and visible.
        SchedulingUtils.doPreDraw(mMsisdnEntry, new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftKeyboard(mMsisdnEntry);
            }
        });
    }

    private boolean isExistingUser() {
        final LayoutKey key = NavigationEngine.getHere(getContext());
        // False whenever the current navigation key is not a DiscoveryKey; registerAnotherNumber
        // below follows the same rule.
        return key instanceof DiscoveryKey && ((DiscoveryKey) key).isExistingUser();
    }

    private boolean registerAnotherNumber() {
        final LayoutKey key = NavigationEngine.getHere(getContext());
        return key instanceof DiscoveryKey && ((DiscoveryKey) key).isRegisterOtherNumber();
    }

    private void prepopulateCountryCode() {
        final Activity activity = ActivityUtils.tryToFindActivity(getContext());
        // Without the phone-state permission, a stored result for this request code lets detection
        // go ahead; getAndDelete consumes it, so a later call does not see it again.
        if (!PermissionsUtil.isGranted(READ_PHONE_STATE, activity)) {
            final ActivityResult result = FlowActivity.getAndDelete(getContext(), READ_PHONE_STATE_PERMISSION_REQUEST);
            if (result == null || result.getData() == null) {
                // With no usable result the permission is requested and the method returns;
                // resultReceived calls it again when the result comes back.
                PermissionsUtil.getPermissions(getContext(),
                        new String[]{READ_PHONE_STATE});
                return;
            }
        }
        final Country country = mCountryDetectionService.getDetectedOperatingCountry(getContext());
        // When no operating country is detected, nothing is prefilled and the input groups keep
        // their current visibility.
        if (country != null) {
            // The detected code goes through the same preFilledCountryCode path as a
            // presenter-supplied code, including the blank and "+" fallbacks.
            mSubscription.add(RxUi.bind(Observable.just(country.getCountryCode()), preFilledCountryCode()));
        }
    }

    private Action1<Void> onCountryCodeClicked() {
        return new Action1<Void>() {
            @Override
            public void call(final Void onClickEvent) {
                final ClickEvent countrySelectorRequested = new ClickEvent(
                        getResources().getString(R.string.click_onboarding_discovery_cc_code_selector_id),
                        getResources().getString(R.string.click_onboarding_discovery_cc_code_selector_name)
                );
                Analytics.getInstance().logClickEvent(countrySelectorRequested);
                final CountryCodeSheet countrySheet = new CountryCodeSheet(getContext());
                // Cancels any earlier sheet so that only the newest sheet's choice is applied to
                // the code field.
                SubscriptionUtils.unsubscribe(mCountryBottomSheetSubscription);
                mCountryBottomSheetSubscription = BottomSheetDialogGenerator.show(getContext(), countrySheet)
                        .subscribe(new Action1<Country>() {
                            @Override
                            public void call(@NonNull final Country country) {
                                final String code = country.getCountryCode();
                                // Setting the code re-runs the length-limit listener and feeds
                                // mCountryCodeObservable before the keyboard is shown.
                                mCountryCode.setText(code);
                                showKeyboard();
                            }
                        });
            }
        };
    }

    /**
     * Used from the single selector shown while no code is known: a pick also reveals the full
     * inputs.
     */
    private Action1<Void> onCountryCodeSingleClicked() {
        return new Action1<Void>() {
            @Override
            public void call(final Void onClickEvent) {
                final ClickEvent countrySelectorRequested = new ClickEvent(
                        getResources().getString(R.string.click_onboarding_discovery_cc_code_single_selector_id),
                        getResources().getString(R.string.click_onboarding_discovery_cc_code_single_selector_name)
                );
                Analytics.getInstance().logClickEvent(countrySelectorRequested);
                final CountryCodeSheet countrySheet = new CountryCodeSheet(getContext());
                SubscriptionUtils.unsubscribe(mCountryBottomSheetSubscription);
                mCountryBottomSheetSubscription = BottomSheetDialogGenerator.show(getContext(), countrySheet)
                        .subscribe(new Action1<Country>() {
                            @Override
                            public void call(@NonNull final Country country) {
                                final String code = country.getCountryCode();
                                toggleInputWidget(true);
                                mCountryCode.setText(code);
                                // requestFocus is called on this layout itself, not on the number
                                // field.
                                requestFocus();
                            }
                        });
            }
        };
    }

    /**
     * true shows the code and number inputs and hides the single selector; false does the
     * opposite.
     */
    private void toggleInputWidget(final boolean isCountryCodeProvided) {
        mDiscoveryInputsViewGroup.setVisibility(isCountryCodeProvided ? VISIBLE : GONE);
        mCountryCodeSingleViewGroup.setVisibility(!isCountryCodeProvided ? VISIBLE : GONE);
    }

    @Override
    public void resultReceived(final int requestCode, final int resultCode, final Intent data) {
        // Other request codes are ignored; only the phone-state permission request restarts
        // prefilling.
        if (requestCode == READ_PHONE_STATE_PERMISSION_REQUEST) {
            prepopulateCountryCode();
        }
    }
}
