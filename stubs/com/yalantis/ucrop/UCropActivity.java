/*
 * Stand-in for uCrop's crop screen (com.yalantis:ucrop; see UCrop for why the served version is not
 * used). Written from the project's callers. Declare it in the manifest:
 * <activity android:name="com.yalantis.ucrop.UCropActivity"/>
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the source image; the done button crops it to the asked aspect ratio (the largest centred
 * part that has it), scales it down to the maximum size, writes it to the destination in the asked
 * format and returns RESULT_OK with the destination (and the caption, when one was offered).
 * Failures return {@link UCrop#RESULT_ERROR}.
 */
public class UCropActivity extends Activity {
    private static final int QUALITY = 90;
    private static final int PREVIEW_SIZE = 1024;

    private EditText mCaption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        final ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap preview = decode(input, PREVIEW_SIZE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(preview);
                        }
                    });
                } catch (IOException e) {
                    // no preview: the crop reports the error
                }
            }
        }, "UCropPreview").start();
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        if (intent.getBooleanExtra(UCrop.Options.EXTRA_SHOW_CAPTION, false)) {
            mCaption = new EditText(this);
            root.addView(mCaption, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        final Button done = new Button(this);
        done.setText(intent.getIntExtra(UCrop.EXTRA_DONE_TEXT, android.R.string.ok));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done.setEnabled(false);
                crop();
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /**
     * Crops the moment done is pressed, with no way to move, zoom or rotate the image inside a
     * frame. uCrop's own screen offers those gestures before cropping.
     */
    private void crop() {
        final Intent request = getIntent();
        final String caption = mCaption != null ? mCaption.getText().toString() : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent();
                int resultCode;
                try {
                    Uri output = cropInto(request);
                    // Only the destination uri, plus the caption when one was offered, goes back.
                    // uCrop's own result also carries the crop's aspect ratio, its size in pixels
                    // and its offset in the source image, and this stub leaves those out.
                    result.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
                    if (caption != null) {
                        result.putExtra(UCrop.EXTRA_CAPTION, caption);
                    }
                    resultCode = RESULT_OK;
                } catch (IOException | RuntimeException e) {
                    result.putExtra(UCrop.EXTRA_ERROR, e);
                    resultCode = UCrop.RESULT_ERROR;
                }
                final int code = resultCode;
                final Intent data = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(code, data);
                        finish();
                    }
                });
            }
        }, "UCrop").start();
    }

    private Uri cropInto(Intent request) throws IOException {
        Uri input = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Bitmap source = decode(input, 0);
        if (source == null) {
            throw new IOException("Cannot decode " + input);
        }

        Rect crop = new Rect(0, 0, source.getWidth(), source.getHeight());
        float ratioX = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        // When no aspect ratio was asked for, the whole image is kept. uCrop's own screen instead
        // lets the user choose the crop.
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            int width = source.getWidth();
            int height = Math.round(width / ratio);
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = Math.round(height * ratio);
            }
            int left = (source.getWidth() - width) / 2;
            int top = (source.getHeight() - height) / 2;
            crop.set(left, top, left + width, top + height);
        }

        float scale = 1f;
        int maxX = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxX > 0 && maxY > 0) {
            scale = Math.min(1f, Math.min((float) maxX / crop.width(), (float) maxY / crop.height()));
        }
        Bitmap cropped = Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(crop.width() * scale)),
                    Math.max(1, Math.round(crop.height() * scale)), true);
        }

        String formatName = request.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        Bitmap.CompressFormat format = formatName != null
                ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
        OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output);
        if (out == null) {
            throw new IOException("Cannot write " + output);
        }
        try {
            if (!cropped.compress(format, QUALITY, out)) {
                throw new IOException("Cannot encode the cropped image");
            }
        } finally {
            out.close();
        }
        return output;
    }

    /**
     * The image, halved while it is larger than maxSize (0: full size).
     */
    private Bitmap decode(Uri input, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSize > 0) {
            options.inJustDecodeBounds = true;
            decode(input, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= maxSize
                    || options.outHeight / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
        }
        return decode(input, options);
    }

    private Bitmap decode(Uri input, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(input);
        if (in == null) {
            throw new IOException("Cannot read " + input);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
