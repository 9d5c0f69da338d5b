/*
 * Immutable row model for the invite button in the offer details list. The constructor fixes all
 * five values, and the getters only read them back, with no defaults or checks.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

/**
 * Row of the invite button: its text, colours, the pressed transparency (an integer resource) and whether it is active.
 */
public class RedirectInviteItem extends OfferDetailsItem {

    private final String text;
    private final String textColor;
    private final String bgColor;
    /**
     * Holds a resource id rather than the transparency value itself, so whoever draws the row has
     * to resolve it through resources.
     */
    private final int transparencyResId;
    private final boolean active;

    /**
     * Stores the arguments exactly as given, with no null checks, so any of the three strings may
     * be null.
     */
    public RedirectInviteItem(String text, String textColor, String bgColor, int transparencyResId, boolean active) {
        this.text = text;
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.transparencyResId = transparencyResId;
        this.active = active;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getTransparencyResId() {
        return transparencyResId;
    }

    public boolean isActive() {
        return active;
    }

}
