/*
 * Looks up the five views of a FooterAdapter.FooterItemHolder by id in the footer layout and
 * stores them on the holder: the root, the title layout, the icon, the title and the description
 * text. Construction fails if an id is missing or a typed view has the wrong class. unbind sets
 * every field to null and throws if it is called a second time.
 */
package com.solrevik.button.stories.common.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrevik.button.R;

public class FooterAdapter$FooterItemHolder_ViewBinding implements Unbinder {
  private FooterAdapter.FooterItemHolder target;

  @UiThread
  public FooterAdapter$FooterItemHolder_ViewBinding(FooterAdapter.FooterItemHolder target,
      View source) {
    this.target = target;

    // root and footerTitleLayout are stored as plain Views, so no class check is applied to them.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.footerTitleLayout = Utils.findRequiredView(source, R.id.footer_title_layout, "field 'footerTitleLayout'");
    target.footerIcon = Utils.findRequiredViewAsType(source, R.id.footer_icon, "field 'footerIcon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.footer_title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.footer_description, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FooterAdapter.FooterItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.footerTitleLayout = null;
    target.footerIcon = null;
    target.title = null;
    target.text = null;
  }
}
