/*
 * Keeps a pending invitation code and a retrieval-disabled flag in DataPersistence. Every
 * operation is wrapped in a Completable or Observable, so nothing is read or written until it is
 * subscribed. Saving is skipped once the flag is set, and activation removes the stored code.
 */
package com.jaldatro.veon.sdk.invite;

import android.support.annotation.Nullable;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Completable;
import rx.Observable;
import rx.functions.Action0;

class InviteStateHolderImpl implements InviteStateHolder
{
    /**
     * Both keys are stored in DataPersistence; renaming either one leaves previously stored values
     * unread.
     */
    private static final String KEY_INVITATION_CODE = "InviteStateHolderImpl_key_invitation_code";

    private static final String KEY_IS_RETRIEVAL_DISABLED = "InviteStateHolderImpl_key_is_retrieval_enabled";

    private final DataPersistence mDataPersistence;

    @Inject
    InviteStateHolderImpl( @NotNull final DataPersistence dataPersistence )
    {
        mDataPersistence = Preconditions.checkNotNull( dataPersistence, "dataPersistence" );
    }

    @Override
    public Completable onInvitationCodeActivated()
    {
        return Completable.fromAction( new Action0()
        {
            @Override
            public void call()
            {
                // Clears only the code; the retrieval flag stays as it is.
                mDataPersistence.remove( KEY_INVITATION_CODE );
            }
        } );
    }

    @Override
    public Completable disableInvitationRetrieval()
    {
        return Completable.fromAction( new Action0()
        {
            @Override
            public void call()
            {
                // Once set, later saveInvitationCode calls write nothing, but a code already
                // stored stays until onInvitationCodeActivated removes it.
                mDataPersistence.set( KEY_IS_RETRIEVAL_DISABLED, true );
            }
        } );
    }

    @Override
    public Observable<String> getActivationCode()
    {
        return Observable.fromCallable( new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                return mDataPersistence.getString( KEY_INVITATION_CODE );
            }
        } );
    }

    @Override
    public Completable saveInvitationCode( @Nullable final String invitationCode )
    {
        // The null check runs when the Completable is built, not when it is subscribed.
        Preconditions.checkNotNull( invitationCode, "invitationCode" );

        return Completable.fromAction( new Action0()
        {
            @Override
            public void call()
            {
                // Checked at subscription time, so disabling after building but before subscribing
                // still blocks the write.
                final boolean isRetrievalDisabled = mDataPersistence.getBoolean( KEY_IS_RETRIEVAL_DISABLED );

                if ( !isRetrievalDisabled )
                {
                    mDataPersistence.set( KEY_INVITATION_CODE, invitationCode );
                    Timber.d( "Invitation code saved %s", invitationCode );
                }
            }
        } );
    }
}
