package com.solrevik.button.main.presenters.main;

/**
 * Callbacks the main presenter makes into the screen: badge counts per tab, the tab to show, the
 * outcome of user setup, and progress. NONE ignores every call.
 */
public interface MainFragmentViewInterface {
    void updateContactsCounter(Integer counter);

    void updateChatsCounter(Integer counter);

    void updateCallsCounter(Integer counter);

    void updateSettingsCounter(Integer counter);

    void selectContentFragment(MainFragmentPresenter.Story selected);

    void createUserError(String message);

    void userPrepared();
    void showProgress();
    void hideProgress();

    /**
     * The presenter starts with NONE and switches back to it on detach, so badge or setup results
     * that arrive after detach are dropped instead of reaching a destroyed screen.
     */
    public static final MainFragmentViewInterface NONE = new MainFragmentViewInterface() {
        @Override
        public void selectContentFragment(MainFragmentPresenter.Story selected) {

        }

        @Override
        public void updateContactsCounter(Integer counter) {

        }

        @Override
        public void updateChatsCounter(Integer counter) {

        }

        @Override
        public void updateCallsCounter(Integer counter) {

        }

        @Override
        public void updateSettingsCounter(Integer counter) {

        }

        @Override
        public void createUserError(String message) {

        }

        @Override
        public void userPrepared() {

        }

        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }
    };

}
