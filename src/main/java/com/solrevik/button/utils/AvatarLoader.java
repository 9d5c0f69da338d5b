/*
 * Fills avatar views for contacts and users through Picasso, checking an in-memory bitmap cache
 * first and falling back to drawn letter avatars. The entry points choose a source for each
 * contact. A contact with no user item uses its phone contact photo through a contactId URI. User
 * state 4 uses a bundled support image. A user whose avatar flag is set and who has a FB id uses
 * the FB_URL picture. Anyone else uses a bucket/id URI built by ButtonUriHelper. Default avatars
 * combine the contact's first letter with a color from the avatar_colors array, indexed by a
 * variant from the user's seq hash or the phone contact id. The two Paint objects and the lazily
 * loaded color array are static and shared by every call.
 */
package com.solrevik.button.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.solrevik.button.R;
import com.solrevik.button.cache.LruCacheImpl;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.widget.TriangleImageView;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solvarel.components.widget.LetterDrawable;
import com.solvarel.media.MediaBucketProvider;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;

import org.jetbrains.annotations.NotNull;

public final class AvatarLoader {

    /**
     * The value -1 suppresses any placeholder, a positive value is a drawable resource, and 0
     * leaves the request's placeholder untouched.
     */
    private final static int NO_PLACEHOLDER = -1;

    /**
     * One %s is filled with the id, and a 200 by 200 picture is requested.
     */
    private final static String FB_URL = "https://graph.facebook.com/%s/picture?width=200&height=200";
    /**
     * getDefaultAvatar reuses both paints and overwrites their color, size and typeface on every
     * call.
     */
    private final static Paint avatarBgPaint = new Paint();
    private final static Paint textPaint = new Paint();

    /**
     * Filled on first use and then kept for the life of the process.
     */
    private static int[] sBgColors;

    static {
        avatarBgPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
    }

    private AvatarLoader() {
    }

    public static void load(Context context, Picasso picasso, String bucket, String id, ImageViewTarget target,
                            @DrawableRes int placeholderId) {
        // Passing -1 for width and height means no resize is applied.
        load(context, picasso, bucket, id, target, placeholderId, -1, -1);
    }

    public static void load(Context context, Picasso picasso, String bucket, String id, ImageViewTarget target,
                            @DrawableRes int placeholderId, int width, int height) {
        // An empty id or the ".predefined." bucket never reaches the network; the target's failure
        // callback gets the placeholder drawable, or null when there is no positive resource.
        if (TextUtils.isEmpty(id) || android.text.TextUtils.equals(bucket, ".predefined.")) {
            if (placeholderId > 0) {
                target.getImageView().setImageResource(placeholderId);
            }
            target.onBitmapFailed(placeholderId <= 0 ? null : ContextCompat.getDrawable(context, placeholderId));
        } else {
            // The lookup key is the bare id, not the bucket. A hit is cropped to a centered square
            // and set directly, so the target's own callbacks are not called.
            Bitmap avatar = getFromCache(context, id);
            if (avatar != null) {
                target.getImageView().setImageBitmap(ImageUtils.cropCenterSquare(avatar));
            } else {
                RequestCreator requestCreator = prepareRequestCreator(picasso, bucket, id, placeholderId);
                // The image is resized and center-cropped only when both sizes are positive;
                // otherwise Picasso loads the image at its own size.
                if (width > 0 && height > 0) {
                    requestCreator
                            .resize(width, height)
                            .centerCrop();
                }
                requestCreator.into(target);
            }
        }
    }

    public static void loadForTarget(Context context, Picasso picasso, String avatarBucket, String avatarId, Target target, Drawable placeholderDrawable) {
        if (TextUtils.isEmpty(avatarId)) {
            target.onBitmapFailed(placeholderDrawable);
        } else {
            // getCachedAvatar looks up id + "_preview", a different key from the bare id used by
            // the load methods.
            Bitmap avatar = getCachedAvatar(context, avatarBucket, avatarId);
            if (avatar != null) {
                // A cache hit is delivered synchronously, with the load source reported as MEMORY.
                target.onBitmapLoaded(avatar, Picasso.LoadedFrom.MEMORY);
            } else {
                prepareRequestCreator(picasso, avatarBucket, avatarId, placeholderDrawable).into(target);
            }
        }
    }

    /**
     * Contacts without a user item, or without a usable avatar id, get a letter drawable
     * immediately. The postfix is appended before both the cache lookup and the URI. For example,
     * id "abc" with postfix "_s" requests "abc_s" and checks the cache key "abc_s_preview".
     */
    public static void loadForTarget(Context context, Picasso picasso, CombinedContact contact, String cachePostfix, ImageViewTarget target, @DrawableRes int defaultResId) {
        final UserItem userItem = contact.getUserItem();
        if (userItem == null) {
            target.getImageView().setImageDrawable(getLetterDrawable(context, contact));
        } else {
            String avatarId = userItem.getExtAvatarId();
            if (!TextUtils.isEmpty(avatarId) && !".predefined.".equals(userItem.getAvatarBucket())) {
                if (cachePostfix != null) {
                    avatarId += cachePostfix;
                }
                String avatarBucket = userItem.getAvatarBucket();

                Bitmap avatar = getCachedAvatar(context, avatarBucket, avatarId);
                if (avatar != null) {
                    target.onBitmapLoaded(avatar, Picasso.LoadedFrom.MEMORY);
                } else {
                    prepareRequestCreator(picasso, avatarBucket, avatarId, defaultResId).into(target);
                }
            } else {
                target.getImageView().setImageDrawable(getLetterDrawable(context, contact));
            }
        }
    }

    public static void load(Context context, Picasso picasso, String bucket, String id, ImageView target,
                            @DrawableRes int placeholderId) {
        load(context, picasso, bucket, id, target, placeholderId, null);
    }

    public static void load(Context context, Picasso picasso, String bucket, String id, ImageView target,
                            @DrawableRes int placeholderId, Callback callback) {
        // In this branch the callback, if present, always hears onError, even when a placeholder
        // was set.
        if (TextUtils.isEmpty(id) || android.text.TextUtils.equals(bucket, ".predefined.")) {
            if (placeholderId > 0) {
                target.setImageResource(placeholderId);
            }
            if (callback != null) {
                callback.onError();
            }
        } else {
            // Clears any letter left on a UserAvatar before a real image is shown.
            resetAvatarView(target);
            Bitmap avatar = getFromCache(context, id);
            if (avatar != null) {
                target.setImageBitmap(avatar);
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                // Picasso calls the callback for network loads; the cache-hit branch above calls
                // onSuccess itself.
                prepareRequestCreator(picasso, bucket, id, placeholderId).into(target, callback);
            }
        }
    }

    private static RequestCreator prepareRequestCreator(Picasso picasso, String bucketId, String avatarId, @DrawableRes
            int placeholderId) {
        // An empty bucket falls back to the bucket from MediaBucketProvider.
        final String realBucketId =
                TextUtils.isEmpty(bucketId) ? MediaBucketProvider.getMediaBucket() : bucketId;
        Uri imgUri = ButtonUriHelper.createUri(realBucketId, avatarId);
        RequestCreator requestCreator = picasso.load(imgUri);
        // With 0, neither branch runs and the placeholder is left untouched.
        if (placeholderId == NO_PLACEHOLDER) {
            requestCreator.noPlaceholder();
        } else if (placeholderId > 0) {
            requestCreator.placeholder(placeholderId);
        }
        return requestCreator;
    }

    private static RequestCreator prepareRequestCreator(Picasso picasso, String bucketId, String avatarId, Drawable
            placeholderDrawable) {
        final String realBucketId =
                TextUtils.isEmpty(bucketId) ? MediaBucketProvider.getMediaBucket() : bucketId;
        Uri imgUri = ButtonUriHelper.createUri(realBucketId, avatarId);
        RequestCreator requestCreator = picasso.load(imgUri);
        // A null drawable means no placeholder; any other drawable is shown while the image loads.
        if (placeholderDrawable == null) {
            requestCreator.noPlaceholder();
        } else {
            requestCreator.placeholder(placeholderDrawable);
        }
        return requestCreator;
    }

    public static void loadFbAvatar(Context context, String fbId, ImageView target, Callback callback) {
        Picasso.with(context).load(String.format(FB_URL, fbId)).into(target, callback);
    }

    public static void loadAvatar(Context context, ImageView avatarView, Picasso picasso, CombinedContact contact, String
            cachePostfix) {
        loadAvatar(context, avatarView, picasso, contact, cachePostfix, null);
    }

    public static void loadAvatar(Context context, final ImageView avatarView, Picasso picasso, final CombinedContact contact, final String cachePostfix
            , @ColorRes int overrideDefBg) {
        loadAvatar(context, avatarView, picasso, contact, cachePostfix, null, overrideDefBg);
    }

    public static void loadSelfAvatar(Context context, final ImageView avatarView, final View avatarEmptyView, Picasso picasso, final CombinedContact contact, final String
            cachePostfix, final Callback callback) {
        UserItem userItem = contact.getUserItem();
        // The empty view is shown when the avatar flag is not true and no avatar id exists, or
        // when the bucket is ".predefined."; otherwise the normal loadAvatar path runs.
        if ((Values.notTrue(userItem.getUseFacebookAvatar()) && userItem.getExtAvatarId() == null)
                || ".predefined.".equals(userItem.getAvatarBucket())) {
            avatarEmptyView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            if (callback != null) {
                callback.onError();
            }
        } else {
            avatarEmptyView.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
            loadAvatar(context, avatarView, picasso, contact, cachePostfix, callback);
        }
    }

    /**
     * The branches are checked in order: no user item, support user (state 4), the FB picture,
     * then the bucket image, and finally the default letter avatar.
     */
    public static void loadAvatar(Context context, final ImageView avatarView, Picasso picasso, final CombinedContact contact, final String
            cachePostfix, final Callback callback,  @ColorRes int overrideDefBg) {
        final UserItem userItem = contact.getUserItem();
        if (userItem == null) {
            // not connected to an app user
            loadInternalAvatar(picasso, avatarView, overrideDefBg, contact, callback);
        } else if (Values.equal(userItem.getUserState(), 4)) { // Support chat
            avatarView.setImageResource(R.drawable.support_avatar);
        } else {
            final String fbId = userItem.getFbId();
            final boolean loadFBAvatar;

            // Both a non-empty FB id and a true avatar flag are required; otherwise the bucket
            // avatar path is taken.
            if (!TextUtils.isEmpty(fbId) && Values.isTrue(userItem.getUseFacebookAvatar())) {
                loadFBAvatar = true;
            } else {
                loadFBAvatar = false;
            }
            if (loadFBAvatar) {
                loadFbAvatar(context, fbId, avatarView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Clears the letter so it does not stay over the loaded picture.
                        resetAvatarView(avatarView);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError() {
                        setDefaultAvatar(avatarView, contact);
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
            } else {
                String avatarId = userItem.getExtAvatarId();
                if (!TextUtils.isEmpty(avatarId) && !".predefined.".equals(userItem.getAvatarBucket())) {
                    if (cachePostfix != null) {
                        avatarId += cachePostfix;
                    }
                    String avatarBucket = userItem.getAvatarBucket();
                    // A placeholder of 0 means the request's placeholder is not changed.
                    load(context, picasso, avatarBucket, avatarId, avatarView, 0, callback);
                } else {
                    setDefaultAvatar(avatarView, contact, overrideDefBg);
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        }
    }

    public static void loadAvatar(Context context, final ImageView avatarView, Picasso picasso, final CombinedContact contact, final String
            cachePostfix, final Callback callback) {
        loadAvatar(context, avatarView, picasso, contact, cachePostfix, callback, 0);
    }

    public static void loadInternalAvatar(Picasso picasso, final ImageView view, @ColorRes final int defBg, final CombinedContact contact, final Callback callback) {
        // The default avatar is drawn first, so the letter shows while the phone photo loads and
        // stays if loading fails.
        setDefaultAvatar(view, contact, defBg);
        InternalContact internalContact = contact.getInternalContact();
        // Without an internal contact, nothing is loaded and the callback is never called.
        if (internalContact != null) {
            picasso.load("contactId://" + internalContact.getPhoneContactId())
                    .into(view, new Callback() {

                        @Override
                        public void onSuccess() {
                            resetAvatarView(view);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError() {
                            setDefaultAvatar(view, contact, defBg);
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
        }
    }

    private static Bitmap getCachedAvatar(Context context, String avatarBucket, String id) {
        LruCacheImpl mem = LruCacheImpl.getInstance(context);
        // Returns null when there is no cache instance or when the bucket is ".predefined.".
        if (mem != null && !TextUtils.equals(avatarBucket, ".predefined.")) {
            return mem.getBitmap(id + "_preview");
        } else {
            return null;
        }
    }

    private static Bitmap getFromCache(Context context, String avatarId) {
        LruCacheImpl lruCache = LruCacheImpl.getInstance(context);
        if (lruCache == null) {
            return null;
        }
        return lruCache.getBitmapFromMemCache(avatarId);
    }

    private static Drawable getAvatarBg(int colorRes, int w, int h) {
        // The first argument is passed to ColorDrawable as a color value. Bounds are set only when
        // both sizes are positive.
        Drawable dr = new ColorDrawable(colorRes);
        if (w > 0 && h > 0) {
            dr.setBounds(0, 0, w, h);
        }
        return dr;
    }

    public static void setDefaultAvatar(final ImageView view, CombinedContact contact) {
        setDefaultAvatar(view, contact, 0);
    }

    public static void setDefaultAvatar(final ImageView view, CombinedContact contact, @ColorRes int overrideDefBg) {
        final String firstLetter = getFirstLetter(contact);
        // A flat single-color background with the override or grey color is used only for a
        // UserAvatar whose contact has no user item; every other case takes the variant-colored
        // path.
        if (contact.getUserItem() != null || !(view instanceof UserAvatar)) {
            // setDefaultAvatar rounded background
            setDefaultAvatar(view, firstLetter, getVariant(contact));
        } else {
            // set colour background
            int defBg = overrideDefBg != 0 ? overrideDefBg : R.color.grey_avatar_bg;
            @ColorInt int color = ContextCompat.getColor(view.getContext(), defBg);
            setDefaultAvatarWithColorBG((UserAvatar)view, firstLetter, color);
        }
    }

    /**
     * The variant is the user's seq hashCode, the phone contact id cut to int, or 0. Taking the
     * absolute value keeps it usable as a non-negative index before the modulo in
     * getAvatarColorFromList.
     */
    private static int getVariant(CombinedContact contact) {
        int variant = 0;
        if (contact == null) {
            variant = 0;
        } else {
            final UserItem userItem = contact.getUserItem();
            if (userItem != null) {
                variant = userItem.getSeq().hashCode();
            } else {
                InternalContact internalContact = contact.getInternalContact();
                if (internalContact != null) {
                    Long id = internalContact.getPhoneContactId();
                    variant = id == null ? 0 : id.intValue();
                }
            }
        }
        return Math.abs(variant);
    }

    /**
     * A view that is neither a UserAvatar nor a TriangleImageView is left unchanged.
     */
    private static void setDefaultAvatar(ImageView view, String firstLetter, int variant) {
        if (view instanceof UserAvatar) {
            setDefaultAvatar((UserAvatar) view, firstLetter, variant);
        } else if (view instanceof TriangleImageView) {
            setDefaultAvatar((TriangleImageView) view, firstLetter, variant);
        }
    }

    private static void setDefaultAvatarWithColorBG(final UserAvatar userAvatar, String firstLetter, @ColorInt int color) {
        int w = userAvatar.getWidth();
        int h = userAvatar.getHeight();
        if (w <= 0 || h <= 0) {
            // view not measured yet, fall back to layout params
            final ViewGroup.LayoutParams layoutParams = userAvatar.getLayoutParams();
            // Layout params can be non-positive, such as -1 for MATCH_PARENT; in that case no
            // bounds are set on the drawable.
            w = layoutParams.width;
            h = layoutParams.height;
        }

        Drawable greyDrawable = new ColorDrawable(color);
        if (w > 0 && h > 0) {
            greyDrawable.setBounds(0, 0, w, h);
        }
        userAvatar.setImageDrawable(greyDrawable);
        userAvatar.setText(firstLetter);
    }

    public static void setDefaultAvatar(final UserAvatar userAvatar, String firstLetter, int variant) {
        int w = userAvatar.getWidth();
        int h = userAvatar.getHeight();
        if (w <= 0 || h <= 0) {
            // view not measured yet, fall back to layout params
            final ViewGroup.LayoutParams layoutParams = userAvatar.getLayoutParams();
            w = layoutParams.width;
            h = layoutParams.height;
        }

        // The absolute value is taken again for callers of this public overload that pass a raw
        // variant.
        int colorIndex = Math.abs(variant);
        int color = getAvatarColorFromList(userAvatar.getContext(), colorIndex);
        userAvatar.setImageDrawable(getAvatarBg(color, w, h));
        userAvatar.setText(firstLetter);
    }

    private static void setDefaultAvatar(TriangleImageView userAvatar, String firstLetter, int variant) {
        final int color = getAvatarColorFromList(userAvatar.getContext(), variant);
        userAvatar.setBackgroundColor(color);
        userAvatar.setText(firstLetter);
        // The image is cleared so the background color shows behind the letter.
        userAvatar.setImageDrawable(null);
    }

    public static Bitmap getDefaultAvatar(Context context, CombinedContact combinedContact, int size) {
        // Builds a square bitmap of size by size and draws a circle of radius size/2 at its
        // center. Contacts with no user item get grey; others get their variant color.
        final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(bitmap);
        if (combinedContact.getUserItem() == null) {
            int defaultBg = ContextCompat.getColor(context, R.color.grey_avatar_bg);
            avatarBgPaint.setColor(defaultBg);
        } else {
            avatarBgPaint.setColor(getAvatarColorFromList(context, getVariant(combinedContact)));
        }
        int center = size / 2;
        c.drawCircle(center, center, center, avatarBgPaint);

        // The font size is half the smaller side; for size 100 it is 50.
        float fontSize = Math.min(c.getWidth(), c.getHeight()) / 2f;
        textPaint.setTextSize(fontSize);
        Typeface robotoLight = TypefaceHelper.getLightTypeface(context);
        textPaint.setTypeface(robotoLight);

        String firstLetter = getFirstLetter(combinedContact);
        int xPos = (c.getWidth() - (int) textPaint.measureText(firstLetter)) / 2;
        // ascent is negative, so subtracting (descent + ascent)/2 from the middle centers the
        // glyphs vertically; x is centered from the measured text width.
        int yPos = (int) ((c.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));
        c.drawText(firstLetter, xPos, yPos, textPaint);
        return bitmap;
    }

    /**
     * Falls back in order: display name, contact first name, then the user item's or internal
     * contact's first name. A null contact or empty name gives a single space.
     */
    private static String getFirstLetter(CombinedContact contact) {
        String firstLetter;
        if (contact == null) {
            firstLetter = " ";
        } else {
            String display = contact.getDisplayName();
            if (display == null) {
                display = contact.getFirstName();
                if (display == null) {
                    final UserItem userItem = contact.getUserItem();
                    if (userItem != null) {
                        display = contact.getUserItem().getFirstName();
                    } else {
                        InternalContact internalContact = contact.getInternalContact();
                        if (internalContact != null) {
                            display = internalContact.getFirstName();
                        }
                    }
                }
            }
            // Takes only the first character, so the letter keeps its original case.
            firstLetter = Strings.isEmpty(display) ? " " : display.substring(0, 1);
        }
        return firstLetter;
    }

    private static void resetAvatarView(ImageView avatarView) {
        // Only a UserAvatar shows text; other view types need no reset.
        if (avatarView instanceof UserAvatar) {
            ((UserAvatar) avatarView).setText(null);
        }
    }

    @NonNull
    public static LetterDrawable getLetterDrawable(@NotNull Context context, @NotNull CombinedContact combinedContact) {
        Preconditions.checkNotNull(context, "context");
        Preconditions.checkNotNull(combinedContact, "contact");
        // Uses the same variant and first letter as the other default avatars, so the same contact
        // gets the same color and letter everywhere.
        @ColorInt int backgroundColor = AvatarLoader.getAvatarColorFromList(context, AvatarLoader.getVariant(combinedContact));
        return LetterDrawable.builder()
                .text(AvatarLoader.getFirstLetter(combinedContact))
                .fillColor(backgroundColor)
                .build();
    }

    @ColorInt
    private static int getAvatarColorFromList(@NotNull Context context, int colorIndex) {
        if (sBgColors == null) {
            Preconditions.checkNotNull(context, "context");
            sBgColors = context.getResources().getIntArray(R.array.avatar_colors);
        }
        // The modulo wraps any variant into the array. For example, with 8 colors a variant of 13
        // picks index 5.
        return sBgColors[colorIndex % sBgColors.length];
    }

}
