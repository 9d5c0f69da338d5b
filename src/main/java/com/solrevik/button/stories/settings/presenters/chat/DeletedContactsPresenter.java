/*
 * Loads the deleted contacts off the main thread and shows them in the attached view. It also
 * restores a chosen contact through the shared friend-handle controller, then reloads the list
 * once the controller reports back. attach starts a load. detach only swaps in the no-op view and
 * leaves any running load alone, so its result is discarded.
 */
package com.solrevik.button.stories.settings.presenters.chat;

import android.content.Context;

import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.repository.CombinedContactRepositoryRx;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.friends.UserFriendHandleController;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DeletedContactsPresenter implements DeletedContactsPresenterInterface {

    /**
     * One controller instance is shared by all presenters of this class.
     */
    private final static UserFriendHandleController USER_FRIEND_HANDLE_CONTROLLER = UserFriendHandleController.getInstance();

    private DeletedContactsViewInterface view = DeletedContactsViewInterface.NONE;

    /**
     * Holds the latest load; starting a new load first cancels one still running, so an older list
     * cannot overwrite a newer one.
     */
    private Subscription subscription;

    /**
     * The controller holds its listeners only weakly, so the pending restore's listener is kept here.
     */
    private UserFriendHandleController.UserFriendHandleListener restoreListener;

    @Override
    public void attach(Context context, DeletedContactsViewInterface view) {
        this.view = view;
        requestContacts(context);
    }

    @Override
    public void detach() {
        view = DeletedContactsViewInterface.NONE;
    }

    private void requestContacts(Context context) {
        // A finished subscription reports as unsubscribed, so only a load still in flight is
        // cancelled.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = CombinedContactRepositoryRx.getAllDeletedCombinedContacts(context)
                .subscribeOn(DatabaseOperationHelper.FAST_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<CombinedContact>>() {
                    @Override
                    public void onNext(List<CombinedContact> contacts) {
                        view.updateContactList(contacts);
                        // The progress indicator is hidden on each delivered list, which also ends
                        // the progress shown by unblockUser once the reload arrives.
                        view.hideProgress();
                    }
                });
    }

    @Override
    public void unblockUser(final Context context, CombinedContact contact) {
        // A contact with no user item or sequence value is ignored quietly, and no progress is
        // shown for it.
        if ((contact == null) || (contact.getUserItem() == null) || (contact.getUserItem().getSeq() == null)) {
            return;
        }

        view.showProgress();

        // The controller takes an array of sequence values; here it holds only this contact's.
        final String[] seqArray = new String[]{contact.getUserItem().getSeq()};
        // On the result, the view is notified first and then the list is reloaded with the same
        // context, and that reload hides the progress shown above. Each call replaces the stored
        // listener.
        USER_FRIEND_HANDLE_CONTROLLER.newIntentFriend(context, seqArray, restoreListener = new UserFriendHandleController.UserFriendHandleListener() {
            @Override
            public void onResult() {
                view.notifyRestore();
                requestContacts(context);
            }
        });
    }
}
