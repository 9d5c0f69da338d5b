/*
 * An edit text that reformats its amount on every change. Each edit goes to an AmountFormatter,
 * and the returned text replaces the content while the returned selection moves the cursor.
 */
package com.jaldatro.veon.sdk.finance.amount;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.jaldatro.veon.sdk.R;

/**
 * Formatted amount text input
 */
public class AmountFormattedEditText extends AppCompatEditText {

  private int mMaxLength;

  private AmountFormatter mFormatter;
  private boolean mIsFormatting;

  public AmountFormattedEditText(Context context) {
    super(context);
    buildLayout();
  }

  public AmountFormattedEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    buildLayout();
  }

  public AmountFormattedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    buildLayout();
  }

  private void buildLayout() {
    if (isInEditMode() == false) {

      // In edit mode this stays 0, so the length check in onTextChanged always fails and the
      // formatter, which was never created, is not reached.
      mMaxLength = getResources().getInteger(R.integer.widget_password_max_length);

      mFormatter = new AmountFormatter();
    }
  }

  @Override
  protected void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    // setText below calls this method again; mIsFormatting is true by then, so the nested call
    // skips formatting instead of looping.
    if (mIsFormatting == false
        && charSequence.length() > 0
        && charSequence.length() < mMaxLength) { //char limit

      mIsFormatting = true;

      AmountFormatModel amountFormatModel = mFormatter.getAmountFormat(charSequence.toString(),
                                                                       start,
                                                                       count == 0 ? true : false);
      setText(amountFormatModel.getTextFormatted());
      setSelection(amountFormatModel.getSelection());
    }

    mIsFormatting = false;
  }
}
