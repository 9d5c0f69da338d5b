/*
 * Connects SelectMediaFragment's fields to views in its layout and wires the send button to
 * onSendButtonClicked. The constructor fails fast when a required view is missing or of the wrong
 * type. unbind nulls the fields and the listener, and may run only once.
 */
package com.solrevik.button.stories.media.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class SelectMediaFragment_ViewBinding implements Unbinder {
  private SelectMediaFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View sendMediaView;

  /**
   * Must run on the UI thread. Lookups go through source, so the layout must already be inflated.
   */
  @UiThread
  public SelectMediaFragment_ViewBinding(final SelectMediaFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws when the id is missing or the view is not a
    // RecyclerView, naming the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.all_media, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.send_media, "field 'sendButton' and method 'onSendButtonClicked'");
    target.sendButton = Utils.castView(view, R.id.send_media, "field 'sendButton'", Button.class);
    sendMediaView = view;
    // The click listener comes from ButterKnife's DebouncingOnClickListener and forwards each
    // accepted click to the fragment's send handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendButtonClicked();
      }
    });
  }

  /**
   * Subclasses overriding this must call through to it, as CallSuper requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    SelectMediaFragment target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.sendButton = null;

    // Removing the listener stops the view from calling back into a fragment that has been
    // unbound.
    sendMediaView.setOnClickListener(null);
    sendMediaView = null;
  }
}
