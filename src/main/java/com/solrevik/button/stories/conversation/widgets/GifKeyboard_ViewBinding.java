/*
 * Binds GifKeyboard's annotated fields to views found by id under a source view. It also connects
 * three clickable views to the matching handler methods through debouncing click listeners. unbind
 * nulls those fields, detaches the listeners, and may be called only once per instance.
 */
package com.solrevik.button.stories.conversation.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.stories.common.widget.PlusView;

public class GifKeyboard_ViewBinding implements Unbinder {
  /**
   * This becomes null in unbind, which marks the bindings as cleared.
   */
  private GifKeyboard target;

  /**
   * The clickable views are kept here so that unbind can still remove their listeners after the
   * target's fields have been nulled.
   */
  private View fullscreenClickView;
  private View searchCloseClickView;
  private View searchClickView;

  @UiThread
  public GifKeyboard_ViewBinding(GifKeyboard target) {
    // In this form the view is its own search root, matching ButterKnife.bind(this, this) in
    // GifKeyboard.init.
    this(target, target);
  }

  @UiThread
  public GifKeyboard_ViewBinding(final GifKeyboard target, View source) {
    this.target = target;

    View view;
    // The "required" lookups throw if an id is absent or has the wrong type. The quoted
    // description names the field or method in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.gif_grid_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.gif_fullscreen, "field 'fullscreenView' and method 'onClickFullscreen'");
    target.fullscreenView = Utils.castView(view, R.id.gif_fullscreen, "field 'fullscreenView'", ImageView.class);
    fullscreenClickView = view;
    // Debouncing drops a repeat click that arrives before the previous one has been handled. This
    // also applies to the other two click listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFullscreen();
      }
    });
    target.searchText = Utils.findRequiredViewAsType(source, R.id.gif_search_text, "field 'searchText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.gif_search_close, "field 'crossView' and method 'onClickSearchClose'");
    target.crossView = Utils.castView(view, R.id.gif_search_close, "field 'crossView'", PlusView.class);
    searchCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearchClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.gif_search, "field 'searchView' and method 'onClickSearch'");
    target.searchView = Utils.castView(view, R.id.gif_search, "field 'searchView'", ImageView.class);
    searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    target.progressView = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressView'");
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GifKeyboard target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.fullscreenView = null;
    target.searchText = null;
    target.crossView = null;
    target.searchView = null;
    target.progressView = null;
    target.emptyView = null;

    // The anonymous listeners capture target, so they are detached so that the views stop
    // referring to the cleared GifKeyboard.
    fullscreenClickView.setOnClickListener(null);
    fullscreenClickView = null;
    searchCloseClickView.setOnClickListener(null);
    searchCloseClickView = null;
    searchClickView.setOnClickListener(null);
    searchClickView = null;
  }
}
