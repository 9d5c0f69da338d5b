/*
 * Butter Knife binding. After the base class binds the shared chat views, the constructor looks up
 * three required views in source, assigns them to the fragment's fields and wires the send button
 * to onClickSend. unbind clears these the same way, then calls the base unbind.
 */
package com.solrevik.button.stories.assistance.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.solrevik.button.R;
import com.solrevik.button.emoji.EmojiconEditText;
import com.solrevik.button.stories.conversation.fragments.BaseChatFragment_ViewBinding;

/**
 * Binds SupportFragment's views and click handlers; unbind() undoes it.
 */
public class SupportFragment_ViewBinding extends BaseChatFragment_ViewBinding {
  private SupportFragment target;

  private View view_send;

  @UiThread
  public SupportFragment_ViewBinding(final SupportFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws, naming the field, when the id is absent from the layout, so the
    // layout must contain every id used here.
    target.editLayout = Utils.findRequiredView(source, R.id.edit_layout, "field 'editLayout'");
    target.editTextForSend = Utils.findRequiredViewAsType(source, R.id.inputText, "field 'editTextForSend'", EmojiconEditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.send, "method 'onClickSend'");
    view_send = view;
    // The debouncing listener drops rapid repeat clicks, so one tap calls onClickSend once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SupportFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editLayout = null;
    target.editTextForSend = null;
    target.toolbar = null;

    // Removing the listener stops the view from keeping the fragment reachable through it.
    view_send.setOnClickListener(null);
    view_send = null;

    super.unbind();
  }
}
