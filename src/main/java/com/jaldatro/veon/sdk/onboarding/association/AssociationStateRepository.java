package com.jaldatro.veon.sdk.onboarding.association;

/**
 * Keeps the authentication and callback URLs that the presenter reuses across binds.
 */
public interface AssociationStateRepository {
    String getUrlLoaded();
    void setUrlLoaded(String url);

    String getCallbackUrl();
    void setCallbackUrl(String url);

    void clear();
}
