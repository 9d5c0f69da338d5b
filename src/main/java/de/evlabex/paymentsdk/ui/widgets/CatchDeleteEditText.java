/*
 * Routes delete presses from three sources through notifyDeletePressed: a hardware key, a key
 * event sent by a soft keyboard, and a one-character deleteSurroundingText on an empty field.
 * notifyDeletePressed picks the listener callback by the field's current length. The listener is
 * optional, and without it presses are ignored. Every path still passes the call on to the
 * platform, so the deletion itself is unchanged.
 */
package de.evlabex.paymentsdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import de.evlabex.paymentsdk.helpers.DeletePressedListener;

/**
 * EditText that reports the delete key to a DeletePressedListener, telling an empty field apart
 * from one with text. Soft keyboards that delete through the input connection are caught too.
 */
public class CatchDeleteEditText extends EditText {

    private DeletePressedListener deletePressedListener;

    public CatchDeleteEditText(Context context) {
        super(context);
    }

    public CatchDeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CatchDeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCatchDeleteListener(DeletePressedListener deletePressedListener) {
        this.deletePressedListener = deletePressedListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            notifyDeletePressed();
        }
        // The listener runs before super removes the character, so length() still counts it.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // With no connection there is nothing to intercept, so null is returned unwrapped.
        if (connection == null) {
            return null;
        }
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Only ACTION_DOWN is reported, so the matching key up does not report a second
                // press.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    notifyDeletePressed();
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Keyboards that delete without a key event: an empty field has nothing to
                // delete, so report it here.
                if (beforeLength == 1 && afterLength == 0 && length() == 0) {
                    notifyDeletePressed();
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    private void notifyDeletePressed() {
        if (deletePressedListener == null) {
            return;
        }
        // Example: pressing delete on "5" gives length 1, so onDeletePressedNonEmpty runs. The
        // next press on the now empty field gives length 0 and runs onDeletePressed.
        if (length() == 0) {
            deletePressedListener.onDeletePressed();
        } else {
            deletePressedListener.onDeletePressedNonEmpty();
        }
    }
}
