/*
 * Provides the password field of the create-account form: a text input with a show/hide switch, a
 * strength label, an error line and a hint line. The constructors inflate the layout, and on
 * attach to a window the switch clicks and focus listener are wired up; on detach the click
 * subscription is released. The presenter reads typed text from passwordChanged and pushes results
 * back through the two Func1 sinks. Those sinks run their actions on the Android main thread.
 * setError and clearError share the label, hint and error views with the sinks, so the last call
 * decides what is shown.
 */
package com.jaldatro.veon.sdk.onboarding.account;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.password.PasswordIndicator;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.password.PasswordIndicatorHint;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class CreateAccountPasswordView extends LinearLayout {

    /**
     * Holds the switch-click subscription; it is recreated on each attach and unsubscribed on
     * detach, so it is null before the first attach.
     */
    private CompositeSubscription mSubscription;

    /**
     * The five view fields are assigned by id in CreateAccountPasswordView_ViewBinding, which
     * throws if any id is missing from the layout.
     */
    @BindView(R.id.onboarding_password_edit_text)
    EditText mPasswordInput;
    @BindView(R.id.onboarding_password_switch)
    TextView mPasswordSwitch;
    @BindView(R.id.onboarding_password_label)
    TextView mPasswordLabel;
    @BindView(R.id.onboarding_password_error)
    TextView mPasswordError;
    @BindView(R.id.onboarding_password_hint)
    TextView mPasswordHint;

    public CreateAccountPasswordView(@NonNull final Context context) {
        super(context);
        buildLayout();
    }

    public CreateAccountPasswordView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public CreateAccountPasswordView(@NonNull final Context context,
                          @Nullable final AttributeSet attrs,
                          @AttrRes final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in edit mode so the layout preview does not subscribe to clicks or install
        // listeners.
        if (!isInEditMode()) {
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the click subscription so the switch no longer holds this view; the focus listener
        // stays set on the input until the next attach replaces it.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // LinearLayout does not pass the enabled state down to its children, so the input is
        // enabled or disabled explicitly before the container.
        mPasswordInput.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.onboarding_create_account_widget_password, this);
    }

    private void bindViews() {
        // A new composite on every attach, because the previous one was unsubscribed on detach and
        // cannot take new subscriptions.
        mSubscription = new CompositeSubscription();

        mSubscription.add(
                RxView.clicks(mPasswordSwitch).subscribe(new Action1<Void>() {
                    @Override
                    public void call(final Void aVoid) {
                        // Changing the input type can move the cursor, so its position is read
                        // here and restored after the switch.
                        final int cursorPosition = mPasswordInput.getSelectionStart();
                        final int inputType = mPasswordInput.getInputType();
                        // Masks the type with the visible-password variation and compares with the
                        // plain password variation, so the flag is true when the text is currently
                        // masked and false when it is visible or not a password type at all.
                        final boolean isPasswordVisible = (inputType & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD;

                        // A false flag switches the field to masked text with a "show" label, and
                        // a true flag switches it to visible text with a "hide" label, so each
                        // click flips the current state.
                        if (!isPasswordVisible) {
                            mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            mPasswordSwitch.setText(R.string.widget_password_switch_show);
                        } else {
                            mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            mPasswordSwitch.setText(R.string.widget_password_switch_hide);
                        }

                        mPasswordInput.setSelection(cursorPosition);
                    }
                }));

        // Setting this listener replaces any earlier one, so repeated attaches do not stack
        // listeners.
        mPasswordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                onPasswordFocusChanged(hasFocus);
            }
        });
    }

    @NotNull
    public Observable<CharSequence> passwordChanged() {
        // skip the first two text change events
        return RxTextView.textChanges(mPasswordInput).skip(2);
    }

    /**
     * Returns a sink for the presenter: given a stream of indicators it subscribes and returns the
     * Subscription, with each value handled on the main thread.
     */
    @NotNull
    public Func1<Observable<PasswordIndicator>, Subscription> onPasswordIndicatorChanged() {
        return RxUi.ui(new Action1<PasswordIndicator>() {
            @Override
            public void call(final PasswordIndicator passwordIndicator) {
                // The three strength values clear any error, then set the label text and its
                // colour. A length failure calls setError instead, which hides both label and
                // hint. Any other indicator value changes nothing.
                switch (passwordIndicator) {
                    case STRENGTH_WEAK:
                        clearError();
                        mPasswordLabel.setText(R.string.widget_password_label_strength_weak);
                        mPasswordLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.veon_light_grey));
                        break;
                    case STRENGTH_MEDIUM:
                        clearError();
                        mPasswordLabel.setText(R.string.widget_password_label_strength_medium);
                        mPasswordLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.veon_primary));
                        break;
                    case STRENGTH_STRONG:
                        clearError();
                        mPasswordLabel.setText(R.string.widget_password_label_strength_strong);
                        mPasswordLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.widget_password_strength_strong));
                        break;
                    case LENGTH_INVALID:
                        setError(getResources().getString(R.string.widget_password_label_length));
                        break;
                    default:
                        break;
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    public
    @NotNull
    Func1<Observable<PasswordIndicatorHint>, Subscription> onPasswordIndicatorHintChanged() {
        return RxUi.ui(new Action1<PasswordIndicatorHint>() {
            @Override
            public void call(final PasswordIndicatorHint passwordHint) {
                // Each known hint sets its message and shows the hint line; any other value hides
                // it. A later error can hide the line again, since setError also hides it.
                switch (passwordHint) {
                    case NO_UPPERCASE:
                        mPasswordHint.setText(R.string.widget_password_hint_no_uppercase);
                        mPasswordHint.setVisibility(View.VISIBLE);
                        break;
                    case NO_LOWERCASE:
                        mPasswordHint.setText(R.string.widget_password_hint_no_lowercase);
                        mPasswordHint.setVisibility(View.VISIBLE);
                        break;
                    case NO_DIGIT:
                        mPasswordHint.setText(R.string.widget_password_hint_no_digit);
                        mPasswordHint.setVisibility(View.VISIBLE);
                        break;
                    case NO_SPECIAL:
                        mPasswordHint.setText(R.string.widget_password_hint_no_special);
                        mPasswordHint.setVisibility(View.VISIBLE);
                        break;
                    case REPEATED_CHARS_IN_ROW:
                        mPasswordHint.setText(R.string.widget_password_hint_repeated_chars);
                        mPasswordHint.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mPasswordHint.setVisibility(View.GONE);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Shows the message in place of the strength label and hides the hint. clearError shows the
     * label again but not the hint, which only reappears with the next hint value.
     */
    public void setError(final String string) {
        mPasswordError.setText(string);
        mPasswordError.setVisibility(View.VISIBLE);
        mPasswordLabel.setVisibility(View.GONE);
        mPasswordHint.setVisibility(View.GONE);
    }

    public void clearError() {
        mPasswordError.setVisibility(View.GONE);
        mPasswordLabel.setVisibility(View.VISIBLE);
    }

    @NotNull
    public EditText getPasswordEditText() {
        return mPasswordInput;
    }

    /**
     * Ties label and switch visibility to input focus; gaining focus shows the label even if
     * setError hid it earlier.
     */
    private void onPasswordFocusChanged(final boolean isFocused) {
        mPasswordLabel.setVisibility(isFocused ? View.VISIBLE : View.GONE);
        mPasswordSwitch.setVisibility(isFocused ? View.VISIBLE : View.GONE);
    }
}
