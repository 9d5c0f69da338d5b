/*
 * Butter Knife Unbinder for CallViewHolder that stores four views found under the item view: the
 * text, the call icon, the time and the message_item layout. It does not extend the common message
 * binding, so no avatar or info click handlers are attached; unbind() clears the four fields once.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;

/**
 * Binds CallViewHolder's views; unbind() undoes it.
 */
public class ConversationMessageAdapter$CallViewHolder_ViewBinding implements Unbinder {
  private ConversationMessageAdapter.CallViewHolder target;

  @UiThread
  public ConversationMessageAdapter$CallViewHolder_ViewBinding(final ConversationMessageAdapter.CallViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another class, so the item layout
    // must hold all four.
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    target.callIcon = Utils.findRequiredViewAsType(source, R.id.call_icon, "field 'callIcon'", ImageView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    target.messageItemLayout = Utils.findRequiredViewAsType(source, R.id.message_item, "field 'messageItemLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationMessageAdapter.CallViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.callIcon = null;
    target.timeView = null;
    target.messageItemLayout = null;
  }
}
