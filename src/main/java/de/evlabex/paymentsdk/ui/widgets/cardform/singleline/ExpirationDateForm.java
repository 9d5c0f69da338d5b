/*
 * Builds a horizontal row of two numeric fields of at most two characters each, with a slash
 * between them. It shares CardFormComponentState and CardComponentPresenter with the card number
 * part. As in CardForm, the focus, editor, text, touch and delete listeners are attached only by
 * the setup methods. Both text watchers report the current month and year texts together to
 * onExpirationDateChanged, so the presenter sees the pair. The row starts hidden.
 * showExpirationDateForm or setupSecurityCodeOnlyUI shows it, and clearAllFields or
 * hideExpirationDateForm hides it.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.singleline;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.CardFormComponentState;
import de.evlabex.paymentsdk.helpers.DeletePressedListener;
import de.evlabex.paymentsdk.ui.presenter.CardComponentPresenter;
import de.evlabex.paymentsdk.ui.widgets.CatchDeleteEditText;

/**
 * Expiry date part of the single-line card form: month "MM" and year "YY". Hidden until the card
 * number is done; a complete month moves on to the year.
 */
public class ExpirationDateForm extends LinearLayout {

    private final CardFormComponentState state;
    private final CardComponentPresenter presenter;

    private CatchDeleteEditText monthView;
    private CatchDeleteEditText yearView;
    private TextView slashView;

    public ExpirationDateForm(Context context, CardFormComponentState state, CardComponentPresenter presenter) {
        super(context);
        this.state = state;
        this.presenter = presenter;
        setOrientation(HORIZONTAL);
        // Starts hidden; nothing in the constructor shows it.
        setVisibility(GONE);
        monthView = createDateField(context);
        slashView = new TextView(context);
        slashView.setText("/");
        yearView = createDateField(context);
        addView(monthView);
        addView(slashView);
        addView(yearView);
        updateLocales(getResources());
    }

    private CatchDeleteEditText createDateField(Context context) {
        CatchDeleteEditText field = new CatchDeleteEditText(context);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter also applies to text set from code, so neither field ever holds more
        // than two characters.
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        field.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        field.setSingleLine(true);
        field.setBackground(null);
        field.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return field;
    }

    public void updateLocales(Resources res) {
        monthView.setHint(res.getString(R.string.paymentsdk_date_mm));
        yearView.setHint(res.getString(R.string.paymentsdk_date_yy));
    }

    /**
     * Shows the stored card's expiry date ("MM/yy"), which cannot be changed.
     */
    public void setupSecurityCodeOnlyUI() {
        // A stored date that is null or not in "MM/yy" form leaves the fields as they were, but
        // they are still disabled and shown. If the watchers are attached, a valid date is
        // reported to the presenter.
        setExpDateFromScanner(state.getInitialExpirationDate());
        monthView.setEnabled(false);
        yearView.setEnabled(false);
        setVisibility(VISIBLE);
    }

    /**
     * Colours the date text when apply is set; colorId is a colour resource.
     */
    public void setExpirationDateCustomColor(boolean apply, int colorId) {
        // When apply is false, the colours stay unchanged.
        if (apply) {
            int color = getResources().getColor(colorId);
            monthView.setTextColor(color);
            yearView.setTextColor(color);
            slashView.setTextColor(color);
        }
    }

    public void setCatchDeleteListeners(DeletePressedListener deletePressedListener) {
        monthView.setOnCatchDeleteListener(deletePressedListener);
        yearView.setOnCatchDeleteListener(deletePressedListener);
    }

    /**
     * Both fields get the same listener.
     */
    public void setupOnTouchListeners(OnTouchListener listener) {
        monthView.setOnTouchListener(listener);
        yearView.setOnTouchListener(listener);
    }

    public void setupFocusListeners() {
        monthView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is reported, separately for month and year.
                if (hasFocus) {
                    presenter.onExpirationMonthFocused();
                }
            }
        });
        yearView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    presenter.onExpirationYearFocused();
                }
            }
        });
    }

    public void setupEditorActionListeners() {
        monthView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // Any editor action, not only Next, moves focus to the year and is consumed. Only
                // the month has this listener, so actions in the year field go to the platform.
                yearView.requestFocus();
                return true;
            }
        });
    }

    /**
     * A single month digit above 1 gets a leading zero; a complete month moves to the year.
     */
    public void setupTextChangedListeners() {
        monthView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "5" becomes "05". The insert runs this watcher again with "05",
                // and that pass reports the date, so this pass returns without reporting. "0" and
                // "1" wait for a second digit.
                if (s.length() == 1 && s.charAt(0) > '1') {
                    s.insert(0, "0");
                    return;
                }
                // Focus moves only while the month has focus, so two digits set from code
                // elsewhere do not pull focus to the year.
                if (s.length() == 2 && monthView.hasFocus()) {
                    yearView.requestFocus();
                }
                // Partial values are reported too, for example "1" with an empty year.
                presenter.onExpirationDateChanged(getCardExpirationMonth(), getCardExpirationYear());
            }
        });
        yearView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The year change reports the month as well, so the presenter always gets both
                // values.
                presenter.onExpirationDateChanged(getCardExpirationMonth(), getCardExpirationYear());
            }
        });
    }

    public void clearAllFields() {
        monthView.setText("");
        yearView.setText("");
        // If the watchers are attached, clearing reports twice: first an empty month with the old
        // year, then two empty values.
        setVisibility(GONE);
    }

    public String getCardExpirationMonth() {
        return monthView.getText().toString();
    }

    public String getCardExpirationYear() {
        return yearView.getText().toString();
    }

    public boolean isExpirationDateWrapperVisible() {
        return getVisibility() == VISIBLE;
    }

    public boolean isExpirationMonthShown() {
        // No method here changes the month field's own visibility, so within this class the result
        // follows the row's visibility.
        return isExpirationDateWrapperVisible() && monthView.getVisibility() == VISIBLE;
    }

    public void getFocus() {
        // Example: a month of "1" focuses the month; a month of "12" focuses the year, with the
        // cursor at its end.
        if (monthView.length() < 2) {
            monthView.requestFocus();
        } else {
            yearView.requestFocus();
            yearView.setSelection(yearView.length());
        }
    }

    public void hideExpirationDateForm() {
        // Only the row is hidden; the entered month and year are kept.
        setVisibility(GONE);
    }

    public CatchDeleteEditText getCardExpirationMonthView() {
        return monthView;
    }

    public CatchDeleteEditText getCardExpirationYearView() {
        return yearView;
    }

    public void selectExpirationMonth() {
        monthView.requestFocus();
        // The cursor goes after any digits already entered.
        monthView.setSelection(monthView.length());
    }

    public void setCustomHintColor(int hintColorId) {
        int color = getResources().getColor(hintColorId);
        monthView.setHintTextColor(color);
        yearView.setHintTextColor(color);
    }

    public void setCustomTextSize(int textSize) {
        monthView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        yearView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        slashView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * Takes an "MM/yy" date; anything else is ignored.
     */
    public void setExpDateFromScanner(String date) {
        // Example: "07/27" fills "07" and "27". "7/27", "07/2027" or null change nothing. Index 2
        // is the slash, which substring(3, 5) skips.
        if (date != null && date.matches("\\d{2}/\\d{2}")) {
            monthView.setText(date.substring(0, 2));
            yearView.setText(date.substring(3, 5));
        }
    }

    /**
     * color is a colour value, not a resource.
     */
    public void setTextColors(int color) {
        // Takes a colour value, unlike setExpirationDateCustomColor and setCustomHintColor, which
        // take resource ids.
        monthView.setTextColor(color);
        yearView.setTextColor(color);
        slashView.setTextColor(color);
    }

    /**
     * Shows the date after the card number; an empty date starts at the month, otherwise the
     * cursor goes to the end of the year.
     */
    public void showExpirationDateForm(boolean isEmpty, boolean simulateTyping) {
        setVisibility(VISIBLE);
        // The month is focused only when isEmpty is set and the month really is empty. Example:
        // isEmpty true with a month of "12" still focuses the year.
        if (isEmpty && monthView.length() == 0) {
            monthView.requestFocus();
        } else {
            yearView.requestFocus();
            if (simulateTyping) {
                yearView.setSelection(yearView.length());
            }
        }
    }
}
