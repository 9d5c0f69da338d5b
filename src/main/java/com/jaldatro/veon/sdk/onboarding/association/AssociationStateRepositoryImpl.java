/*
 * Keeps the last loaded association URL and the callback URL in memory and in DataPersistence,
 * under two fixed keys. The constructor reads both keys once, and after that the getters answer
 * from the fields. Each setter and clear() update the field and then write the same value back to
 * storage. Memory and storage therefore stay in step as long as every change goes through this
 * object.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class AssociationStateRepositoryImpl implements AssociationStateRepository {
    private final DataPersistence mPreferences;

    private static final String KEY_ASSOCIATION_LAST_URL = "onboarding.association.lasturl";
    private static final String KEY_ASSOCIATION_CALLBACK_URL = "onboarding.association.callbackurl";

    private String mUrlLoaded;
    private String mCallbackUrl;

    @Inject
    public AssociationStateRepositoryImpl(@NotNull final DataPersistence preferences) {
        mPreferences = Preconditions.checkNotNull(preferences, " preferences");
        // Loading in the constructor means a new instance picks up the values an earlier instance
        // stored.
        loadUpData();
    }

    private void loadUpData() {
        mUrlLoaded = mPreferences.getString(KEY_ASSOCIATION_LAST_URL);
        mCallbackUrl = mPreferences.getString(KEY_ASSOCIATION_CALLBACK_URL);
    }

    @Override
    public String getUrlLoaded() {
        return mUrlLoaded;
    }

    @Override
    public void setUrlLoaded(String urlLoaded) {
        Timber.d("storing urlLoaded %s", urlLoaded);
        mUrlLoaded = urlLoaded;
        mPreferences.set(KEY_ASSOCIATION_LAST_URL, urlLoaded);
    }

    @Override
    public String getCallbackUrl() {
        return mCallbackUrl;
    }

    @Override
    public void setCallbackUrl(String callbackUrl) {
        mCallbackUrl = callbackUrl;
        mPreferences.set(KEY_ASSOCIATION_CALLBACK_URL, callbackUrl);
    }

    @Override
    public void clear() {
        mUrlLoaded = null;
        mCallbackUrl = null;
        // The fields are nulled first, so both keys are written with null.
        mPreferences.set(KEY_ASSOCIATION_LAST_URL, mUrlLoaded);
        mPreferences.set(KEY_ASSOCIATION_CALLBACK_URL, mCallbackUrl);
    }
}
