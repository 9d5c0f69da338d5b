package com.jaldatro.veon.sdk;

/**
 * Implemented by screen views that handle the hardware back key themselves. FlowActivity asks the
 * current screen first; only when onBack returns false does the back stack go back.
 */
public interface OnHardwareBackListener {

    /**
     * @return true when the view consumed the back press
     */
    boolean onBack();
}
