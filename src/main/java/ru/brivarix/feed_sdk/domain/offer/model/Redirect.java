/*
 * Describes an offer's action control: its kind (type), how its link is handled (typeLink), its
 * button and text colors, its target url and campaign or promo details. The setters for type,
 * typeLink, btnColor and textColor ignore null or empty input, so those four fields keep their
 * defaults unless given a real value. The is… predicates compare a field against the fixed
 * constants with TextUtils.equals.
 */
package ru.brivarix.feed_sdk.domain.offer.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Redirect implements Serializable {

    /**
     * The three values for type, checked by isSwitch, isLink and isButton.
     */
    private static final String TYPE_SWITCH = "switch";
    private static final String TYPE_LINK = "link";
    private static final String TYPE_BUTTON = "button";
    /**
     * The five values for typeLink, each checked by one link predicate.
     */
    private static final String TYPE_LINK_DL = "dl";
    private static final String TYPE_LINK_DYNAMIC_DL = "dynamicDl";
    private static final String TYPE_LINK_EXT_URL = "extUrl";
    private static final String TYPE_LINK_DYNAMIC_EXT_URL = "dynamicExtUrl";
    private static final String TYPE_LINK_INVITE = "invite";

    /**
     * Starts equal to DEFAULT_TYPE. Because setType ignores empty input, type stays non-null for
     * the object's life.
     */
    private String type = "button";
    private String btnColor = "#ffcb24";
    private String textColor = "#3a3a3a";
    private String url;
    private String text;
    private String campaignId;
    private String packageId;
    private String alias;
    private ExternalPromoCode externalPromoCode;
    /**
     * Starts as "extUrl", so isExternalLink() is true for a Redirect whose typeLink is never set.
     */
    private String typeLink = "extUrl";
    /**
     * Stored as given; no predicate here reads it.
     */
    private String typeLinkAndroid;
    private boolean isActive = true;
    private boolean hasBackgroundColor;
    private boolean isHaveFixedPosition;

    private static final String DEFAULT_TYPE = "button";
    private static final String DEFAULT_BUTTON_COLOR = "#ffcb24";
    private static final String DEFAULT_TEXT_COLOR = "#3a3a3a";
    private static final String DEFAULT_TYPE_LINK = "extUrl";

    public String getTypeLink() {
        return typeLink;
    }

    /**
     * A null or "" argument leaves the current value. For example, setTypeLink(null) keeps
     * "extUrl".
     */
    public void setTypeLink(String typeLink) {
        if(!TextUtils.isEmpty(typeLink)) this.typeLink = typeLink;
    }

    public String getTypeLinkAndroid() {
        return typeLinkAndroid;
    }

    public void setTypeLinkAndroid(String typeLinkAndroid) {
        this.typeLinkAndroid = typeLinkAndroid;
    }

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

    /**
     * Same guard as setTypeLink: an empty type keeps "button", so isButton() stays true.
     */
    public void setType(String type) {
        if(!TextUtils.isEmpty(type)) this.type = type;
    }

    public String getBtnColor() {
        return btnColor;
    }

    /**
     * The color setters keep the initial hex strings when given null or "".
     */
    public void setBtnColor(String btnColor) {
        if(!TextUtils.isEmpty(btnColor)) this.btnColor = btnColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        if(!TextUtils.isEmpty(textColor)) this.textColor = textColor;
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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public ExternalPromoCode getExternalPromoCode() {
        return externalPromoCode;
    }

    public void setExternalPromoCode(ExternalPromoCode externalPromoCode) {
        this.externalPromoCode = externalPromoCode;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isHaveFixedPosition() {
        return isHaveFixedPosition;
    }

    public void setHaveFixedPosition(boolean haveFixedPosition) {
        isHaveFixedPosition = haveFixedPosition;
    }

    /**
     * Only one link predicate can be true at a time, since the constants differ. An unknown
     * typeLink makes all five false.
     */
    public boolean isDeepLink() {
        return TextUtils.equals(typeLink, TYPE_LINK_DL);
    }

    public boolean isDynamicDeepLink() {
        return TextUtils.equals(typeLink, TYPE_LINK_DYNAMIC_DL);
    }

    public boolean isDynamicExternalLink() {
        return TextUtils.equals(typeLink, TYPE_LINK_DYNAMIC_EXT_URL);
    }

    public boolean isExternalLink() {
        return TextUtils.equals(typeLink, TYPE_LINK_EXT_URL);
    }

    public boolean isInviteLink() {
        return TextUtils.equals(typeLink, TYPE_LINK_INVITE);
    }

    /**
     * These three compare type, not typeLink.
     */
    public boolean isSwitch() {
        return TextUtils.equals(type, TYPE_SWITCH);
    }

    public boolean isLink() {
        return TextUtils.equals(type, TYPE_LINK);
    }

    public boolean isButton() {
        return TextUtils.equals(type, TYPE_BUTTON);
    }

    /**
     * Computed from type rather than from the hasBackgroundColor field, so it always gives the
     * same answer as isButton(). Calling equals is safe because type cannot become null through
     * setType.
     */
    public boolean hasBackgroundColor() {
        return type.equals(TYPE_BUTTON);
    }
}
