/*
 * Butter Knife binder that fills TopOfferItem's four view fields by id lookup and sets them back
 * to null on unbind.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class TopOfferItem_ViewBinding implements Unbinder {
    private TopOfferItem target;

    @UiThread
    public TopOfferItem_ViewBinding(TopOfferItem target) {
        this(target, target);
    }

    @UiThread
    public TopOfferItem_ViewBinding(TopOfferItem target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.selfcare_windoffers_carousel_item_title, "field 'mTitle'", TextView.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.selfcare_windoffers_carousel_item_icon, "field 'mIcon'", ImageView.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.selfcare_windoffers_carousel_item_image, "field 'mImage'", ImageView.class);
        target.mText = Utils.findRequiredViewAsType(source, R.id.selfcare_windoffers_carousel_item_text, "field 'mText'", TextView.class);
    }

    @Override
    public void unbind() {
        TopOfferItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are, so any later unbind throws.
        this.target = null;

        target.mTitle = null;
        target.mIcon = null;
        target.mImage = null;
        target.mText = null;
    }
}
