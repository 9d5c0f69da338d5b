/*
 * Rebuilds the on-device contact index as a background job by clearing every indexed entry and
 * then indexing the full contact list. The indexer is injected in onCreate, before onHandleWork
 * reads it.
 */
package com.solvarel.spotlight;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.jaldatro.veon.sdk.VeonDagger;

import javax.inject.Inject;

public class AppIndexingUpdateService extends JobIntentService {

    @Inject
    ContactsIndexer mContactsIndexer;

    public static void enqueueWork(@NonNull Context context) {
        enqueueWork(context, AppIndexingUpdateService.class,
                1, new Intent());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must finish here, because onHandleWork dereferences mContactsIndexer.
        VeonDagger.getInstance().get(SpotlightComponent.class).inject(this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Removal runs before indexing, and await blocks until both finish, so the job stays in
        // progress for the whole rebuild.
        mContactsIndexer.removeAll()
                .andThen(mContactsIndexer.indexAllContacts())
                .await();
    }
}
