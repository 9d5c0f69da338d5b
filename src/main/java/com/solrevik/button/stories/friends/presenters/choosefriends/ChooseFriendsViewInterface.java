/*
 * Callbacks a choose-friends presenter uses to drive its screen, with a NONE implementation that
 * ignores every call. ChooseFriendsPresenter holds NONE whenever no view is attached.
 */
package com.solrevik.button.stories.friends.presenters.choosefriends;

import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.InternalContactRaw;

import java.util.List;
import java.util.Set;

public interface ChooseFriendsViewInterface {
    ChooseFriendsViewInterface NONE = new ChooseFriendsViewInterface() {
        @Override
        public void updateUserList(List<CombinedContact> favorites, List<CombinedContact> contacts) {

        }

        @Override
        public void addContactToSelected(CombinedContact contact) {

        }

        @Override
        public void removeContactFromSelected(CombinedContact contact) {

        }

        @Override
        public void setNextButtonEnabled(boolean visible) {

        }

        @Override
        public void setSocialBannerVisible(boolean visible) {

        }

        @Override
        public void updateMarksInAdapter(Set<CombinedContact> selected) {

        }

        @Override
        public void pickContactPhone(CombinedContact contact, List<InternalContactRaw> numbers) {

        }
    };

    /**
     * ChooseFriendsPresenter passes null favorites when none are loaded.
     */
    void updateUserList(List<CombinedContact> favorites, List<CombinedContact> contacts);

    void addContactToSelected(CombinedContact contact);

    void removeContactFromSelected(CombinedContact contact);

    /**
     * ChooseFriendsPresenter always calls this together with setSocialBannerVisible, passing the
     * opposite value to the banner.
     */
    void setNextButtonEnabled(boolean visible);

    void setSocialBannerVisible(boolean visible);

    void updateMarksInAdapter(Set<CombinedContact> selected);

    /**
     * ChooseFriendsPresenter calls this from an io thread when a contact has zero or several
     * numbers.
     */
    void pickContactPhone(CombinedContact contact, List<InternalContactRaw> numbers);
}
