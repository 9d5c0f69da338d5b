package com.solrevik.button.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.NameHelper;
import com.solrevik.button.db.model.UserItem;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text helpers of the screens: display names of users and contacts, search highlighting, and the
 * checks of names and e-mails the user types.
 */
public class ButtonTextUtils {

    private static final Pattern HTML_TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>");

    private ButtonTextUtils() {
    }

    /** First and last name of the user, or defaultName when the user or both names are missing. */
    public static String composeUserName(UserItem userItem, String defaultName) {
        String name = NameHelper.combineName(userItem);
        return TextUtils.isEmpty(name) ? defaultName : name;
    }

    /**
     * The contact's display name, else its first and last name, else defaultName.
     */
    public static String composeName(CombinedContact contact, String defaultName) {
        return composeName(new StringBuilder(), contact, defaultName);
    }

    /** As composeName(contact, defaultName), built in the given (cleared) builder. */
    public static String composeName(StringBuilder builder, CombinedContact contact, String defaultName) {
        builder.setLength(0);
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.getDisplayName())) {
                builder.append(contact.getDisplayName());
            } else {
                if (!TextUtils.isEmpty(contact.getFirstName())) {
                    builder.append(contact.getFirstName());
                }
                if (!TextUtils.isEmpty(contact.getLastName())) {
                    if (builder.length() > 0) {
                        builder.append(' ');
                    }
                    builder.append(contact.getLastName());
                }
            }
        }
        return builder.length() == 0 ? defaultName : builder.toString();
    }

    /** The members' names joined by ", ", or defaultName when none has a name. */
    public static String composeGroupName(List<CombinedContact> contacts, String defaultName) {
        StringBuilder builder = new StringBuilder();
        if (contacts != null) {
            for (CombinedContact contact : contacts) {
                String name = composeName(contact, "");
                if (!TextUtils.isEmpty(name)) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(name);
                }
            }
        }
        return builder.length() == 0 ? defaultName : builder.toString();
    }

    /** True when text contains search, ignoring case; an empty search is found everywhere. */
    public static boolean searchFound(String text, String search) {
        if (TextUtils.isEmpty(search)) {
            return true;
        }
        return text != null && text.toLowerCase(Locale.getDefault()).contains(search.toLowerCase(Locale.getDefault()));
    }

    public static void highlightSearch(TextView textView, String text, String search, int color) {
        highlightSearch(textView, text, search, color, false);
    }

    /**
     * Shows text with every occurrence of search (ignoring case) in the given colour. With
     * eachWord, each space-separated word of search is highlighted on its own.
     */
    public static void highlightSearch(TextView textView, String text, String search, int color, boolean eachWord) {
        if (text == null) {
            textView.setText(null);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        if (!TextUtils.isEmpty(search)) {
            String lowerText = text.toLowerCase(Locale.getDefault());
            String[] parts = eachWord ? search.trim().split(" +") : new String[] {search};
            for (String part : parts) {
                String lowerPart = part.toLowerCase(Locale.getDefault());
                if (lowerPart.isEmpty()) {
                    continue;
                }
                int index = lowerText.indexOf(lowerPart);
                while (index >= 0) {
                    spannable.setSpan(new ForegroundColorSpan(color), index, index + lowerPart.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = lowerText.indexOf(lowerPart, index + lowerPart.length());
                }
            }
        }
        textView.setText(spannable);
    }

    /**
     * Largest text size in pixels (at most height) at which one line of the view's font fits in
     * height pixels.
     */
    public static int getTextSize(int height, TextView textView) {
        Paint paint = new Paint(textView.getPaint());
        int size = Math.max(height, 1);
        while (size > 1) {
            paint.setTextSize(size);
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            if (metrics.descent - metrics.ascent <= height) {
                break;
            }
            size--;
        }
        return size;
    }

    public static boolean isAsciiOnly(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 127) {
                return false;
            }
        }
        return true;
    }

    public static boolean isHtml(String text) {
        return text != null && HTML_TAG.matcher(text).find();
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Error text for a typed e-mail, or null when it is empty (not given) or valid. */
    public static String getEmailError(Context context, String email) {
        if (TextUtils.isEmpty(email) || isValidEmail(email.trim())) {
            return null;
        }
        return context.getString(R.string.email_invalid_error);
    }

    /** Error text for a typed name, or null when it is fine; an empty name is an error when required. */
    public static String getNameError(Context context, String name, boolean required) {
        if (name == null || name.trim().isEmpty()) {
            return required ? context.getString(R.string.name_required_error) : null;
        }
        return null;
    }
}
