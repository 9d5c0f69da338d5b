/*
 * Connects AbstractPinFragment's view fields to the views with matching ids in the inflated layout
 * and routes clicks on the PIN field to onClickPinEdit. The constructor looks up each required
 * view and assigns it to the target; unbind reverses this by nulling those fields and removing the
 * click listener. Subclass bindings extend this class and call super.unbind after clearing their
 * own fields.
 */
package com.solrevik.button.stories.onboarding.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class AbstractPinFragment_ViewBinding implements Unbinder {
  private AbstractPinFragment target;

  /**
   * Kept separately so unbind can still remove the click listener after target.pinEdit has been
   * nulled.
   */
  private View pinEditView;

  @UiThread
  public AbstractPinFragment_ViewBinding(final AbstractPinFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the layout lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.pin_edittext, "field 'pinEdit' and method 'onClickPinEdit'");
    target.pinEdit = Utils.castView(view, R.id.pin_edittext, "field 'pinEdit'", EditText.class);
    pinEditView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPinEdit();
      }
    });
    target.pinFirst = Utils.findRequiredViewAsType(source, R.id.pin_first_edittext, "field 'pinFirst'", EditText.class);
    target.pinSecond = Utils.findRequiredViewAsType(source, R.id.pin_second_edittext, "field 'pinSecond'", EditText.class);
    target.pinThird = Utils.findRequiredViewAsType(source, R.id.pin_third_edittext, "field 'pinThird'", EditText.class);
    target.pinFourth = Utils.findRequiredViewAsType(source, R.id.pin_fourth_edittext, "field 'pinFourth'", EditText.class);
    target.pinFifth = Utils.findRequiredViewAsType(source, R.id.pin_fifth_edittext, "field 'pinFifth'", EditText.class);
    target.pinSixth = Utils.findRequiredViewAsType(source, R.id.pin_sixth_edittext, "field 'pinSixth'", EditText.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractPinFragment target = this.target;
    // unbind works only once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinEdit = null;
    target.pinFirst = null;
    target.pinSecond = null;
    target.pinThird = null;
    target.pinFourth = null;
    target.pinFifth = null;
    target.pinSixth = null;
    target.progressBar = null;
    target.continueButton = null;
    target.root = null;

    // Removing the listener stops the view from holding the anonymous listener, which refers to
    // the fragment.
    pinEditView.setOnClickListener(null);
    pinEditView = null;
  }
}
