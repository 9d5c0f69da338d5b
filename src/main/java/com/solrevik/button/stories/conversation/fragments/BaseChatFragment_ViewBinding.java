/*
 * Binds the six view fields of a BaseChatFragment from a source view, where each id must be found
 * and have the expected type, and unbind sets them back to null. unbind may run only once per
 * binding.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.emoji.EmojiconEditText;

public class BaseChatFragment_ViewBinding implements Unbinder {
  private BaseChatFragment target;

  @UiThread
  public BaseChatFragment_ViewBinding(BaseChatFragment target, View source) {
    this.target = target;

    target.editTextForSend = Utils.findRequiredViewAsType(source, R.id.inputText, "field 'editTextForSend'", EmojiconEditText.class);
    target.rootView = Utils.findRequiredView(source, R.id.root, "field 'rootView'");
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.messages_list, "field 'recyclerView'", RecyclerView.class);
    target.fakeKeyboard = Utils.findRequiredViewAsType(source, R.id.fake_keyboard_placeholder, "field 'fakeKeyboard'", FrameLayout.class);
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.background, "field 'backgroundImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseChatFragment target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextForSend = null;
    target.rootView = null;
    target.send = null;
    target.recyclerView = null;
    target.fakeKeyboard = null;
    target.backgroundImage = null;
  }
}
