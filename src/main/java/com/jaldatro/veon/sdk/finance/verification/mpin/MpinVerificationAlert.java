/*
 * Alert body that asks for a four-digit MPIN to confirm a payment. The OK button turns on only
 * when the entry holds exactly four characters, and at that point the PIN is kept for getMpin. The
 * title shows the payment amount from the injected SingleTransactionDataProvider, and a trailing
 * part of the subtitle opens MpinHelpAlert. Cancel clicks feed getNo, OK clicks feed getYes, and
 * getDismiss never emits. The streams set up in buildLayout share one CompositeSubscription, which
 * is released along with a soft input mode reset when the view leaves the window.
 */
package com.jaldatro.veon.sdk.finance.verification.mpin;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.android.SchedulingUtils;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.Alert;
import com.jaldatro.veon.sdk.widget.AlertDialogGenerator;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.pinentry.PinEntryEditText;

import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MpinVerificationAlert extends LinearLayout implements Alert {

    /**
     * Compared with ==, so three or five characters both leave OK disabled.
     */
    public static final int ALLOWED_PIN_LENGTH = 4;

    @BindView(R2.id.finance_verification_mpin_cancel)
    TextView mCancelButtoNextView;

    @BindView(R2.id.finance_verification_mpin_ok)
    TextView mOkButtonTextView;

    @BindView(R2.id.finance_verification_mpin_title)
    TextView mTitle;

    @BindView(R2.id.finance_verification_mpin_error)
    TextView mErrorTextView;

    @BindView(R2.id.finance_verification_mpin_subtitle)
    TextView mSubTitle;

    @BindView(R2.id.finance_verification_mpin_entry)
    PinEntryEditText mPinEntryEditText;

    @BindColor(R2.color.veon_blue)
    int mLinkColor;

    /**
     * Null until a four-character entry is seen; later shorter text disables OK but leaves this
     * value as it was.
     */
    private String mMpin;
    private Observable<Void> mDismissObservable;
    private Observable<Void> mYesObservable;
    /**
     * Owns every subscription made in buildLayout; released in onDetachedFromWindow.
     */
    private CompositeSubscription mSubscription;

    @Inject
    SingleTransactionDataProvider mSingleTransactionDataProvider;

    @Nullable
    public String getMpin() {
        return mMpin;
    }

    public MpinVerificationAlert(Context context) {
        super(context);
        buildLayout();
    }

    public MpinVerificationAlert(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public MpinVerificationAlert(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Must run before the click streams are built, because binding assigns the button fields
        // they wrap.
        ViewLayoutBinder.bind(R.layout.finance_verification_mpi_layout, this);
        mSubscription = new CompositeSubscription();
        mDismissObservable = RxView.clicks(mCancelButtoNextView).share();
        // share keeps one click listener per button however many callers subscribe.
        mYesObservable = RxView.clicks(mOkButtonTextView).share();
        // Runs before the edit-mode check, so the help link also appears in layout previews.
        setupLayout();
        // A layout preview has no injector, keyboard or live data, so all of that is skipped.
        if (!isInEditMode()) {
            // Injection fills mSingleTransactionDataProvider and must come before the amount
            // subscription below.
            VeonDagger
                    .getInstance()
                    .get(SelfcareComponent.class)
                    .inject(this);
            showKeyboard();

            // textChanges emits the current text on subscribe, and skip(1) drops it so only edits
            // count. replay(1).autoConnect connects on the first subscriber and replays the latest
            // text to later ones.
            Observable<String> pinProvidedObservable = RxTextView.textChanges(mPinEntryEditText)
                    .map(new Func1<CharSequence, String>() {
                        @Override
                        public String call(CharSequence pinCode) {
                            return pinCode.toString();
                        }
                    }).skip(1).replay(1).autoConnect();
            mSubscription.add(pinProvidedObservable
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String pin) {
                            // Example: typing 1, 2, 3 keeps OK disabled; the fourth digit hides
                            // the keyboard, stores 1234 and enables OK; deleting one digit
                            // disables OK again.
                            if (pin.length() == ALLOWED_PIN_LENGTH) {
                                KeyboardUtils.tryToHideSoftKeyboard(mPinEntryEditText);
                                mMpin = pin;
                                mOkButtonTextView.setEnabled(true);
                            } else {
                                mOkButtonTextView.setEnabled(false);
                            }
                        }
                    }));

            mSubscription.add(mSingleTransactionDataProvider
                    .getAmount()
                    .subscribe(new Action1<MoneyAmount>() {
                        @Override
                        public void call(MoneyAmount moneyAmount) {
                            // Fills the title template with the amount and currency, formatted for
                            // the device's default locale.
                            mTitle.setText(String.format(getContext().getString(R.string.finance_verification_mpin_payment_title),
                                    ValueWithUnitFormatter.formatBalanceWithCurrency(
                                            moneyAmount.getValue(),
                                            moneyAmount.getCurrency(),
                                            Locale.getDefault())));
                        }
                    }));
        }
    }

    private void setupLayout() {
        String clickableString = getContext().getString(R.string.finance_verification_mpin_help);
        String fullString = getContext().getString(R.string.finance_verification_mpin_payment_subtitle);
        SpannableString helpSpannable = new SpannableString(fullString);
        // The link runs from where the help text starts to the end of the subtitle, so the help
        // text is expected to be the subtitle's trailing part.
        int index = fullString.indexOf(clickableString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each tap builds and shows a new help alert.
                MpinHelpAlert mpinHelpAlert = new MpinHelpAlert(getContext());
                AlertDialogGenerator.show(getContext(), mpinHelpAlert);
            }
        };
        helpSpannable.setSpan(clickableSpan, index, helpSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helpSpannable.setSpan(new ForegroundColorSpan(mLinkColor), index, helpSpannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSubTitle.setText(helpSpannable);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        mSubTitle.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            // Puts the window back to resize mode when the alert goes away, then stops the PIN and
            // amount streams.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            SubscriptionUtils.unsubscribe(mSubscription);
        }
    }

    private void showKeyboard() {
        // Waits until the entry has been laid out before asking for the keyboard.
        SchedulingUtils.doAfterLayout(mPinEntryEditText, new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftKeyboard(mPinEntryEditText);
            }
        });
    }

    /**
     * Shows or hides the error text and applies the same flag to the PIN entry, so the two always
     * change together.
     */
    public void setErrorState(boolean errorState) {
        if (errorState) {
            mErrorTextView.setVisibility(VISIBLE);
            mPinEntryEditText.setErrorState(errorState);
        } else {
            mErrorTextView.setVisibility(GONE);
            mPinEntryEditText.setErrorState(errorState);
        }
    }

    @Override
    public Observable<Void> getNo() {
        return mDismissObservable;
    }

    @Override
    public Observable<Void> getDismiss() {
        return Observable.never();
    }

    @Override
    public Observable<Void> getYes() {
        return mYesObservable;
    }
}
