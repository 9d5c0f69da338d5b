/*
 * Extends the common message binding with the media image and its progress view. super binds the
 * shared views first, then content and progress are looked up under the same item view. unbind()
 * clears these two and then the shared ones through super.unbind().
 */
package com.solrevik.button.stories.conversation.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.internal.Utils;
import com.solrevik.button.R;
import com.solrevik.button.stories.conversation.widgets.AspectRatioImageView;
import com.solrevik.button.stories.conversation.widgets.MediaProgress;

/**
 * Binds ContentViewHolder's views; unbind() undoes it.
 */
public class ConversationMessageAdapter$ContentViewHolder_ViewBinding extends ConversationMessageAdapter$CommonMessageViewHolder_ViewBinding {
  private ConversationMessageAdapter.ContentViewHolder target;

  @UiThread
  public ConversationMessageAdapter$ContentViewHolder_ViewBinding(final ConversationMessageAdapter.ContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the content view is not an AspectRatioImageView, so the layout used here must hold
    // one.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", AspectRatioImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", MediaProgress.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationMessageAdapter.ContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.progress = null;

    super.unbind();
  }
}
