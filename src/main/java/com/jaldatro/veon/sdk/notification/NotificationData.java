/*
 * A value holder that carries one notification's manual id, title, text, image URLs and
 * call-to-action fields from processNotification to buildNotification. All seven values are
 * checked when it is built and no method changes them afterwards, so every getter returns a
 * non-null string. Empty strings are accepted as they are.
 */
package com.jaldatro.veon.sdk.notification;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

import org.jetbrains.annotations.NotNull;

public final class NotificationData {

    private String mIdManuale;
    private String mTitle;
    private String mContent;
    private String mPictureUrl;
    private String mIconUrl;
    private String mCtaAction;
    private String mCtaManualParam;

    /**
     * Each argument goes through checkNotNull with its own label, so a null is rejected before the
     * object exists. processNotification has already checked the same bundle values, so on that
     * path only non-null strings arrive here.
     */
    public NotificationData( @NotNull String idManuale,  @NotNull String title,  @NotNull String content,
                             @NotNull String pictureUrl,  @NotNull String iconUrl,  @NotNull String ctaAction, @NotNull String ctaManualParam) {
        mIdManuale = checkNotNull(idManuale, "id");
        mTitle = checkNotNull(title, "title");
        mContent = checkNotNull(content, "content");
        mPictureUrl = checkNotNull(pictureUrl, "picUrl");
        mIconUrl = checkNotNull(iconUrl, "iconUrl");
        mCtaAction = checkNotNull(ctaAction, "ctaAction");
        mCtaManualParam = checkNotNull(ctaManualParam, "ctaActionParam");
    }

    /**
     * Returns the manual id. buildNotification writes this one value under both KEY_ID and
     * KEY_ID_MANUALE in the tap intent.
     */
    @NotNull
    public String getId() {
        return mIdManuale;
    }

    @NotNull
    public String getContent() {
        return mContent;
    }

    @NotNull
    public String getTitle() {
        return mTitle;
    }

    @NotNull
    public String getPictureUrl() {
        return mPictureUrl;
    }

    @NotNull
    public String getIconUrl() {
        return mIconUrl;
    }

    @NotNull
    public String getCtaAction() {
        return mCtaAction;
    }

    @NotNull
    public String getCtaManualParam() {
        return mCtaManualParam;
    }
}
