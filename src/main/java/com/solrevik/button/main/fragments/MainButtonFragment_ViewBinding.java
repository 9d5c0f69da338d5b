/*
 * Looks up the fragment's views in the given source hierarchy, stores them in the fragment's
 * fields, and routes taps on the try-again button to onClickTryAgain. The constructor does all the
 * binding at once, and unbind reverses it by clearing every field and removing the click listener,
 * after which this binder cannot be used again.
 */
package com.solrevik.button.main.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonLogoToolbar;

public class MainButtonFragment_ViewBinding implements Unbinder {
  private MainButtonFragment target;

  /**
   * Keeps the try-again button after binding, so that unbind can remove its click listener without
   * looking the view up a second time.
   */
  private View view2131822291;

  @UiThread
  public MainButtonFragment_ViewBinding(final MainButtonFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the AsType variant also casts
    // the found view to the given class.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.mainProgressBar = Utils.findRequiredView(source, R.id.main_progress_bar, "field 'mainProgressBar'");
    target.tryAgainLayout = Utils.findRequiredView(source, R.id.try_again_layout, "field 'tryAgainLayout'");
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonLogoToolbar.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", TabLayout.class);
    target.toolbarShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
    view = Utils.findRequiredView(source, R.id.try_again_button, "method 'onClickTryAgain'");
    view2131822291 = view;
    // The debouncing listener lets a burst of rapid taps reach onClickTryAgain only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTryAgain();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainButtonFragment target = this.target;
    // Clearing target first makes this binder single-use, so a second unbind fails here instead of
    // nulling fields on a fragment that is already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.mainProgressBar = null;
    target.tryAgainLayout = null;
    target.veonToolbar = null;
    target.bottomBar = null;
    target.toolbarShadow = null;

    // The anonymous listener captures target, so removing it keeps the button from holding on to
    // the fragment.
    view2131822291.setOnClickListener(null);
    view2131822291 = null;
  }
}
