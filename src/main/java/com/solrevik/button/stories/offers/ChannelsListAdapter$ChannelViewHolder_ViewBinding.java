/*
 * Binds ChannelViewHolder's four view fields to views under the item view and wires two click
 * targets. Taps on follow go to onClickFollow, and taps on the channel row go to
 * onClickChannelItem. unbind nulls the fields, detaches both listeners and may run only once per
 * instance.
 */
package com.solrevik.button.stories.offers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class ChannelsListAdapter$ChannelViewHolder_ViewBinding implements Unbinder {
  private ChannelsListAdapter.ChannelViewHolder target;
  /**
   * Kept so unbind can remove the follow button's listener.
   */
  private View view2131820954;
  /**
   * Kept so unbind can remove the channel row's listener.
   */
  private View view2131820953;

  @UiThread
  public ChannelsListAdapter$ChannelViewHolder_ViewBinding(final ChannelsListAdapter.ChannelViewHolder target,
                                                    View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.desc, "field 'descView'", TextView.class);
    // One lookup of follow provides both the followView field and its click target.
    view2131820954 = Utils.findRequiredView(source, R.id.follow, "field 'followView' and method 'onClickFollow'");
    target.followView = Utils.castView(view2131820954, R.id.follow, "field 'followView'", TextView.class);
    view2131820954.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFollow();
      }
    });
    // The channel row is bound only for its click handler and gets no field.
    view2131820953 = Utils.findRequiredView(source, R.id.channel, "method 'onClickChannelItem'");
    view2131820953.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChannelItem();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelsListAdapter.ChannelViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.titleView = null;
    target.descView = null;
    target.followView = null;

    view2131820954.setOnClickListener(null);
    view2131820954 = null;
    view2131820953.setOnClickListener(null);
    view2131820953 = null;
  }
}
