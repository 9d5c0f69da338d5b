/*
 * Runs the base binding, then attaches debounced click listeners from the save and my_veon views
 * to onClickSave and onClickMyVeon. It keeps both views so unbind can remove the listeners before
 * delegating to the base.
 */
package com.solrevik.button.stories.offers;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class OfferGetFragment_ViewBinding extends BaseOfferFragment_ViewBinding {
  private OfferGetFragment target;

  private View view2131821216;

  private View view2131821217;

  @UiThread
  public OfferGetFragment_ViewBinding(final OfferGetFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.save, "method 'onClickSave'");
    view2131821216 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_veon, "method 'onClickMyVeon'");
    view2131821217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMyVeon();
      }
    });
  }

  @Override
  public void unbind() {
    // A repeated unbind throws; clearing target drops the reference to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131821216.setOnClickListener(null);
    view2131821216 = null;
    view2131821217.setOnClickListener(null);
    view2131821217 = null;

    super.unbind();
  }
}
