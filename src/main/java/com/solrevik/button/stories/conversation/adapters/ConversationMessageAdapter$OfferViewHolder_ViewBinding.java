/*
 * Butter Knife Unbinder for OfferViewHolder. It finds the title, description and validity texts,
 * the icon and image views and the offer container under the item view and stores them on the
 * holder. It does not extend the common message binding, so no click handlers are set and unbind()
 * only clears the six fields.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.solrevik.button.R;

/**
 * Binds OfferViewHolder's views; unbind() undoes it.
 */
public class ConversationMessageAdapter$OfferViewHolder_ViewBinding implements Unbinder {
  private ConversationMessageAdapter.OfferViewHolder target;

  @UiThread
  public ConversationMessageAdapter$OfferViewHolder_ViewBinding(final ConversationMessageAdapter.OfferViewHolder target, View source) {
    this.target = target;

    // Each typed lookup throws if the id is missing or the view is of another class.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.desc, "field 'descView'", TextView.class);
    target.validView = Utils.findRequiredViewAsType(source, R.id.valid, "field 'validView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconView'", ImageView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    // offerView is taken as a plain View, so any view class is accepted for the offer id.
    target.offerView = Utils.findRequiredView(source, R.id.offer, "field 'offerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationMessageAdapter.OfferViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descView = null;
    target.validView = null;
    target.iconView = null;
    target.imageView = null;
    target.offerView = null;
  }
}
