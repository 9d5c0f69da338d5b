/*
 * Butter Knife binding that finds the card entry, use-card button, toolbar and title of a
 * UseCardLayout by id, stores them in its fields, and routes debounced button clicks to
 * onUseCardButtonClick. unbind clears those fields and the click listener, and it may run only
 * once.
 */
package com.jaldatro.veon.sdk.finance.single.usecard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.veon.sdk.R;

public class UseCardLayout_ViewBinding implements Unbinder {
  private UseCardLayout target;

  /**
   * Kept separately so unbind can still detach the click listener after target.mUseCard has been
   * cleared.
   */
  private View useCardView;

  @UiThread
  public UseCardLayout_ViewBinding(UseCardLayout target) {
    // The layout itself serves as the root that is searched for child views.
    this(target, target);
  }

  @UiThread
  public UseCardLayout_ViewBinding(final UseCardLayout target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing or the view has a different type, and the
    // quoted text names the field in that error.
    target.mCardEntry = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_single_usecard_card_entry, "field 'mCardEntry'", TransactionCardEntryLayout.class);
    view = Utils.findRequiredView(source, R.id.selfcare_topup_auto_single_usecard_use_card, "field 'mUseCard' and method 'onUseCardButtonClick'");
    target.mUseCard = Utils.castView(view, R.id.selfcare_topup_auto_single_usecard_use_card, "field 'mUseCard'", Button.class);
    useCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUseCardButtonClick();
      }
    });
    target.mVeonToolbar = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_single_usecard_toolbar, "field 'mVeonToolbar'", VeonToolbar.class);
    target.mViewTitle = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_auto_single_usecard_title, "field 'mViewTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UseCardLayout target = this.target;
    // Because target is set to null on the first call, a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardEntry = null;
    target.mUseCard = null;
    target.mVeonToolbar = null;
    target.mViewTitle = null;

    useCardView.setOnClickListener(null);
    useCardView = null;
  }
}
