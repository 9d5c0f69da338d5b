/*
 * Base for analytics events: subclasses give a name and a category, and their parameters go into
 * one Bundle.
 */
package ru.brivarix.feed_sdk.presentation.analytics;

import android.os.Bundle;

public abstract class AEBaseEvent {

    private Bundle paramsBundle;

    public abstract String getEventName();

    public abstract String getEventCategory();

    public Bundle getParamsBundle() {
        // Created on first use, so every later call returns and adds to the same Bundle.
        if (paramsBundle == null)
            paramsBundle = new Bundle();
        return paramsBundle;
    }
}
