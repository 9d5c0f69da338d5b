/*
 * Callback that receives a newly changed text size as a float.
 */
package de.evlabex.paymentsdk.helpers.ui;

public interface TextSizeChangedListener {
    void onTextSizeChanged( float newTextValue);
}
