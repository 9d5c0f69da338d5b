/*
 * Butter Knife Unbinder for AddToChatViewHolder: finds the TextView with id info_view under the
 * holder's item view and stores it in infoView; unbind() clears that field.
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
 * Binds AddToChatViewHolder's views; unbind() undoes it.
 */
public class ConversationMessageAdapter$AddToChatViewHolder_ViewBinding implements Unbinder {
  private ConversationMessageAdapter.AddToChatViewHolder target;

  @UiThread
  public ConversationMessageAdapter$AddToChatViewHolder_ViewBinding(final ConversationMessageAdapter.AddToChatViewHolder target, View source) {
    this.target = target;

    // Throws if info_view is missing or is not a TextView.
    target.infoView = Utils.findRequiredViewAsType(source, R.id.info_view, "field 'infoView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationMessageAdapter.AddToChatViewHolder target = this.target;
    // Guards against a second unbind(), which throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoView = null;
  }
}
