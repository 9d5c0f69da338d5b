/*
 * Butter Knife Unbinder for AssistanceChatViewHolder with one field: the info_view TextView found
 * under the item view. unbind() sets it back to null.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;

/**
 * Binds AssistanceChatViewHolder's views; unbind() undoes it.
 */
public class ConversationMessageAdapter$AssistanceChatViewHolder_ViewBinding implements Unbinder {
  private ConversationMessageAdapter.AssistanceChatViewHolder target;

  @UiThread
  public ConversationMessageAdapter$AssistanceChatViewHolder_ViewBinding(final ConversationMessageAdapter.AssistanceChatViewHolder target, View source) {
    this.target = target;

    // The lookup fails with an exception when the layout lacks info_view or holds another view
    // class there.
    target.infoView = Utils.findRequiredViewAsType(source, R.id.info_view, "field 'infoView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationMessageAdapter.AssistanceChatViewHolder target = this.target;
    // After the first unbind() target is null, so any repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoView = null;
  }
}
