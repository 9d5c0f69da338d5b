/*
 * Extends the common message binding with one field, content, which must be an
 * AspectRatioGifImageView. Unlike the GIF binding it has no progress view. super binds the shared
 * views and click handlers first.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.internal.Utils;
import com.solrevik.button.R;
import com.solrevik.button.stories.conversation.widgets.AspectRatioGifImageView;

/**
 * Binds StickerViewHolder's views; unbind() undoes it.
 */
public class ConversationMessageAdapter$StickerViewHolder_ViewBinding extends ConversationMessageAdapter$CommonMessageViewHolder_ViewBinding {
  private ConversationMessageAdapter.StickerViewHolder target;

  @UiThread
  public ConversationMessageAdapter$StickerViewHolder_ViewBinding(final ConversationMessageAdapter.StickerViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", AspectRatioGifImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationMessageAdapter.StickerViewHolder target = this.target;
    // Checked before super.unbind(), so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;

    // Releases the shared fields and the avatar and info listeners.
    super.unbind();
  }
}
