/*
 * Custom LinearLayout that shows one top offer in a carousel. Each constructor inflates and binds
 * the item layout. setOffer then fills the title and the icon, and fills the main area with either
 * a loaded picture or a text description. Both the icon and the picture are fetched through
 * Picasso directly into the bound views.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.solvarel.cms.topoffers.model.TopOffer;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import org.jetbrains.annotations.NotNull;

public final class TopOfferItem extends LinearLayout {

    @NonNull
    @BindView(R.id.selfcare_windoffers_carousel_item_title)
    TextView mTitle;

    @NonNull
    @BindView(R.id.selfcare_windoffers_carousel_item_icon)
    ImageView mIcon;

    @NonNull
    @BindView(R.id.selfcare_windoffers_carousel_item_image)
    ImageView mImage;

    @NonNull
    @BindView(R.id.selfcare_windoffers_carousel_item_text)
    TextView mText;

    public TopOfferItem(@NonNull Context context) {
        super(context);
        buildLayout();
    }

    public TopOfferItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public TopOfferItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Every constructor calls this, so the bound fields are already set by the time setOffer can
     * run.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_windoffers_carousel_item, this);
    }

    public void setOffer(@NotNull TopOffer topOffer) {
        Preconditions.checkNotNull(topOffer, "topOffer");

        mTitle.setText(topOffer.getTitle());
        Picasso.with(getContext())
                .load(topOffer.getIconUrl())
                .into(mIcon);

        // When an image URL is present, the picture is loaded into mImage and mText is left as it
        // was. When the URL is null or empty, the description text takes the picture's place.
        if (!Strings.isEmpty(topOffer.getImageUrl())) {
            Picasso.with(getContext())
                .load(topOffer.getImageUrl())
                .into(mImage);
        } else {
            mText.setText(topOffer.getImageDescription());
            // Hiding the image and showing the text together swap the picture area for the
            // description.
            mImage.setVisibility(GONE);
            mText.setVisibility(VISIBLE);
        }
    }
}
