/*
 * Connects FaqsActivity's fields to the views in a given root: each view is found by id and cast
 * to the field's type, and the clear icon is also wired to onClickClearSearch. The one-argument
 * constructor uses the activity window's decor view as the root. unbind undoes all of it and may
 * run once only.
 */
package com.solrevik.button.stories.faq.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class FaqsActivity_ViewBinding implements Unbinder {
  private FaqsActivity target;

  /**
   * Keeps the clear view so that unbind can remove the click listener set on it.
   */
  private View view2131821144;

  @UiThread
  public FaqsActivity_ViewBinding(FaqsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaqsActivity_ViewBinding(final FaqsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type, and the
    // quoted field name appears in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_list, "field 'contentLayout'", LinearLayout.class);
    target.searchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
    target.searchBackButton = Utils.findRequiredView(source, R.id.search_back_button, "field 'searchBackButton'");
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchView'", EditText.class);
    // One lookup serves both the clearView field and the click handler, so the view is found once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.clear, "field 'clearView' and method 'onClickClearSearch'");
    target.clearView = Utils.castView(view, R.id.clear, "field 'clearView'", ImageView.class);
    view2131821144 = view;
    // The debouncing listener drops rapid repeat taps, so onClickClearSearch runs at most once for
    // a burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaqsActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields become null, which is why FaqsActivity checks contentLayout before rebuilding
    // its list.
    target.toolbar = null;
    target.contentLayout = null;
    target.searchLayout = null;
    target.searchBackButton = null;
    target.searchView = null;
    target.clearView = null;

    view2131821144.setOnClickListener(null);
    view2131821144 = null;
  }
}
