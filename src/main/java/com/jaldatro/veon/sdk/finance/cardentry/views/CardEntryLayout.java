/*
 * Runs a card-entry form with a card number field, expiry month and year fields and a CVV field,
 * driven through RxJava. The view sends text, focus, click and keyboard-action streams out as
 * observables. It takes display updates back as functions that subscribe to an observable and
 * return a Subscription. A CardEntryPresenter is bound at construction, and its subscription
 * shares mSubscription with the view's own focus and delete wiring. Two guarded animations switch
 * between a number-only stage and an extra-fields stage, in which the number field shrinks to the
 * width of its last four digits.
 */
package com.jaldatro.veon.sdk.finance.cardentry.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.cardentry.R;
import com.jaldatro.veon.sdk.finance.cardentry.formatter.CreditCardFormatter;
import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class CardEntryLayout extends LinearLayout implements CardEntryView, CardEntryViewApi {

    /**
     * Names the field group that gained or lost focus; values are pushed through focusArea().
     */
    public enum FocusArea {
        CVV_FIELD,
        EXPIRY_FIELD,
        NUMBER_FIELD
    }

    /**
     * With CycleInterpolator(2) the fraction runs sin(4πt), so over 400 ms a field starting at
     * translationX 0 swings to -16 px and +16 px twice and ends back at 0.
     */
    private static final float NUM_OF_CYCLES = 2f;
    private static final int SHAKE_DURATION = 400;
    /**
     * Length of the width animation in both stage transitions; the extra-fields fade takes the
     * quarter-second value and, when showing, also waits that long before it starts.
     */
    private static final int HALF_SECOND_DURATION = 500;
    private static final int QUARTER_SECOND_DURATION = 250;
    //start shaking is always from right to left
    private static final int MINUS_SIXTEEN = -16;
    private static final float ZERO_FLOAT = 0f;
    private static final float ONE_FLOAT = 1f;
    private static final String ALPHA = "alpha";

    @BindView(R.id.error)
    TextView mErrorView;
    @BindView(R.id.card_entry_wrapper)
    View mCardEntryWrapper;
    @BindView(R.id.action_scan)
    View mActionScanView;
    @BindView(R.id.action_next)
    View mActionNextView;
    @BindView(R.id.action_info)
    View mActionInfoView;
    /**
     * Only its hint colour is changed, switching between text and hint colour as the expiry month
     * and year fields take focus.
     */
    @BindView(R.id.expirationForwardFlashEditText) EditText mDateSeparatorEditText;
    @BindView(R.id.cardIconView) CardIconView mCardIconView;
    @BindView(R.id.expirationMonthEditText) CreditCardEditText mExpirationMonthEditText;
    @BindView(R.id.expirationYearEditText) CreditCardEditText mExpirationYearEditText;
    @BindView(R.id.creditCardNumberEditText) CreditCardEditText mCardNumberEditText;
    @BindView(R.id.cvvEditText) CreditCardEditText mCvvEditText;
    @BindView(R.id.extraFieldsLinearLayout) LinearLayout mExtraFieldsLinearLayout;
    @BindColor(R.color.card_entry_text_color) int mCardEntryTextColor;
    @BindColor(R.color.card_entry_hint_text_color) int mCardEntryHintTextColor;

    /**
     * Connects creditCard() to getCreditCard(). As a PublishSubject it replays nothing, so only
     * subscribers present at emission time see a model, and a completion or error from the source
     * ends it for good.
     */
    private final PublishSubject<CreditCardModel> mCreditCardPublisher = PublishSubject.create();
    private final CompositeSubscription mSubscription = new CompositeSubscription();
    /**
     * Publishes on every focus change of the card fields. Late subscribers miss earlier areas.
     */
    private final PublishSubject<FocusArea> mFocusAreaSubject = PublishSubject.create();

    /**
     * These four are set in bindUI and stay null when the view is built in edit mode.
     */
    private Observable<Boolean> mExpiryMonthFocusObservable;
    private Observable<Boolean> mExpiryYearFocusObservable;
    private Observable<Void> mScanClicksObservable;
    private Observable<Void> mInfoClicksObservable;

    public CardEntryLayout(Context context) {
        super(context);
        // Every constructor ends in buildLayout, so inflation, binding and presenter wiring happen
        // once per instance.
        buildLayout();
    }

    public CardEntryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public CardEntryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CardEntryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildLayout();
    }

    /**
     * Sets the ordinary text colour and plays a horizontal shake; the error message itself comes
     * from showErrorState, called next by hideCreditCardError.
     */
    private static void indicateInvalidCardNum(EditText cardNumberEditText) {
        cardNumberEditText.setTextColor(
                ContextCompat.getColor(cardNumberEditText.getContext(), R.color.card_entry_text_color));
        ObjectAnimator shakeAnim =
                ObjectAnimator.ofFloat(cardNumberEditText, "translationX", MINUS_SIXTEEN);
        shakeAnim.setDuration(SHAKE_DURATION);
        shakeAnim.setInterpolator(new CycleInterpolator(NUM_OF_CYCLES));
        shakeAnim.start();
    }

    /**
     * Inflates the layout into this LinearLayout and, outside layout previews, binds the views,
     * wires internal streams, then binds the presenter.
     */
    private void buildLayout() {
        inflate(getContext(), R.layout.card_entry_layout, this);
        setOrientation(LinearLayout.VERTICAL);

        // The container itself can hold focus, with first pick before its children, so
        // requestFocus() and clearFocus() can leave focus on the layout rather than on a field.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        if (!isInEditMode()) {
            ButterKnife.bind(this);
            // Must come before presenter.bind: the focus and click getters return fields set here,
            // and would return null if read earlier.
            bindUI();

            final CardEntryPresenter presenter = new CardEntryPresenter();
            mSubscription.add(presenter.bind(this));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear() unsubscribes the presenter and bindUI subscriptions; since wiring runs only from
        // the constructors, a later re-attach does not recreate them.
        mSubscription.clear();
    }

    @Override
    public Observable<CharSequence> getCardNumberChanges() {
        // Unlike the expiry and CVV streams, this one keeps the first event. share() multicasts
        // within one returned instance, so every call builds a separate upstream.
        return mCardNumberEditText.getTextChangeEvents()
                .map(new Func1<TextViewTextChangeEvent, CharSequence>() {
                    @Override
                    public CharSequence call(TextViewTextChangeEvent event) {
                        return event.text();
                    }
                }).share();
    }

    @Override
    public Observable<CharSequence> getExpiryMonthChanges() {
        return mExpirationMonthEditText.getTextChangeEvents()
                .map(new Func1<TextViewTextChangeEvent, CharSequence>() {
                    @Override
                    public CharSequence call(TextViewTextChangeEvent event) {
                        return event.text();
                    }
                }).skip(1).share();
    }

    @Override
    public Observable<CharSequence> getExpiryYearChanges() {
        return mExpirationYearEditText.getTextChangeEvents()
                .map(new Func1<TextViewTextChangeEvent, CharSequence>() {
                    @Override
                    public CharSequence call(TextViewTextChangeEvent event) {
                        return event.text();
                    }
                }).skip(1).share();
    }

    @Override
    public Observable<CharSequence> getCvvChanges() {
        return mCvvEditText.getTextChangeEvents().map(new Func1<TextViewTextChangeEvent, CharSequence>() {
            @Override
            public CharSequence call(TextViewTextChangeEvent event) {
                return event.text();
            }
        }).skip(1).share();
    }

    @Override
    public Observable<FocusArea> focusArea() {
        // Hides the subject's Subject type so callers can only subscribe.
        return mFocusAreaSubject.asObservable();
    }

    @Override
    public Observable<Boolean> getExpiryMonthFocusChanges() {
        return mExpiryMonthFocusObservable;
    }

    @Override
    public Observable<Boolean> getExpiryYearFocusChanges() {
        return mExpiryYearFocusObservable;
    }

    @Override
    public Observable<Void> userRequestExtraFields() {
        // Merges Next-button clicks with the keyboard's Next action on the number field. The
        // keyboard path checks the button's enabled state, so both routes obey the gate set by
        // enabledNextAction.
        return Observable.merge(RxView.clicks(mActionNextView), RxTextView.editorActions(mCardNumberEditText)
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer actionId) {
                        return actionId == EditorInfo.IME_ACTION_NEXT && mActionNextView.isEnabled();
                    }
                }).map(new Func1<Integer, Void>() {
                    @Override
                    public Void call(Integer integer) {
                        // Maps to null only to give both merged sources the same Void type.
                        return null;
                    }
                })).share();
    }

    @Override
    public Observable<Void> userRequestCreditCardInput() {
        final Observable<Void> cardNumberClicks =
                RxView.clicks(mCardNumberEditText).filter(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        return isExtraFieldsShown();
                    }
                });

        // A delete on an already empty month field also asks to go back to the card number.
        return Observable.merge(cardNumberClicks, mExpirationMonthEditText.getDeleteWhenEmpties())
                .share();
    }

    @Override
    public Func1<rx.Observable<CardType>, Subscription> getCardTypeChangedSubscriber() {
        // setFilters replaces every existing filter on a field, so each new card type resets the
        // number and CVV length limits, then updates the icon.
        return RxUi.ui(new Action1<CardType>() {
            @Override
            public void call(CardType cardType) {
                // TODO generalize InputFilter on changes for EditText-s!
                InputFilter[] numberFilters = {new InputFilter.LengthFilter(cardType.getMaxFormattedCardLength())};
                mCardNumberEditText.setFilters(numberFilters);

                InputFilter[] cvvFilters = {new InputFilter.LengthFilter(cardType.getMaxCvvLength())};
                mCvvEditText.setFilters(cvvFilters);

                mCardIconView.setCardType(cardType);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<String>, Subscription> getExpiryMonthChangedSubscriber() {
        return RxUi.ui(new Action1<String>() {
            @Override
            public void call(final String expiryMonth) {
                // The caret is moved to the end after each write so typing continues after the
                // rewritten text.
                mExpirationMonthEditText.setTextSafely(expiryMonth);
                mExpirationMonthEditText.setSelection(mExpirationMonthEditText.length());
                // A complete two-character month, such as "12", moves focus on to the year; "1"
                // leaves it on the month.
                if (expiryMonth.length() == 2) {
                    mExpirationYearEditText.requestFocus();
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<String>, Subscription> getExpiryYearChangedSubscriber() {
        return RxUi.ui(new Action1<String>() {
            @Override
            public void call(final String expiryYear) {
                mExpirationYearEditText.setTextSafely(expiryYear);
                mExpirationYearEditText.setSelection(mExpirationYearEditText.length());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> hideCreditCardError() {
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(final Boolean hideCreditCardError) {
                // true restores the normal colour and clears the error; false shakes the field and
                // shows the invalid-card message.
                if (hideCreditCardError) {
                    mCardNumberEditText.setTextColor(mCardEntryTextColor);
                    hideErrorState();
                } else {
                    indicateInvalidCardNum(mCardNumberEditText);
                    showErrorState(R.string.card_entry_invalid_credit_card);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> enabledNextAction() {
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(final Boolean enable) {
                mActionNextView.setEnabled(enable);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<CardEntryUiStages>, Subscription> showUiStages() {
        return RxUi.ui(new Action1<CardEntryUiStages>() {
            @Override
            public void call(final CardEntryUiStages cardEntryUiStates) {
                // EMPTY and INPUT_CREDIT_CARD differ only in showing Scan or Next. The transition
                // helpers check visibility first, so a repeated stage does not replay an
                // animation.
                switch (cardEntryUiStates) {
                    case EMPTY:
                        mActionNextView.setVisibility(GONE);
                        mActionInfoView.setVisibility(GONE);
                        mActionScanView.setVisibility(VISIBLE);
                        mCardNumberEditText.setTextColor(mCardEntryTextColor);
                        hideErrorState();
                        goBackToCCEntry();
                        break;
                    case INPUT_CREDIT_CARD:
                        mActionNextView.setVisibility(VISIBLE);
                        mActionInfoView.setVisibility(GONE);
                        mActionScanView.setVisibility(GONE);
                        mCardNumberEditText.setTextColor(mCardEntryTextColor);
                        hideErrorState();
                        goBackToCCEntry();
                        break;
                    case INPUT_EXTRA_FIELDS:
                        mActionNextView.setVisibility(GONE);
                        // INVISIBLE keeps the info button's space; it becomes visible once the CVV
                        // field takes focus.
                        mActionInfoView.setVisibility(INVISIBLE);
                        mActionScanView.setVisibility(GONE);
                        hideErrorState();
                        transitionToExtraFields();
                        break;
                    case COMPLETE:
                        // COMPLETE only hides the keyboard and drops focus, leaving visibility and
                        // layout as they were.
                        KeyboardUtils.tryToHideSoftKeyboard(getContext());
                        clearFocus();
                        break;
                    default:
                        // Reached only if an enum value has no case above.
                        throw new IllegalStateException("Unknown state: " + cardEntryUiStates);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> hideExpirationDateError() {
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(final Boolean hideError) {
                if (hideError) {
                    hideErrorState();
                } else {
                    showErrorState(R.string.card_entry_invalid_credit_card_details);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Void>, Subscription> moveUserToEnteringCvv() {
        return RxUi.ui(new Action1<Void>() {
            @Override
            public void call(final Void aVoid) {
                // When the CVV field is not VISIBLE, for example after hideCvvField(true), the
                // event is ignored and focus stays where it is.
                if (isCvvShouldBeVisible()) {
                    mCvvEditText.requestFocus();
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> hideCvvField() {
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(final Boolean shouldHideCvv) {
                // INVISIBLE rather than GONE keeps the field's space, so the expiry fields do not
                // shift.
                mCvvEditText.setVisibility(shouldHideCvv ? INVISIBLE : VISIBLE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<CreditCardModel>, Subscription> creditCard() {
        return new Func1<Observable<CreditCardModel>, Subscription>() {
            @Override
            public Subscription call(final Observable<CreditCardModel> creditCardModelObservable) {
                // Unlike the other sinks this skips RxUi. It moves delivery to the main thread and
                // forwards next, error and completion into the subject.
                return creditCardModelObservable.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(mCreditCardPublisher);
            }
        };
    }

    @Override
    public Observable<CreditCardModel> getCreditCard() {
        return mCreditCardPublisher.asObservable();
    }

    @Override
    public Observable<Void> onScanClicks() {
        return mScanClicksObservable;
    }

    @Override
    public Observable<Void> onInfoClicks() {
        return mInfoClicksObservable;
    }

    @Override
    public void requestFocusOnCreditCardField() {
        // post defers the focus change to a later pass of the UI thread's message queue, after
        // work already queued.
        post(new Runnable() {
            @Override
            public void run() {
                // With the extra fields up, the number field has been made unfocusable, so focus
                // goes to the month field instead.
                if (isExtraFieldsShown()) {
                    if (mExpirationMonthEditText != null) {
                        mExpirationMonthEditText.requestFocus();
                    }
                } else {
                    if (mCardNumberEditText != null) {
                        mCardNumberEditText.requestFocus();
                        KeyboardUtils.showSoftKeyboard(mCardNumberEditText);
                    }
                }
            }
        });
    }

    @Override
    public void setCardNumber(CharSequence charSequence) {
        mCardNumberEditText.setText(charSequence);
    }

    @Override
    public Action1<CharSequence> setCardNumber() {
        return new Action1<CharSequence>() {
            @Override
            public void call(CharSequence cardNumber) {
                mCardNumberEditText.setText(cardNumber);
            }
        };
    }

    @Override
    public Func1<rx.Observable<String>, Subscription> setFormattedCreditCardNumber() {
        return RxUi.ui(new Action1<String>() {
            @Override
            public void call(final String formattedCreditCardNumber) {
                // The caret is placed after the formatted string's last character.
                mCardNumberEditText.setTextSafely(formattedCreditCardNumber);
                mCardNumberEditText.setSelection(formattedCreditCardNumber.length());
            }
        }, AndroidSchedulers.mainThread());
    }

    private void transitionToExtraFields() {
        // Runs only when the extra fields are not yet VISIBLE, so repeated INPUT_EXTRA_FIELDS
        // stages do nothing.
        if (mExtraFieldsLinearLayout.getVisibility() != VISIBLE) {
            String toFormat = mCardNumberEditText.getText().toString();
            String lastFourDigits = CreditCardFormatter.formatLastFourDigits(toFormat);
            // Target width is the pixel width of the last-four-digits text drawn with the field's
            // own paint.
            int maxWidth = (int) mCardNumberEditText.getPaint().measureText(lastFourDigits);

            final AnimatorSet set = new AnimatorSet();

            final ValueAnimator translateAnim =
                    ValueAnimator.ofInt(mCardNumberEditText.getMeasuredWidth(), maxWidth);
            translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated width straight into the layout params,
                    // forcing a relayout of the number field.
                    int val = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = mCardNumberEditText.getLayoutParams();
                    layoutParams.width = val;
                    mCardNumberEditText.setLayoutParams(layoutParams);
                }
            });
            translateAnim.setDuration(HALF_SECOND_DURATION);
            translateAnim.setInterpolator(new DecelerateInterpolator());
            translateAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The number field stops taking focus as soon as the shrink starts, and focus
                    // moves on to the month field; goBackToCCEntry restores it.
                    mCardNumberEditText.setFocusableInTouchMode(false);
                    mCardNumberEditText.setFocusable(false);
                    mExpirationMonthEditText.requestFocus();
                }
            });

            // Alpha is zeroed before the group becomes VISIBLE so it cannot flash at full opacity;
            // isExtraFieldsShown turns true at once.
            ViewCompat.setAlpha(mExtraFieldsLinearLayout, ZERO_FLOAT);
            mExtraFieldsLinearLayout.setVisibility(VISIBLE);
            final ObjectAnimator extraFieldsAnim =
                    ObjectAnimator.ofFloat(mExtraFieldsLinearLayout, ALPHA, ONE_FLOAT);
            extraFieldsAnim.setDuration(QUARTER_SECOND_DURATION);
            // The fade runs from 250 to 500 ms, during the second half of the 500 ms shrink.
            extraFieldsAnim.setStartDelay(QUARTER_SECOND_DURATION);

            set.playTogether(translateAnim, extraFieldsAnim);
            set.start();
        }
    }

    private void goBackToCCEntry() {
        // Any state except GONE triggers the reverse animation; the group is GONE until it is
        // first shown.
        if (mExtraFieldsLinearLayout.getVisibility() != GONE) {
            mCardIconView.setCardFace(CardFace.FRONT);

            final AnimatorSet set = new AnimatorSet();

            // Grows from the current width to this layout's measured width, leaving a fixed pixel
            // width rather than a match-parent rule.
            final ValueAnimator translateAnim =
                    ValueAnimator.ofInt(mCardNumberEditText.getWidth(), getMeasuredWidth());
            translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = mCardNumberEditText.getLayoutParams();
                    layoutParams.width = val;
                    mCardNumberEditText.setLayoutParams(layoutParams);
                }
            });
            translateAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Focus is given back only after the width animation ends, then the caret goes
                    // to the end of the number.
                    mCardNumberEditText.setFocusableInTouchMode(true);
                    mCardNumberEditText.setFocusable(true);
                    mCardNumberEditText.requestFocus();
                    mCardNumberEditText.setSelection(mCardNumberEditText.length());
                }
            });
            translateAnim.setDuration(HALF_SECOND_DURATION);
            translateAnim.setInterpolator(new AccelerateInterpolator());

            final ObjectAnimator extraFieldsAnim =
                    ObjectAnimator.ofFloat(mExtraFieldsLinearLayout, ALPHA, ZERO_FLOAT);
            extraFieldsAnim.setDuration(QUARTER_SECOND_DURATION);
            // The group stays VISIBLE, so isExtraFieldsShown stays true, until this 250 ms fade
            // ends and sets it GONE.
            extraFieldsAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mExtraFieldsLinearLayout.setVisibility(GONE);
                }
            });

            set.playTogether(translateAnim, extraFieldsAnim);
            set.start();
        }
    }

    private void bindUI() {
        // Scan and info clicks are shared so the presenter and other subscribers can observe one
        // click listener.
        mScanClicksObservable = RxView.clicks(mActionScanView).share();
        mInfoClicksObservable = RxView.clicks(mActionInfoView).share();
        mExpiryYearFocusObservable = RxView.focusChanges(mExpirationYearEditText)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean aBoolean) {
                        // Runs on both gain and loss of year focus.
                        mDateSeparatorEditText.setHintTextColor(mCardEntryTextColor);
                    }
                })
                .share();
        mExpiryMonthFocusObservable = RxView.focusChanges(mExpirationMonthEditText)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean hasFocus) {
                        // Only gaining focus changes the separator hint and moves the caret to the
                        // end of the month text.
                        if (hasFocus) {
                            final String text = mExpirationMonthEditText.getText().toString();
                            mDateSeparatorEditText.setHintTextColor(mCardEntryHintTextColor);
                            mExpirationMonthEditText.setSelection(text.length());
                        }
                    }
                })
                .share();
        // This doOnNext only runs while the focus-area subscription below is active.
        final Observable<Boolean> cvvFocusObservable = RxView.focusChanges(mCvvEditText)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean hasFocus) {
                        // Gaining CVV focus flips the card icon to its back and shows the info
                        // button.
                        if (hasFocus) {
                            mCardIconView.setCardFace(CardFace.BACK);
                            mActionInfoView.setVisibility(View.VISIBLE);
                        } else {
                            mCardIconView.setCardFace(CardFace.FRONT);
                            mActionInfoView.setVisibility(INVISIBLE);
                            // Focus then returns to the focusable container itself.
                            requestFocus();
                        }
                    }
                })
                .share();
        mSubscription.add(RxView.focusChanges(mCardNumberEditText).subscribe(new Action1<Boolean>() {
            @Override
            public void call(final Boolean aBoolean) {
                // Emitted on both gain and loss, so leaving the number field also reports
                // NUMBER_FIELD.
                mFocusAreaSubject.onNext(FocusArea.NUMBER_FIELD);
            }
        }));
        // Subscribing here also keeps the month and year side effects live even if no other
        // subscriber listens.
        mSubscription.add(
                Observable.merge(mExpiryYearFocusObservable, mExpiryMonthFocusObservable)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(final Boolean hasFocus) {
                                mFocusAreaSubject.onNext(FocusArea.EXPIRY_FIELD);
                            }
                        }));
        mSubscription.add(cvvFocusObservable.subscribe(new Action1<Boolean>() {
            @Override
            public void call(final Boolean aBoolean) {
                mFocusAreaSubject.onNext(FocusArea.CVV_FIELD);
            }
        }));
        // Delete on an empty year moves back to the month; together with the CVV rule below it
        // forms the backward chain CVV, year, month, number.
        bindEmpties(mExpirationYearEditText, new SimpleSubscriber<Void>() {
            @Override
            public void onNext(final Void aVoid) {
                mExpirationMonthEditText.requestFocus();
            }
        });
        bindEmpties(mCvvEditText, new SimpleSubscriber<Void>() {
            @Override
            public void onNext(final Void aVoid) {
                mExpirationYearEditText.requestFocus();
                mCardIconView.setCardFace(CardFace.FRONT);
            }
        });
    }

    private void bindEmpties(@NonNull final CreditCardEditText editText,
                             @NonNull final Subscriber<Void> subscriber) {
        // The subscription joins mSubscription, so it ends on detach.
        mSubscription.add(editText.getDeleteWhenEmpties().subscribe(subscriber));
    }

    private void showErrorState(@StringRes final int errorMsgStringId) {
        mErrorView.setVisibility(VISIBLE);
        // Error and default states switch only the wrapper's border drawable and the error label's
        // visibility; hiding leaves the old message text.
        mCardEntryWrapper.setBackgroundResource(R.drawable.card_entry_wrapper_error_border);
        mErrorView.setText(errorMsgStringId);
    }

    private void hideErrorState() {
        mErrorView.setVisibility(GONE);
        mCardEntryWrapper.setBackgroundResource(R.drawable.card_entry_wrapper_default_border);
    }

    private boolean isExtraFieldsShown() {
        // Only VISIBLE counts, so the group is not counted as shown while GONE.
        return mExtraFieldsLinearLayout.getVisibility() == VISIBLE;
    }

    private boolean isCvvShouldBeVisible() {
        // A field hidden with INVISIBLE counts as not visible here.
        return mCvvEditText.getVisibility() == VISIBLE;
    }
}
