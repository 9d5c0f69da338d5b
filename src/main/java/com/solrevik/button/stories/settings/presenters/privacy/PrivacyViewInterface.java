/*
 * Screen-side callbacks for PrivacyPresenter: setters that put each toggle into a state, progress
 * control around pending requests, and success or error notices. NONE ignores every call and
 * stands in whenever no screen is attached.
 */
package com.solrevik.button.stories.settings.presenters.privacy;

public interface PrivacyViewInterface {
    PrivacyViewInterface NONE = new PrivacyViewInterface() {
        @Override
        public void setLocationEnabled(boolean b) {

        }

        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void updatedCorrect() {

        }

        @Override
        public void updatedError() {

        }

        @Override
        public void setLastSeen(boolean b) {

        }

        @Override
        public void setRelationship(boolean b) {

        }

        @Override
        public void setBirthday(boolean b) {

        }

        @Override
        public void setGender(boolean b) {

        }

        @Override
        public void setLiveIn(boolean b) {

        }

        @Override
        public void setDiscoveryEnable(boolean b) {

        }

        @Override
        public void setVisiblePrefs(boolean b) {

        }

        @Override
        public void startProfile(int position) {

        }

    };
    void setLocationEnabled(boolean enabled);

    /**
     * Shown when a request is sent; hideProgress comes when its result arrives, followed by
     * updatedCorrect or updatedError.
     */
    void showProgress();

    void hideProgress();

    void updatedCorrect();

    void updatedError();

    void setLastSeen(boolean enabled);

    void setRelationship(boolean enabled);

    void setBirthday(boolean enabled);

    void setGender(boolean enabled);

    void setLiveIn(boolean enabled);

    void setDiscoveryEnable(boolean enabled);

    /**
     * Receives the same value as setDiscoveryEnable in PrivacyPresenter.fillData.
     */
    void setVisiblePrefs(boolean enabled);

    /**
     * PrivacyPresenter passes a different fixed position for each of the four profile fields.
     */
    void startProfile(int position);

}
