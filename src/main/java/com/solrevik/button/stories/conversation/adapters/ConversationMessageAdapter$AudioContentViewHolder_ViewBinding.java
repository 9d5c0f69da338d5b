/*
 * Extends the common message binding. super binds the shared bubble views and click handlers, then
 * this class binds the audio progress view and the load status text. unbind() clears its own two
 * fields first and then calls super.unbind(), so the shared fields and listeners are released too.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.internal.Utils;
import com.solrevik.button.R;
import com.solrevik.button.stories.conversation.widgets.MessageItemAudioProgressView;

/**
 * Binds AudioContentViewHolder's views; unbind() undoes it.
 */
public class ConversationMessageAdapter$AudioContentViewHolder_ViewBinding extends ConversationMessageAdapter$CommonMessageViewHolder_ViewBinding {
  private ConversationMessageAdapter.AudioContentViewHolder target;

  @UiThread
  public ConversationMessageAdapter$AudioContentViewHolder_ViewBinding(final ConversationMessageAdapter.AudioContentViewHolder target, View source) {
    // Must run before this class's own lookups; the parent keeps its own reference to the same
    // holder.
    super(target, source);

    this.target = target;

    target.progressView = Utils.findRequiredViewAsType(source, R.id.audio_progress, "field 'progressView'", MessageItemAudioProgressView.class);
    target.loadStatus = Utils.findRequiredViewAsType(source, R.id.load_status, "field 'loadStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationMessageAdapter.AudioContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
    target.loadStatus = null;

    // Without this call the shared fields and click listeners would stay attached.
    super.unbind();
  }
}
