/*
 * Loads an avatar image from a URL into an ImageView with Glide and shows a placeholder drawable
 * until the image arrives. The overloads that take a username, with an optional text-size percent,
 * build an AvatarPlaceholder and pass it to the methods that take a placeholder. Every public
 * entry point therefore ends in one of two Glide request chains: a plain fit-center load, or the
 * same load with a circular crop. Each request is started from the view's own context.
 */
package ru.brivarix.feed_sdk.utils.Graphics;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import ru.brivarix.feed_sdk.presentation.widget.avatar.AvatarPlaceholder;

public class AvatarLoader {
    public static void loadImage(@NonNull ImageView avatarView, String avatarUrl, String username) {
        loadImage(avatarView, new AvatarPlaceholder(username), avatarUrl);
    }

    public static void loadImage(@NonNull ImageView avatarView, String avatarUrl, String username, int textSizePercent) {
        loadImage(avatarView, new AvatarPlaceholder(username, textSizePercent), avatarUrl);
    }

    /**
     * Fit-center scales the image to fit inside the view while keeping its aspect ratio, and
     * cross-fade animates from the placeholder to the loaded result.
     */
    public static void loadImage(@NonNull ImageView avatarView, @NonNull AvatarPlaceholder avatarPlaceholder, @NonNull String avatarUrl) {
        Glide.with(avatarView.getContext())
                .load(avatarUrl)
                .crossFade()
                .placeholder(avatarPlaceholder)
                .fitCenter()
                .into(avatarView);
    }

    public static void loadImageCircle(@NonNull ImageView avatarView, String avatarUrl, String username) {
        loadImageCircle(avatarView, new AvatarPlaceholder(username), avatarUrl);
    }

    public static void loadImageCircle(@NonNull ImageView avatarView, String avatarUrl, String username, int textSizePercent) {
        loadImageCircle(avatarView, new AvatarPlaceholder(username, textSizePercent), avatarUrl);
    }

    /**
     * Delegates to loadImageCircleWithDrawable, which accepts the placeholder as a plain Drawable.
     */
    public static void loadImageCircle(@NonNull ImageView avatarView, @NonNull AvatarPlaceholder avatarPlaceholder, @NonNull String avatarUrl) {
        loadImageCircleWithDrawable(avatarView, avatarPlaceholder, avatarUrl);
    }

    /**
     * The resource is resolved with a null theme, so theme attributes inside the drawable are not
     * applied. If the lookup yields null, no request is started and the view keeps whatever it
     * showed before.
     */
    public static void loadImageCircle(@NonNull ImageView avatarView, @DrawableRes int placeholderRes, @NonNull String avatarUrl) {
        Drawable dr = ResourcesCompat.getDrawable(avatarView.getContext().getResources(), placeholderRes, null);
        if (dr != null) {
            loadImageCircleWithDrawable(avatarView, dr, avatarUrl);
        }
    }

    /**
     * Runs the same chain as loadImage plus a CircleTransform, a BitmapTransformation applied to
     * the decoded bitmap, so the placeholder itself is not cropped to a circle.
     */
    public static void loadImageCircleWithDrawable(@NonNull ImageView avatarView, @NonNull Drawable avatarPlaceholder, @NonNull String avatarUrl) {
        Glide.with(avatarView.getContext())
                .load(avatarUrl)
                .crossFade()
                .placeholder(avatarPlaceholder)
                .fitCenter()
                .transform(new BitmapTransformation[]{new CircleTransform(avatarView.getContext())})
                .into(avatarView);
    }
}
