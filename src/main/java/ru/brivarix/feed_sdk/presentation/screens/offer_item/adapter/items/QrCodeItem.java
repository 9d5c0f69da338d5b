package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

/**
 * Row of a promo code shown as a QR code, with the title and description of the first extra parameter.
 */
public class QrCodeItem extends OfferDetailsItem {

    private final String code;
    private final String type;
    private final String title;
    private final String description;
    private final boolean typeWithoutTitle;

    public QrCodeItem(String code, String type, String title, String description, boolean typeWithoutTitle) {
        this.code = code;
        this.type = type;
        this.title = title;
        this.description = description;
        this.typeWithoutTitle = typeWithoutTitle;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isTypeWithoutTitle() {
        return typeWithoutTitle;
    }

    private static final String TYPE_DYNAMIC_QR = "dynamicQr";

    /**
     * A dynamic QR code is the code text to encode; any other holds the url of a QR image.
     */
    public boolean isDynamicQr() {
        return TYPE_DYNAMIC_QR.equals(type);
    }

}
