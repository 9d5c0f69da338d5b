/*
 * Defines the callbacks the visibility presenter drives: setters for the two toggle states,
 * progress show and hide, and the outcome of a settings update.
 */
package com.solrevik.button.stories.onboarding.presenters.visibility;

public interface VisibilityViewInterface
{
    void setLocationEnabled(boolean locationEnabled);

    void setProfileVisible(boolean profileVisible);

    void showProgress();

    void hideProgress();

    void updatedCorrect();

    /**
     * Receives an Android string resource id, such as R.string.error or R.string.connection_error.
     */
    void updatedError(int errorResId);

    /**
     * Swallows every call; the presenter switches to it on detach so late results reach no screen.
     */
    VisibilityViewInterface NONE = new VisibilityViewInterface()
    {
        @Override
        public void setLocationEnabled(boolean locationEnabled) {}

        @Override
        public void setProfileVisible(boolean profileVisible) {}

        @Override
        public void showProgress() {}

        @Override
        public void hideProgress() {}

        @Override
        public void updatedCorrect() {}

        @Override
        public void updatedError(int errorResId) {}
    };
}
