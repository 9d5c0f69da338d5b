/*
 * Butter Knife Unbinder for SmsOutJoinedHolder with a single field, the TextView with id title
 * found under the item view; unbind() sets it back to null.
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
 * Binds SmsOutJoinedHolder's views; unbind() undoes it.
 */
public class ConversationMessageAdapter$SmsOutJoinedHolder_ViewBinding implements Unbinder {
  private ConversationMessageAdapter.SmsOutJoinedHolder target;

  @UiThread
  public ConversationMessageAdapter$SmsOutJoinedHolder_ViewBinding(final ConversationMessageAdapter.SmsOutJoinedHolder target, View source) {
    this.target = target;

    // Throws if title is missing or is not a TextView.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationMessageAdapter.SmsOutJoinedHolder target = this.target;
    // Once target is null, any further unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
  }
}
