/*
 * ButterKnife binding that looks up the five views of AddNewCardLayout inside a source view and
 * wires the save button's click to onSaveCardButtonClick. The constructor does all lookups at
 * once. unbind reverses them and clears the listener, and it can run only once per binding.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.veon.sdk.R;

public class AddNewCardLayout_ViewBinding implements Unbinder {
  private AddNewCardLayout target;

  private View view2131558623;

  @UiThread
  public AddNewCardLayout_ViewBinding(AddNewCardLayout target) {
    // The target view itself serves as the search root for its children.
    this(target, target);
  }

  @UiThread
  public AddNewCardLayout_ViewBinding(final AddNewCardLayout target, View source) {
    this.target = target;
    View view;
    // Each required lookup fails, naming the quoted field, if the id is missing or the view has
    // another type.
    target.mVeonToolbar = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_add_toolbar, "field 'mVeonToolbar'", VeonToolbar.class);
    target.mCardEntry = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_veon_add_card_entry, "field 'mCardEntry'", MultiCardEntryLayout.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_add_progress_layout, "field 'mLoadingLayout'", VeonOverlayLoader.class);
    view = Utils.findRequiredView(source, R.id.finance_paymentmeans_add_save_card, "field 'mSaveCard' and method 'onSaveCardButtonClick'");
    target.mSaveCard = Utils.castView(view, R.id.finance_paymentmeans_add_save_card, "field 'mSaveCard'", Button.class);
    // The save button is kept so unbind can remove its listener later.
    view2131558623 = view;
    // A debouncing listener drops further clicks until the earlier one has been handled, limiting
    // duplicate saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveCardButtonClick();
      }
    });
    target.mViewTitle = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_add_title, "field 'mViewTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddNewCardLayout target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVeonToolbar = null;
    target.mCardEntry = null;
    target.mLoadingLayout = null;
    target.mSaveCard = null;
    target.mViewTitle = null;

    // Clearing the listener removes the button's reference back to the target.
    view2131558623.setOnClickListener(null);
    view2131558623 = null;
  }
}
