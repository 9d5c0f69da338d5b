/*
 * Connects InviteBottomSheetHolder's fields and click handler to views found in a source view. The
 * constructor looks up each required view, casts it to the field's type and assigns it. It also
 * wires debouncing click listeners on the sheet root and on the cancel button, and both call
 * onClickRootBottomSheet. unbind reverses this: it nulls the holder's fields, removes both
 * listeners and forgets the target, so a second call throws IllegalStateException.
 */
package com.solrevik.button.stories.common;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public final class InviteBottomSheetHolder_ViewBinding implements Unbinder {
  private InviteBottomSheetHolder target;

  /**
   * Kept so unbind can remove the root view's listener; the next field does the same for the
   * cancel button.
   */
  private View view2131820891;

  private View view2131820896;

  @UiThread
  public InviteBottomSheetHolder_ViewBinding(final InviteBottomSheetHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, with a message naming the field and method
    // that need the view.
    view = Utils.findRequiredView(source, R.id.root_bottom_sheet, "field 'mRootBottomSheet' and method 'onClickRootBottomSheet'");
    target.mRootBottomSheet = Utils.castView(view, R.id.root_bottom_sheet, "field 'mRootBottomSheet'", ViewGroup.class);
    view2131820891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRootBottomSheet();
      }
    });
    target.mBottomSheetTitle = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_title, "field 'mBottomSheetTitle'", TextView.class);
    target.mBottomSheetList = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_list, "field 'mBottomSheetList'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.bottom_sheet_cancel, "method 'onClickRootBottomSheet'");
    view2131820896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRootBottomSheet();
      }
    });
  }

  @Override
  public void unbind() {
    InviteBottomSheetHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootBottomSheet = null;
    target.mBottomSheetTitle = null;
    target.mBottomSheetList = null;

    view2131820891.setOnClickListener(null);
    view2131820891 = null;
    view2131820896.setOnClickListener(null);
    view2131820896 = null;
  }
}
