/*
 * Connects a StickersAdapter.ViewHolder to its item view. The constructor looks up the gif_image
 * view, stores it in the holder's imageView field and attaches a click listener that calls
 * onClickGifImage. unbind undoes both steps.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.stories.conversation.widgets.AspectRatioGifImageView;

public class StickersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StickersAdapter.ViewHolder target;

  private View view2131821355;

  @UiThread
  public StickersAdapter$ViewHolder_ViewBinding(final StickersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no gif_image view. The message names the field and
    // the method that need it.
    view = Utils.findRequiredView(source, R.id.gif_image, "field 'imageView' and method 'onClickGifImage'");
    target.imageView = Utils.castView(view, R.id.gif_image, "field 'imageView'", AspectRatioGifImageView.class);
    // The same view is kept here so that unbind can remove the listener it receives next.
    view2131821355 = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGifImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StickersAdapter.ViewHolder target = this.target;
    // unbind may run only once; a second call fails because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    view2131821355.setOnClickListener(null);
    view2131821355 = null;
  }
}
