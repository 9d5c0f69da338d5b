/*
 * Base screen for entering a six-digit PIN: one EditText holds the whole typed code, and six
 * separate boxes each show one digit. Subclasses supply the layout, the presenter and the setup of
 * their resend view. A PinNumberTextWatcher is created with this fragment as its PinInterface.
 * setPinValue forwards a digit to the presenter and mirrors it into its box, and setCurrentPin
 * writes a stored PIN back into all boxes. The remaining public methods let the presenter toggle
 * input, progress, the continue button, errors and completion.
 */
package com.solrevik.button.stories.onboarding.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrevik.button.BaseFragment;
import com.solrevik.button.R;
import com.solrevik.button.eventbus.onboarding.BEOnbUpdateScreen;
import com.solrevik.button.stories.common.PinNumberTextWatcher;
import com.solrevik.button.stories.onboarding.presenters.PinInterface;
import com.solrevik.button.utils.ViewHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class AbstractPinFragment extends BaseFragment implements PinInterface {

    public static final int PIN_LENGTH = 6;

    protected PinNumberTextWatcher pinWatcher;

    @BindView(R.id.pin_edittext)
    public EditText pinEdit;

    @BindView(R.id.pin_first_edittext)
    EditText pinFirst;
    @BindView(R.id.pin_second_edittext)
    EditText pinSecond;
    @BindView(R.id.pin_third_edittext)
    EditText pinThird;
    @BindView(R.id.pin_fourth_edittext)
    EditText pinFourth;
    @BindView(R.id.pin_fifth_edittext)
    EditText pinFifth;
    @BindView(R.id.pin_sixth_edittext)
    EditText pinSixth;

    @BindView(R.id.progress_bar)
    View progressBar;

    @BindView(R.id.continue_button)
    Button continueButton;

    @BindView(R.id.root)
    View root;

    protected PinInterface pinPresenter;

    /**
     * Index i holds the box for digit i + 1; the array is filled in onViewCreated after binding
     * and holds nulls before that.
     */
    private EditText[] editors = new EditText[PIN_LENGTH];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prepareResendView();

        editors[0] = pinFirst;
        editors[1] = pinSecond;
        editors[2] = pinThird;
        editors[3] = pinFourth;
        editors[4] = pinFifth;
        editors[5] = pinSixth;
        // getPresenter runs after prepareResendView and super.onViewCreated, so a subclass must
        // already hold its presenter by then; EmailPinFragment sets it in its constructor and
        // newInstance.
        pinPresenter = getPresenter();
        pinWatcher = new PinNumberTextWatcher(this);
    }

    @OnClick(R.id.pin_edittext)
    public void onClickPinEdit() {
        ViewHelper.setKeyboardVisibility(pinEdit, true);
        // The cursor goes to the end so further digits are appended.
        pinEdit.setSelection(pinEdit.getText().length());
    }

    @Override
    public void onResume() {
        super.onResume();
        pinEdit.requestFocus();
        // Focus is requested first so the keyboard shown here targets pinEdit.
        ViewHelper.setKeyboardVisibility(pinEdit, true, 100);
    }

    /**
     * The watcher is not attached in onViewCreated, only through readyCurrentPin; while it is
     * detached, setText calls such as those in setCurrentPin are not reported to it.
     */
    protected void addTextWatchers() {
        pinEdit.addTextChangedListener(pinWatcher);
    }

    protected void removeTextWatchers() {
        pinEdit.removeTextChangedListener(pinWatcher);
    }

    protected abstract int getLayoutId();

    protected abstract PinInterface getPresenter();

    protected abstract void prepareResendView();

    public void checkPinDone() {
        ViewHelper.setKeyboardVisibility(pinEdit, false);
        EventBus.getDefault().post(new BEOnbUpdateScreen());
    }

    /**
     * currentPin needs at least PIN_LENGTH entries, and a zero char marks an empty slot; for
     * example {'1','2',0,0,0,0} fills the first two boxes, sets pinEdit to "12" and puts the
     * cursor at 2.
     */
    public void setCurrentPin(char[] currentPin) {
        StringBuilder pin = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) {
            String s;
            if (currentPin[i] == 0) {
                s = "";
            } else {
                s = String.valueOf(currentPin[i]);
            }
            editors[i].setText(s);
            pin.append(s);
        }
        pinEdit.setText(pin.toString());
        pinEdit.setSelection(pin.length());
    }

    public void pinEnabled(boolean enabled) {
        pinEdit.setEnabled(enabled);
    }

    public void readyCurrentPin() {
        addTextWatchers();
    }

    public void enableContinueButton(boolean enable) {
        // These views become null once the binding's unbind clears them, so calls arriving after
        // that are ignored.
        if (continueButton != null) {
            continueButton.setEnabled(enable);
        }
    }

    public void pinError() {
        if (root != null) {
            Snackbar.make(root, R.string.onb_invalid_code_please_try_again, Snackbar.LENGTH_LONG).show();
        }
    }

    public void connectionError() {
        if (root != null) {
            Snackbar.make(root, R.string.connection_error, Snackbar.LENGTH_LONG).show();
        }
    }

    public void showProgress() {
        ViewHelper.postViewVisibility(progressBar, View.VISIBLE);
    }

    public void hideProgress() {
        ViewHelper.postViewVisibility(progressBar, View.GONE);
    }

    /**
     * num is a zero-based digit index below PIN_LENGTH; the presenter is updated before the
     * matching box.
     */
    @Override
    public void setPinValue(int num, String val) {
        pinPresenter.setPinValue(num, val);
        editors[num].setText(val);
    }
}
