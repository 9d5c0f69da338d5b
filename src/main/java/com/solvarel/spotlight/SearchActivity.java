/*
 * Handles VIEW intents whose URI ends in a contact id. It looks the contact up on an I/O thread
 * and then, on the main thread, starts the contact screen for that id, or the plain Button screen
 * when no contact is found or the lookup fails. Pending lookups are kept in a composite
 * subscription so that onDestroy can cancel them.
 */
package com.solvarel.spotlight;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.solrevik.button.Button;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.repository.CombinedContactRepositoryRx;
import com.jaldatro.common.timber.Timber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SearchActivity extends AppCompatActivity {


    /**
     * Collects lookup subscriptions so that onDestroy can unsubscribe them together.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first launch and a later re-delivered intent both go through the same handler.
        handleSearchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        handleSearchIntent(intent);
    }

    private void handleSearchIntent(@NonNull  Intent intent) {
        // Intents with any other action are ignored, and no lookup starts.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            openContact(intent);
        }
    }

    private void openContact(@NonNull Intent intent) {
        // The URI's last segment must be a decimal id; for example, a path ending in /42 yields
        // 42. A non-numeric segment makes parseLong throw here, before any subscription exists.
        String idString = intent.getData().getLastPathSegment();
        // The repository query runs on the I/O scheduler, and results are delivered on the main
        // thread, where startActivity is called.
        Subscription subscription = CombinedContactRepositoryRx.getCombinedContactForUserId(this, Long.parseLong(idString))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CombinedContact>() {
                    @Override
                    public void call(CombinedContact combinedContact) {
                        // A null result means there is no contact with that id, so the app falls
                        // back to the Button screen instead of opening an empty contact.
                        if (combinedContact == null) {
                            Timber.d("Contact not found");
                            startActivity(new Intent(SearchActivity.this, Button.class));
                        } else {
                            startActivity(Button.startWithContactIntent(SearchActivity.this, combinedContact.getId()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.d("Contact lookup failed: " + throwable);
                        // A lookup error takes the same fallback as a missing contact.
                        startActivity(new Intent(SearchActivity.this, Button.class));
                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    protected void onDestroy() {
        // clear unsubscribes any lookup still running, so its callback cannot start an activity
        // after the activity is destroyed.
        compositeSubscription.clear();
        super.onDestroy();
    }
}
