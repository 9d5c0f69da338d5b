/*
 * Defines the presenter side of the visibility screen: attach and detach bracket a view's
 * lifetime, fillData reloads the shown state, and two switches forward toggle changes.
 */
package com.solrevik.button.stories.onboarding.presenters.visibility;

public interface VisibilityPresenterInterface
{
    void attach(VisibilityViewInterface view);

    void fillData();

    void detach();

    void switchLocation(boolean isChecked);

    void switchVisibility(boolean isChecked);

    /**
     * A shared no-op presenter to hold in place of null.
     */
    VisibilityPresenterInterface NONE = new VisibilityPresenterInterface()
    {
        @Override
        public void attach(VisibilityViewInterface view) {}

        @Override
        public void fillData() {}

        @Override
        public void detach() {}

        @Override
        public void switchLocation(boolean isChecked) {}

        @Override
        public void switchVisibility(boolean isChecked) {}
    };
}
