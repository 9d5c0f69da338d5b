/*
 * Butter Knife Unbinder that looks up ChatActivity's four views by id and stores them in its
 * fields; unbind() clears them and can run only once.
 */
package com.solrevik.button.stories.conversation.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonToolbar;

/**
 * Binds ChatActivity's views; unbind() undoes it.
 */
public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing; the AsType variant also checks the view's
    // class.
    target.usersView = Utils.findRequiredView(source, R.id.users, "field 'usersView'");
    target.chatView = Utils.findRequiredView(source, R.id.chat, "field 'chatView'");
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", ViewGroup.class);
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind() throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usersView = null;
    target.chatView = null;
    target.contentView = null;
    target.veonToolbar = null;
  }
}
