/*
 * Supplies invitation SMS content through the InviteSmsServiceWrapper interface. The preview text
 * is built from the main user's first name and the invitation link, and the reward id comes from
 * the offer returned by getMgmOffer.
 */
package com.solvarel.invites;

import android.content.Context;

import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepositoryRx;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.invite.InviteSmsServiceWrapper;

import org.jetbrains.annotations.NotNull;

import rx.Single;
import rx.functions.Func1;

public class InviteSmsServiceWrapperImpl implements InviteSmsServiceWrapper {

    private final Context mContext;

    public InviteSmsServiceWrapperImpl(@NotNull Context context) {
        mContext = Preconditions.checkNotNull(context);
    }

    @Override
    public Single<String> getInvitationText(@NotNull String invitationLink) {
        // The text is formatted only once the main user item is emitted, using the
        // send_invite_preview_msg resource with the first name and then the link as its two
        // arguments.
        return UserItemRepositoryRx.getMainUserItem(mContext).toSingle().map(new Func1<UserItem, String>() {
            @Override
            public String call(UserItem userItem) {
                return mContext.getString(com.solvarel.veon.R.string.send_invite_preview_msg, userItem.getFirstName(), invitationLink);
            }
        });
    }

    @Override
    public Single<String> getRewardId() {
        // Reads the offer synchronously when this method is called; with no offer present, the
        // Single emits null rather than an error.
        final ContentOfferItem mgmOffer = ContentfulOffersFetcher.getInstance().getMgmOffer();
        return Single.just(mgmOffer != null ? mgmOffer.getOfferId() : null);
    }
}
