/*
 * Describes the action control of an offer: its label, colours, target url, package id, alias,
 * campaign id, an optional external promo code, and flags for the kind of link and its state.
 * Values are stored through setters. The only derived value is getRedirectType, which maps the
 * type string through RedirectType each time it is called. The link-kind flags and the two
 * type-link strings are held as given, and nothing in this class checks them against each other or
 * against type.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.model;

import java.io.Serializable;

public class RedirectViewModel implements Serializable {

    private String btnColor;
    private String textColor;
    private String url;
    private String campaignId;
    private String typeLink;
    /**
     * Held apart from typeLink; no fallback from one to the other is made here.
     */
    private String typeLinkAndroid;
    private String packageId;
    private String alias;
    private String text;
    /**
     * Feeds getRedirectType: only the exact string "link" selects LINK, and any other value, null
     * included, selects BTN.
     */
    private String type;
    /**
     * Null until setExternalPromoCodeViewModel is called.
     */
    private ExternalPromoCodeViewModel externalPromoCodeViewModel;
    /**
     * Each of these flags is an independent primitive defaulting to false. Several can be true
     * together, and isLink or isButton isn't derived from type.
     */
    private boolean isDeepLink;
    private boolean isDynamicDeepLink;
    private boolean isDynamicExternalLink;
    private boolean isExternalLink;
    private boolean isInviteLink;
    private boolean isSwitch;
    private boolean isLink;
    private boolean isButton;
    private boolean isActive;
    private boolean hasFixedPosition;
    /**
     * Separate from RedirectType.hasBackgroundColor: hasBackgroundColor() returns what was set,
     * while getRedirectType().hasBackgroundColor() follows type, so the two can disagree, for
     * example true here with type "link".
     */
    private boolean hasBackgroundColor;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(String btnColor) {
        this.btnColor = btnColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTypeLink() {
        return typeLink;
    }

    public void setTypeLink(String typeLink) {
        this.typeLink = typeLink;
    }

    public String getTypeLinkAndroid() {
        return typeLinkAndroid;
    }

    public void setTypeLinkAndroid(String typeLinkAndroid) {
        this.typeLinkAndroid = typeLinkAndroid;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public ExternalPromoCodeViewModel getExternalPromoCodeViewModel() {
        return externalPromoCodeViewModel;
    }

    public void setExternalPromoCodeViewModel(ExternalPromoCodeViewModel externalPromoCodeViewModel) {
        this.externalPromoCodeViewModel = externalPromoCodeViewModel;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Resolved on every call rather than stored, so changing type through setType changes the
     * result at once. Type "link" returns LINK, while "button" or any unknown value returns BTN.
     */
    public RedirectType getRedirectType() {
        return RedirectType.resolveRedirectType(getType());
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean hasFixedPosition() {
        return hasFixedPosition;
    }

    public void setHasFixedPosition(boolean hasFixedPosition) {
        this.hasFixedPosition = hasFixedPosition;
    }

    public boolean isDeepLink() {
        return isDeepLink;
    }

    public void setDeepLink(boolean deepLink) {
        isDeepLink = deepLink;
    }

    public boolean isDynamicDeepLink() {
        return isDynamicDeepLink;
    }

    public void setDynamicDeepLink(boolean dynamicDeepLink) {
        isDynamicDeepLink = dynamicDeepLink;
    }

    public boolean isDynamicExternalLink() {
        return isDynamicExternalLink;
    }

    public void setDynamicExternalLink(boolean dynamicExternalLink) {
        isDynamicExternalLink = dynamicExternalLink;
    }

    public boolean isExternalLink() {
        return isExternalLink;
    }

    public void setExternalLink(boolean externalLink) {
        isExternalLink = externalLink;
    }

    public boolean isInviteLink() {
        return isInviteLink;
    }

    public void setInviteLink(boolean inviteLink) {
        isInviteLink = inviteLink;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public void setSwitch(boolean aSwitch) {
        isSwitch = aSwitch;
    }

    public boolean isLink() {
        return isLink;
    }

    public void setLink(boolean link) {
        isLink = link;
    }

    public boolean isButton() {
        return isButton;
    }

    public void setButton(boolean button) {
        isButton = button;
    }

    public boolean hasBackgroundColor() {
        return hasBackgroundColor;
    }

    public void setHasBackgroundColor(boolean hasBackgroundColor) {
        this.hasBackgroundColor = hasBackgroundColor;
    }
}
