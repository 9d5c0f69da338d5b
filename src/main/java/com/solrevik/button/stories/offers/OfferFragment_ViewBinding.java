/*
 * Binds OfferFragment's annotated fields to views in the inflated layout. It wires the get, play
 * and image clicks to onClickGet and onClickPlay through DebouncingOnClickListener. The
 * constructor first lets BaseOfferFragment_ViewBinding bind the inherited views. unbind clears
 * this class's fields and listeners before handing over to the base.
 */
package com.solrevik.button.stories.offers;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.solvarel.partners.audio.AudioPlaylistLayout;

public class OfferFragment_ViewBinding extends BaseOfferFragment_ViewBinding {
  private OfferFragment target;

  /**
   * Views that carry click listeners are kept here so unbind can detach them.
   */
  private View view2131821215;

  private View view2131821208;

  private View view2131820727;

  @UiThread
  public OfferFragment_ViewBinding(final OfferFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.titleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleView'", TextView.class);
    target.termsTitleView = Utils.findRequiredView(source, R.id.terms_title, "field 'termsTitleView'");
    target.termsDivider = Utils.findRequiredView(source, R.id.terms_divider, "field 'termsDivider'");
    target.termsView = Utils.findRequiredViewAsType(source, R.id.terms, "field 'termsView'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    target.veonToolbar = Utils.findRequiredViewAsType(source, R.id.veon_toolbar, "field 'veonToolbar'", VeonLogoToolbar.class);
    // The get view is both a field and a click source, so it is looked up once and then cast to
    // Button.
    view = Utils.findRequiredView(source, R.id.get, "field 'getButton' and method 'onClickGet'");
    target.getButton = Utils.castView(view, R.id.get, "field 'getButton'", Button.class);
    view2131821215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGet();
      }
    });
    view = Utils.findRequiredView(source, R.id.play, "field 'playView' and method 'onClickPlay'");
    target.playView = view;
    view2131821208 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlay();
      }
    });
    target.progress = Utils.findRequiredView(source, R.id.progress_bar, "field 'progress'");
    target.mAudioPlaylistLayout = Utils.findRequiredViewAsType(source, R.id.playlist_view, "field 'mAudioPlaylistLayout'", AudioPlaylistLayout.class);
    // The image view gets a click listener but no field; it shares onClickPlay with the play view.
    view = Utils.findRequiredView(source, R.id.image, "method 'onClickPlay'");
    view2131820727 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlay();
      }
    });
  }

  @Override
  public void unbind() {
    OfferFragment target = this.target;
    // A second unbind throws. Clearing target first drops this binding's reference to the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.subtitleView = null;
    target.termsTitleView = null;
    target.termsDivider = null;
    target.termsView = null;
    target.textView = null;
    target.veonToolbar = null;
    target.getButton = null;
    target.playView = null;
    target.progress = null;
    target.mAudioPlaylistLayout = null;

    // Listeners are removed so the views no longer reference the fragment through them.
    view2131821215.setOnClickListener(null);
    view2131821215 = null;
    view2131821208.setOnClickListener(null);
    view2131821208 = null;
    view2131820727.setOnClickListener(null);
    view2131820727 = null;

    super.unbind();
  }
}
