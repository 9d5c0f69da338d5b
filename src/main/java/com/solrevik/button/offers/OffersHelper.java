/*
 * Static helpers that turn offer and channel models into values for views and analytics: an offer
 * id cut from a content id, image URIs picked by a type constant with fallbacks, a validity label,
 * a channel's country, an analytics content type, and a background color taken from a bitmap.
 * Offer image lookups go through getUrl, getAlternativeType and parseUri, and getOfferType reuses
 * the large-image lookup. The class holds no state, and its private constructor blocks instances.
 */
package com.solrevik.button.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.SimpleObserver;
import com.jaldatro.android.analytics.core.events.CmsEvent;
import com.jaldatro.common.timber.Timber;

import java.util.Date;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.data.model.OfferItem;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class OffersHelper {

    /**
     * Values 0 to 2 select offer image sizes and 3 to 4 select channel images; each getImageUri
     * overload handles only its own group.
     */
    public static final int IMAGE_LARGE = 0;
    public static final int IMAGE_MEDIUM = 1;
    public static final int IMAGE_SMALL = 2;
    public static final int CHANNEL_ICON = 3;
    public static final int HEADER_LOGO = 4;

    private OffersHelper() {

    }

    /**
     * Returns the text after the first colon and before any second one, so "offer:123" gives "123"
     * and "a:b:c" gives "b". Input with no colon comes back whole, and null gives null.
     */
    public static String getOfferId(String contentId) {
        String offerId = null;
        if (contentId != null) {
            String[] ss = contentId.split(":");
            offerId = ss.length > 1 ? ss[1]: contentId;
        }
        return offerId;
    }

    @Nullable
    public static Uri getImageUri(@NonNull OfferChannelItem channelItem, int imageType) {
        // Any type other than CHANNEL_ICON or HEADER_LOGO throws. When the preferred URL is null,
        // the other one is used, so CHANNEL_ICON with no icon URL returns the header logo; if both
        // are null the result is null.
        if (Values.in(imageType,  CHANNEL_ICON, HEADER_LOGO)) {
            boolean logo = imageType == CHANNEL_ICON;
            String url = logo ? channelItem.getIconUrl(): channelItem.getHeaderLogoUrl();
            if (url == null) {
                url = logo ? channelItem.getHeaderLogoUrl(): channelItem.getIconUrl();
                int alternative = logo ? HEADER_LOGO: CHANNEL_ICON;
                Timber.d("getImageUri: %d -> %d, %s", imageType, alternative, url);
            } else {
                Timber.d("getImageUri: %d, %s", imageType, url);
            }
            return parseUri(url);
        }

        throw new IllegalArgumentException("getImageUri: " + imageType);
    }

    /**
     * Yields null both for a null URL and when parsing throws; the exception is only logged.
     */
    private static Uri parseUri(String url) {
        if (url != null) {
            try {
                return Uri.parse(url);
            } catch (Exception e) {
                Timber.w(e);
            }
        }

        return null;
    }

    @Nullable
    public static Uri getImageUri(@Nullable ContentOfferItem offerItem, int imageType) {
        // Tries the requested size, then its autoUpConversion alternative, then the remaining
        // size. LARGE tries large, medium, small; MEDIUM tries medium, large, small; SMALL tries
        // small, medium, large. A null item gives null.
        Uri uri = null;
        if (offerItem != null) {
            String url = getUrl(offerItem, imageType);
            if (url == null) {
                int alternativeType = getAlternativeType(imageType, true);
                url = getUrl(offerItem, alternativeType);
                if (url == null) {
                    alternativeType = getAlternativeType(imageType, false);
                    url = getUrl(offerItem, alternativeType);
                }
                Timber.d("getImageUri: %d -> %d, %s", imageType, alternativeType, url);
            } else {
                Timber.d("getImageUri: %d, %s", imageType, url);
            }
            uri = parseUri(url);
        }

        return uri;
    }

    /**
     * Channel types throw here. So the ContentOfferItem overload called with CHANNEL_ICON or
     * HEADER_LOGO throws only when the small URL is null.
     */
    private static int getAlternativeType(int imageType, boolean autoUpConversion) {
        switch (imageType) {
            case IMAGE_LARGE:
                return autoUpConversion ? IMAGE_MEDIUM: IMAGE_SMALL;
            case IMAGE_MEDIUM:
                return autoUpConversion ? IMAGE_LARGE: IMAGE_SMALL;
            case IMAGE_SMALL:
                return autoUpConversion ? IMAGE_MEDIUM: IMAGE_LARGE;
            default:throw new IllegalArgumentException("ImageType: " + imageType);
        }
    }

    private static String getUrl(ContentOfferItem offerItem, int imageType) {
        switch (imageType) {
            case IMAGE_LARGE:
                return offerItem.getLargeImageUrl();
            case IMAGE_MEDIUM:
                return offerItem.getMediumImageUrl();
            case IMAGE_SMALL:
            // Unknown types fall through to the small image instead of throwing.
            default:
                return offerItem.getSmallImageUrl();
        }
    }

    public static void fillValid(ContentOfferItem contentOfferItem, TextView validView) {

        Date date = contentOfferItem.getValidDate();
        // A null date hides the view with GONE; otherwise the date is formatted with the device's
        // locale date format.
        if (date != null) {
            validView.setVisibility(View.VISIBLE);
            Context context = validView.getContext();
            String s = DateFormat.getDateFormat(context).format(date);
            validView.setText(context.getString(R.string.valid_until, s));
        } else {
            validView.setVisibility(View.GONE);
        }
    }

    public static void openOffer(Context context, OfferItem offerItem) {
        Timber.d("openOffer: %s", offerItem);
        OfferSDK.getInstance().showOfferItemById(context, offerItem.getInnerId(), OfferSDK.OfferSource.UNKNOWN);
    }

    static String getCountryId(OfferChannelItem channel) {
        String country = channel.getExtra1();
        // Uses the channel's extra1 value as the country; when it is null or empty, the fetcher's
        // current country is used.
        if (TextUtils.isEmpty(country)) {
            country = ContentfulOffersFetcher.getInstance().getCountry();
        }
        return country;
    }

    public static void applyColorsFromBitmap(final RecyclerView.ViewHolder holder,
                                             final View bgView,
                                             final Bitmap bitmap,
                                             final int position) {
        // Palette generation runs on the computation scheduler and its result is delivered on the
        // main thread, where views may be touched.
        Observable.create(new Observable.OnSubscribe<Palette.Swatch>() {
            @Override
            public void call(Subscriber<? super Palette.Swatch> subscriber) {
                subscriber.onNext(Palette.from(bitmap).generate().getDominantSwatch());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Palette.Swatch>() {
                    @Override
                    public void onNext(Palette.Swatch swatch) {
                        int adapterPosition = holder.getAdapterPosition();
                        Timber.d("applyColorsFromBitmap: %d, %d, %s", position, adapterPosition, swatch);
                        // The holder may be rebound to another item while the palette is computed.
                        // Comparing its current adapter position with the position passed in skips
                        // stale colors; a null swatch clears the background to transparent.
                        if(adapterPosition == position) {
                            bgView.setBackgroundColor(swatch != null ? swatch.getRgb(): Color.TRANSPARENT);
                        }
                    }
                });
    }

    public static CmsEvent.EventContentType getOfferType(ContentOfferItem contentOfferItem) {
        // A non-empty video URL means VIDEO. Otherwise, because the IMAGE_LARGE lookup falls back
        // through all three sizes, any image URL that parses gives IMAGE, and none gives TEXT.
        if (!TextUtils.isEmpty(contentOfferItem.getVideoUrl())) {
            return CmsEvent.EventContentType.VIDEO;
        }
        return getImageUri(contentOfferItem, IMAGE_LARGE) != null ? CmsEvent.EventContentType.IMAGE: CmsEvent.EventContentType.TEXT;
    }
}
