/*
 * A vertical LinearLayout holding a password field with a show/hide switch, a strength label, a
 * hint line and an error line. On creation it inflates its layout and, outside the layout editor,
 * gets its presenter from Dagger. Attaching to a window binds that presenter: the presenter reads
 * text changes through passwordChanged and pushes results back through the two indicator
 * callbacks. Detaching unsubscribes. Callers can also set an error state with setError and
 * clearError, which swap the error text with the label and hint.
 */
package com.jaldatro.veon.sdk.widget.password;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.onboarding.password.PasswordIndicator;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Build of Layout. Widget with two indicators (length and strength checkers) for establishing password.
 */
public class PasswordEntryLayout extends LinearLayout implements PasswordIndicatorView {

    /**
     * Set by injection in buildLayout and used in onAttachedToWindow, so injection has to happen
     * first.
     */
    @Inject
    PasswordIndicatorPresenter mPasswordIndicatorPresenter;

    @BindView(R.id.widget_password_input)
    EditText mPasswordInput;

    @BindView(R.id.widget_password_switch)
    TextView mPasswordSwitch;

    @BindView(R.id.widget_password_label)
    TextView mPasswordLabel;

    @BindView(R.id.widget_password_error)
    TextView mPasswordError;

    @BindView(R.id.widget_password_hint)
    TextView mPasswordHint;

    private Subscription mSubscription;

    public PasswordEntryLayout(Context context) {
        super(context);
        buildLayout(null);
    }

    public PasswordEntryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout(attrs);
    }

    public PasswordEntryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout(attrs);
    }

    /**
     * All three constructors share this, so inflation, injection and title setup run once per
     * instance; only the code-only constructor passes null, which leaves the title unset.
     */
    private void buildLayout(@Nullable AttributeSet attrs) {
        ViewLayoutBinder.bind(R.layout.widget_password_layout, this);
        setOrientation(LinearLayout.VERTICAL);

        // Skipped in the layout editor preview so rendering does not need the Dagger graph; the
        // presenter then stays null, which is why onAttachedToWindow checks the same condition.
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(PasswordComponent.class).inject(this);
        }

        if (attrs != null) {
            // Only android:text is requested, so index 0 of the returned array is that attribute,
            // and its value becomes the title.
            final int[] styleAttributes = new int[]{android.R.attr.text};
            final TypedArray arr = getContext().obtainStyledAttributes(attrs, styleAttributes);

            final CharSequence title = arr.getText(0);
            final TextView titleTextView = ButterKnife.findById(this, R.id.widget_password_title);
            titleTextView.setText(title);

            // Recycled once the title has been read, as the platform expects for arrays from
            // obtainStyledAttributes.
            arr.recycle();
        }
    }

    /**
     * Shows keyboard for editing.
     */
    public void showKeyboard() {
        KeyboardUtils.showSoftKeyboard(mPasswordInput);
    }

    @NotNull
    public EditText getEditText() {
        return mPasswordInput;
    }

    @OnClick(R.id.widget_password_switch)
    public void onWidgetPasswordSwitchClick() {
        final int storeCursorPosition = mPasswordInput.getSelectionStart();

        // Masking with the visible-password variation (0x90) leaves 0x80 for a hidden field and
        // 0x90 for a visible one, so only a hidden field equals TYPE_TEXT_VARIATION_PASSWORD
        // (0x80). A plain-text variation (0) also counts as not hidden, so the first click on such
        // a field hides it.
        boolean isPasswordHidden = ((mPasswordInput.getInputType()
                & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD);

        if (!isPasswordHidden) {
            mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPasswordSwitch.setText(R.string.widget_password_switch_show);
        } else {
            mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPasswordSwitch.setText(R.string.widget_password_switch_hide);
        }

        // Changing the input type can move the caret, so the position read before the change is
        // restored.
        mPasswordInput.setSelection(storeCursorPosition);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Each attach creates new subscriptions; the text stream supplies the current text
            // when subscribed, so the indicators reflect the existing text right away.
            mSubscription = mPasswordIndicatorPresenter.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // LinearLayout.setEnabled does not pass the state on to children, so the input field is
        // updated explicitly.
        mPasswordInput.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public Observable<CharSequence> passwordChanged() {
        // Each call returns a new text-change stream; the presenter calls this three times, so
        // three subscriptions observe the same field.
        return RxTextView.textChanges(mPasswordInput);
    }

    /**
     * Sets the password condition which is expressed by text label.
     */
    @Override
    public Func1<Observable<PasswordIndicator>, Subscription> onPasswordIndicatorChanged() {
        // Built by RxUi.ui from the action below and the main-thread scheduler; the presenter
        // applies it to its indicator stream and keeps the Subscription it returns.
        return RxUi.ui(new Action1<PasswordIndicator>() {
            @Override
            public void call(PasswordIndicator passwordIndicator) {
                switch (passwordIndicator) {
                    case STRENGTH_WEAK:
                        mPasswordLabel.setText(R.string.widget_password_label_strength_weak);
                        mPasswordLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.veon_light_grey));
                        break;
                    case STRENGTH_MEDIUM:
                        mPasswordLabel.setText(R.string.widget_password_label_strength_medium);
                        mPasswordLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.veon_primary));
                        break;
                    case STRENGTH_STRONG:
                        mPasswordLabel.setText(R.string.widget_password_label_strength_strong);
                        mPasswordLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.widget_password_strength_strong));
                        break;
                    // Only this case calls clearError; the strength cases change the label's text
                    // and colour but leave an error state, with its hidden label, in place.
                    case LENGTH_INVALID:
                        mPasswordLabel.setText(R.string.widget_password_label_length);
                        mPasswordLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.veon_light_grey));
                        clearError();
                        break;
                    default:
                        break;
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Sets the visibility of hint layout.
     */
    @Override
    public Func1<Observable<PasswordIndicatorHint>, Subscription> onPasswordIndicatorHintChanged() {
        return RxUi.ui(new Action1<PasswordIndicatorHint>() {
            @Override
            public void call(PasswordIndicatorHint passwordHint) {
                // Each missing-property hint shows its own message; NO_HINT, which the presenter
                // also sends while the length is invalid, falls to the default branch.
                switch (passwordHint) {
                    case NO_UPPERCASE:
                        mPasswordHint.setText(R.string.widget_password_hint_no_uppercase);
                        mPasswordHint.setVisibility(VISIBLE);
                        break;
                    case NO_LOWERCASE:
                        mPasswordHint.setText(R.string.widget_password_hint_no_lowercase);
                        mPasswordHint.setVisibility(VISIBLE);
                        break;
                    case NO_DIGIT:
                        mPasswordHint.setText(R.string.widget_password_hint_no_digit);
                        mPasswordHint.setVisibility(VISIBLE);
                        break;
                    case NO_SPECIAL:
                        mPasswordHint.setText(R.string.widget_password_hint_no_special);
                        mPasswordHint.setVisibility(VISIBLE);
                        break;
                    case REPEATED_CHARS_IN_ROW:
                        mPasswordHint.setText(R.string.widget_password_hint_repeated_chars);
                        mPasswordHint.setVisibility(VISIBLE);
                        break;
                    default:
                        // INVISIBLE rather than GONE keeps the hint's space, so the widget's
                        // height does not change as hints come and go.
                        mPasswordHint.setVisibility(INVISIBLE);
                        break;
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Sets password indicator into error state.
     */
    public void setError(String message) {
        mPasswordError.setText(message);
        mPasswordError.setVisibility(View.VISIBLE);
        // The label and hint are hidden so the error is the only status line; the label returns
        // with clearError and the hint with the next hint other than NO_HINT.
        mPasswordLabel.setVisibility(View.INVISIBLE);
        mPasswordHint.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears error state from password indicator.
     */
    public void clearError() {
        // Only the label is shown again; the hint stays hidden until the presenter emits a hint
        // other than NO_HINT.
        mPasswordError.setVisibility(View.INVISIBLE);
        mPasswordLabel.setVisibility(View.VISIBLE);
    }
}
