/*
 * Maps a redirect type string to how its control is drawn: a background drawable resource, and
 * whether a background colour applies.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.model;

import ru.brivarix.feed_sdk.R;

public enum RedirectType {

    BTN("button", R.drawable.ripple_bg_rounded_solid, true),
    LINK("link", R.drawable.ripple_bg_rounded_stroke, false);

    private String type;
    private int selectorId;
    private boolean hasBackgroundColor;

    RedirectType(String type, int selectorId, boolean hasBackgroundColor) {
        this.type = type;
        this.selectorId = selectorId;
        this.hasBackgroundColor = hasBackgroundColor;
    }

    // Unknown or null types fall back to BTN
    public static RedirectType resolveRedirectType(String redirectType) {
        for (RedirectType r : values()) {
            // Matching is exact and case-sensitive: "link" gives LINK, but "Link" or "LINK" fall
            // through to BTN.
            if (r.type.equals(redirectType)) {
                return r;
            }
        }
        return BTN;
    }

    public int getSelectorId() {
        return selectorId;
    }

    public boolean hasBackgroundColor() {
        return hasBackgroundColor;
    }
}
