/*
 * Contract for a privacy settings presenter: attach and detach for the view's lifecycle, fillData
 * to reload the toggles, and one switch method per setting. NONE implements every method as a
 * no-op.
 */
package com.solrevik.button.stories.settings.presenters.privacy;

public interface PrivacyPresenterInterface {
    PrivacyPresenterInterface NONE = new PrivacyPresenterInterface() {
        @Override
        public void attach(PrivacyViewInterface viewInterface) {

        }

        @Override
        public void detach() {

        }

        @Override
        public void switchLocation(boolean enabled) {

        }

        @Override
        public void switchDiscovery(boolean enabled) {

        }

        @Override
        public void switchLastSeen(boolean enabled) {

        }

        @Override
        public void switchGender(boolean enabled, boolean startProfile) {

        }

        @Override
        public void switchRelationship(boolean enabled, boolean startProfile) {

        }

        @Override
        public void switchBirthday(boolean enabled, boolean startProfile) {

        }

        @Override
        public void switchLiveIn(boolean enabled, boolean startProfile) {

        }

        @Override
        public void fillData() {

        }

    };

    /**
     * PrivacyPresenter applies a location change locally only after the background request reports
     * success.
     */
    void switchLocation(boolean enabled);

    void attach(PrivacyViewInterface viewInterface);

    void detach();

    void fillData();

    void switchDiscovery(boolean enabled);

    void switchLastSeen(boolean enabled);

    /**
     * In PrivacyPresenter, startProfile decides what happens when enabling a field the profile
     * leaves empty: true asks the view to open the profile, false turns the toggle back off.
     */
    void switchGender(boolean enabled, boolean startProfile);

    void switchRelationship(boolean enabled, boolean startProfile);

    void switchBirthday(boolean enabled, boolean startProfile);

    void switchLiveIn(boolean enabled, boolean startProfile);

}
