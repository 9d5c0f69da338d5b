/*
 * Stand-in for uCrop's UCrop (com.yalantis:ucrop). The registry serves ucrop 2.2.0, but the project
 * calls a variant of it (withDoneText, a caption, an oval dimmed layer, start with an activity and a
 * fragment) that no served version has. Written from the project's callers; the cropping is done by
 * {@link UCropActivity}.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

/**
 * Builds the request that opens {@link UCropActivity} on a source image; the cropped image is
 * written to the destination uri, which {@link #getOutput(Intent)} reads back from the result.
 */
public class UCrop {
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_CAPTION = "com.yalantis.ucrop.Caption";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";
    static final String EXTRA_DONE_TEXT = "com.yalantis.ucrop.DoneText";

    private final Bundle mExtras = new Bundle();

    private UCrop(@NonNull Uri source, @NonNull Uri destination) {
        mExtras.putParcelable(EXTRA_INPUT_URI, source);
        mExtras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(@NonNull Uri source, @NonNull Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * Crops to this width to height ratio, the largest centred part of the image that has it.
     */
    public UCrop withAspectRatio(float x, float y) {
        mExtras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        mExtras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /**
     * The result is scaled down to fit these sizes in pixels.
     */
    public UCrop withMaxResultSize(int width, int height) {
        mExtras.putInt(EXTRA_MAX_SIZE_X, width);
        mExtras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(@NonNull Options options) {
        mExtras.putAll(options.getOptionBundle());
        return this;
    }

    /**
     * The label of the button that finishes the crop.
     */
    public UCrop withDoneText(@StringRes int doneText) {
        mExtras.putInt(EXTRA_DONE_TEXT, doneText);
        return this;
    }

    public Intent getIntent(@NonNull Context context) {
        return new Intent(context, UCropActivity.class).putExtras(mExtras);
    }

    public void start(@NonNull Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    /**
     * The fragment receives the result.
     */
    public void start(@NonNull Context context, @NonNull Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(context), requestCode);
    }

    /**
     * The uri of the cropped image, from a successful result.
     */
    @Nullable
    public static Uri getOutput(@NonNull Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * The caption typed on the crop screen, or null when it showed none.
     */
    @Nullable
    public static String getCaption(@NonNull Intent intent) {
        return intent.getStringExtra(EXTRA_CAPTION);
    }

    public static class Options {
        static final String EXTRA_COMPRESSION_FORMAT_NAME = "com.yalantis.ucrop.CompressionFormatName";
        static final String EXTRA_SHOW_CAPTION = "com.yalantis.ucrop.ShowCaption";
        static final String EXTRA_OVAL_DIMMED_LAYER = "com.yalantis.ucrop.OvalDimmedLayer";

        private final Bundle mOptionBundle = new Bundle();

        public Options() {
        }

        @NonNull
        public Bundle getOptionBundle() {
            return mOptionBundle;
        }

        public void setCompressionFormat(@NonNull Bitmap.CompressFormat format) {
            mOptionBundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name());
        }

        /**
         * Whether the crop screen offers a caption field.
         */
        public void setShowCaption(boolean showCaption) {
            mOptionBundle.putBoolean(EXTRA_SHOW_CAPTION, showCaption);
        }

        /**
         * Whether the crop frame is shown as an oval (for round avatars).
         */
        public void setOvalDimmedLayer(boolean isOval) {
            mOptionBundle.putBoolean(EXTRA_OVAL_DIMMED_LAYER, isOval);
        }
    }
}
