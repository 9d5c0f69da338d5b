/*
 * Has the same shape as the image binding, but content must be an AspectRatioGifImageView. super
 * binds the shared bubble views and click handlers first, and unbind() clears content and progress
 * before delegating to super.unbind().
 */
package com.solrevik.button.stories.conversation.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.internal.Utils;
import com.solrevik.button.R;
import com.solrevik.button.stories.conversation.widgets.AspectRatioGifImageView;
import com.solrevik.button.stories.conversation.widgets.MediaProgress;

/**
 * Binds GifViewHolder's views; unbind() undoes it.
 */
public class ConversationMessageAdapter$GifViewHolder_ViewBinding extends ConversationMessageAdapter$CommonMessageViewHolder_ViewBinding {
  private ConversationMessageAdapter.GifViewHolder target;

  @UiThread
  public ConversationMessageAdapter$GifViewHolder_ViewBinding(final ConversationMessageAdapter.GifViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", AspectRatioGifImageView.class);
    // The progress view has the same MediaProgress type as in the image binding.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", MediaProgress.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationMessageAdapter.GifViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeat unbind() throw here, before super is reached.
    this.target = null;

    target.content = null;
    target.progress = null;

    super.unbind();
  }
}
