/*
 * Converts between dp, sp and pixels, formats card numbers, IBANs and expiry dates while the user
 * types, and reads screen size and sets the status bar colour. The unit conversions read the
 * display metrics of the Context they are given, while the screen-size getters read the system
 * metrics. The formatting methods rewrite the Editable they receive in place. formatIbanNumber
 * keeps its last output in a static field that every call shares, so a repeated call on text it
 * has just written changes nothing.
 */
package de.evlabex.paymentsdk.helpers.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import de.evlabex.paymentsdk.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class to handle various ui operations.
 */
public class UIHelper {

    /**
     * Last string written by formatIbanNumber, kept already uppercased and with spaces; it is
     * shared by all callers of that method.
     */
    private static String lastFormattedIban = "";

    /**
     * Multiplies by density, e.g. 10 dp at density 2.0 gives 20 px.
     */
    public static float convertDpToPixels(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.density);
    }

    /**
     * Divides by densityDpi / 160, e.g. 40 px at 320 dpi gives 40 / 2 = 20 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Converts sp to pixels with the scaled density, which includes the user's font scale, and
     * then divides by the plain density, so the result is about sp times font scale; e.g. 10 sp at
     * font scale 1.3 gives 13 dp.
     */
    public static float convertSpToDp(float sp, Context context){
        final float px = sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int convertSpToPixels(float sp, Context context){
        // The cast truncates, e.g. 10 sp at scaled density 2.75 gives 27.5, which becomes 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }


    /**
     * Inserts a space at each block position in both the field's text and newText, writes them
     * back, and returns the cursor index moved past the inserted spaces. Each position is offset
     * by the number of spaces already inserted, so the positions must be ascending and the field's
     * text must reach each offset position. Example with positions {4, 8}, newText "12345" and
     * five digits left of the cursor: the first space goes at index 4 giving "1234 5", and the
     * cursor becomes 6; newText is too short for index 9, so 6 is returned.
     */
    public static int createBlocks(EditText editText, String newText, Editable s, int[] blockPositions, int cursorPos){
        String editTextText = editText.getText().toString();
        // Starts from the cursor index and subtracts each space to its left, giving the number of
        // non-space characters before the cursor.
        int charsLeftOfCursor = s.toString().substring(0, cursorPos).length();
        Matcher spaceMatcher = Pattern.compile(" ").matcher(s.toString().substring(0,cursorPos));
        while (spaceMatcher.find()) {
            charsLeftOfCursor--;
        }
        for (int spaceCounter = 0; spaceCounter < blockPositions.length; spaceCounter++) {
            int spacePosition = blockPositions[spaceCounter];
            editTextText = editTextText.substring(0, spacePosition + spaceCounter) + " " + editTextText.substring(spacePosition + spaceCounter, editTextText.length());
            if(newText.length() > spacePosition + spaceCounter) {
                newText = newText.substring(0, spacePosition + spaceCounter) + " " + newText.substring(spacePosition + spaceCounter, newText.length());
                // The cursor moves right only when the inserted space lands to its left.
                if(charsLeftOfCursor > spacePosition + spaceCounter){
                    charsLeftOfCursor++;
                }
            }
        }
        editText.setText(editTextText);
        s.clear();
        s.append(newText);
        // When a digit is followed by a space and an underscore, a trailing space is appended, and
        // the cursor steps over it if it now sits on a space.
        Matcher matcher = Pattern.compile("\\d _").matcher(editText.getText().toString()); // count digits followed by a space and a placeholder
        int counter = 0;
        while (matcher.find()) {
            counter++;
        }
        if(counter > 0){
            s.append(" ");
            if(s.toString().charAt(charsLeftOfCursor) == ' '){
                charsLeftOfCursor++;
            }
        }
        return charsLeftOfCursor;
    }

    /**
     * Formats the previous text with its spaces removed, not the current content of s, and
     * replaces all of s with the result. A space goes before each index in masks, which must be
     * ascending and positive, because a mask that is never reached blocks all later ones; e.g.
     * masks {4, 8, 12} turn "12345678" into "1234 5678".
     */
    public static void formatCardNumber(String before, Editable s, int[] masks) {
        int maskIndex = 0;
        before = before.replace(" ","");
        StringBuilder newString = new StringBuilder();
        for (int i = 0; i < before.length(); i++) {
            char c = before.charAt(i);
            if (i > 0 && maskIndex < masks.length && i == masks[maskIndex]) {
                newString.append(" ");
                maskIndex++;
            }
            newString.append(c);
        }
        s.replace(0, s.length(), newString.toString());
    }

    public static void formatIbanNumber(Editable s){


        // Uppercasing happens before the comparison, so lowercase input that matches the last
        // output in uppercase is left untouched.
        String textInput = s.toString().toUpperCase(Locale.ROOT);
        if(textInput.equals(lastFormattedIban)){
            return;
        }
        textInput = textInput.replace(" ", "");
        StringBuilder newString = new StringBuilder();
        for (int i = 0; i < textInput.length(); i++) {
            char c = textInput.charAt(i);
            // Groups by four after spaces are removed, e.g. "de89370400" becomes "DE89 3704 00".
            if (i > 0 && i % 4 == 0) {
                newString.append(" ");
            }
            newString.append(c);
        }
        lastFormattedIban = newString.toString();
        s.replace(0, s.length(), lastFormattedIban);
    }

    /**
     * Returns null when month or year is 0; otherwise pads a one-digit month and cuts a four-digit
     * year to its last two digits, e.g. (3, 2027) gives "03/27".
     */
    public static String formatShortExpDate(int month, int year) {
        if (month != 0 && year != 0) {
            String newMonth = month + "";
            String newYear = year + "";
            if (newMonth.length() == 1) {
                newMonth = "0" + newMonth;
            }
            if (newYear.length() == 4) {
                newYear = newYear.substring(2);
            }
            String expDate = newMonth + "/" + newYear;
            return expDate.trim().length() > 1 ? expDate.trim() : null;
        }
        return null;
    }


    /**
     * Reads the system display metrics, so no Context is needed.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Applies only on API 21 and later, where setStatusBarColor exists.
     */
    public static void setStatusBarColor(int color, Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The colour is a colour resource ID passed to getColor, and -999 selects the SDK's
            // primary colour resource.
            if(color == -999){
                color = R.color.paymentsdk_color_primary;
            }
            try{
                Window w = activity.getWindow();
                // The window must draw the system bar backgrounds, and translucent status must be
                // off, for the status bar colour to show.
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.setStatusBarColor(activity.getResources().getColor(color));
            } catch (Resources.NotFoundException e){
                Log.e("de.evlabex.paymentsdk", activity.getString(R.string.paymentsdk_msg_custom_style_error));
            }
        }
    }

}
