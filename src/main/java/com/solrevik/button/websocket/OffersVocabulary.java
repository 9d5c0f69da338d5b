/*
 * Holds the string keys, type names and locale tag used for offers data. Every member is a public
 * static final String with a literal value, so each is a compile-time constant that Java copies
 * into the code that reads it. The class is final and cannot be subclassed.
 */
package com.solrevik.button.websocket;

public final class OffersVocabulary {
    public static final String ID = "id";
    public static final String SYS = "sys";
    public static final String TITLE = "title";
    public static final String VIDEO_URL = "video_url";

    /**
     * TYPE has the same value as INSERTION_TYPE, and the same holds for ITEMS with INSERTION_ITEMS
     * and for TITLE with INSERTION_TITLE, so comparing by value cannot tell these pairs apart.
     */
    public static final String TYPE = "type";
    public static final String DESCRIPTION = "description";
    public static final String ICON_URL = "icon_url";
    public static final String HEADER_LOGO_URL = "header_logo_url";
    public static final String PAGE_BG_IMAGE = "page_bg_image";
    /**
     * These keys mix camelCase and snake_case, so a key only matches when its exact spelling and
     * case are kept.
     */
    public static final String PARTNER_ID = "partnerId";
    public static final String PARTNER_OFFER_TYPE = "partnerOfferType";
    public static final String PUBLISH_DATE = "publish_date";
    public static final String VALID_DATE = "valid_date";
    public static final String IS_DAILY = "is_daily_dose";
    public static final String IS_DYNAMIC_PROMO = "is_dynamic_promo";
    public static final String CHANNEL_ID = "channel_id";
    public static final String CREATED_AT = "createdAt";
    public static final String UPDATED_AT = "updatedAt";
    public static final String CONTENT_TYPE = "contentType";
    public static final String ITEMS = "items";
    public static final String FIELDS = "fields";

    /**
     * These values are capitalized, and Java string equality is case-sensitive: LINK is "Link"
     * while LINK_ is "link", so the two never compare equal.
     */
    public static final String QR_CODE = "QRCode";
    public static final String PROMO_CODE = "Promocode";
    public static final String LINK = "Link";
    public static final String EN_US = "en-US";


    public static final String REDEEM_TITLE = "redeem_title";
    public static final String REDEEM_CODE = "redeem_code";
    public static final String REDEEM_URL = "redeem_url";
    public static final String COUNTRY_CODE = "country_code";
    public static final String OFFERS_ACCESS_TOKEN = "offers_access_token";

    public static final String MEDIUM_IMAGE_URL = "medium_image_url";
    public static final String SMALL_IMAGE_URL = "small_image_url";
    public static final String LARGE_IMAGE_URL = "large_image_url";

    public static final String SUBTITLE = "subtitle";
    public static final String TERMS = "terms_conditions";
    /**
     * The trailing underscore keeps this name apart from LINK, whose value differs only in its
     * first letter's case.
     */
    public static final String LINK_ = "link";
    public static final String BUTTON_TEXT = "button_text";
    public static final String IS_FOLLOW = "is_follow";


    public static final String MY_CHANNELS = "mychannels";

    public static final String CONTENT = "content";
    public static final String TEXT = "text";


    public static final String INSERTION = "insertion";
    public static final String INSERTION_TYPE = "type";
    public static final String INSERTION_ITEMS = "items";
    public static final String INSERTION_TITLE = "title";
    public static final String INSERTION_DURATION = "duration";
    public static final String INSERTION_PREVIEW_URL = "preview";
    /**
     * The dot is part of each value, so "album.title" is one string holding a literal dot, not two
     * separate keys.
     */
    public static final String INSERTION_ALBUM_TITLE = "album.title";
    public static final String INSERTION_ALBUM_COVER = "album.cover_medium";
    public static final String INSERTION_ARTIST_NAME = "artist.name";
}
