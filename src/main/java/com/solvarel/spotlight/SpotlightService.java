/*
 * Reads contacts for the index from the app's user repository. loadContactsToIndex maps every
 * friend to a contact whose name is the first and last names joined by a space, and
 * loadContactsSuggestion maps friends matching a predicate to contacts. Both defer the repository
 * query into Single.fromCallable, so the query runs on the subscribing thread and repeats on each
 * subscription. The results are copied into HashSets.
 */
package com.solvarel.spotlight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solrevik.button.db.model.SimpleUserItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.list.EnrichedList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Single;
import rx.functions.Func1;

public class SpotlightService implements ContactsIndexerService {
    @NonNull
    private final Context mContext;

    public SpotlightService(@NonNull Context context) {
        Preconditions.checkNotNull(context, "context");
        // The context is kept for the lifetime of this service and is passed to every repository
        // query.
        this.mContext = context;
    }

    @NonNull
    @Override
    public Single<Set<ContactsIndexerService.Contact>> loadContactsToIndex() {
        return Single.fromCallable(new Callable<Set<ContactsIndexerService.Contact>>() {
            @Override
            public Set<ContactsIndexerService.Contact> call() throws Exception {
                // Loads all friends eagerly inside the callable, so the full list is in memory
                // before any mapping happens.
                List<UserItem> allFriends = UserItemRepository.getAllFriendsNonLazy(mContext);
                EnrichedList<ContactsIndexerService.Contact> contacts = new EnrichedList<>(allFriends).map(new Func1<UserItem, ContactsIndexerService.Contact>() {
                    @Override
                    public ContactsIndexerService.Contact call(UserItem userItem) {
                        // The first and last names are joined with one space; for example, first
                        // name A and last name B give "A B".
                        String name = TextUtils.join(" ", new String[]{userItem.getFirstName(), userItem.getLastName()});
                        return new ContactsIndexerService.Contact(userItem.getId(), name);
                    }
                });
                // The mapped list is copied into a HashSet, so the set's element equality decides
                // which contacts remain.
                return new HashSet<>(contacts);
            }
        });
    }

    @NonNull
    @Override
    public Single<Set<ContactsIndexerService.Contact>> loadContactsSuggestion(@NonNull final String predicate) {
        // The predicate is checked when the method is called, not when the Single is subscribed.
        Preconditions.checkNotNull(predicate, "predicate");
        return Single.fromCallable(new Callable<Set<ContactsIndexerService.Contact>>() {
            @Override
            public Set<ContactsIndexerService.Contact> call() throws Exception {
                // Which friends match the predicate is decided entirely by
                // UserItemRepository.getFriends. Their names are used as returned, without joining
                // first and last names.
                List<ContactsIndexerService.Contact> suggestions = new EnrichedList<>(UserItemRepository.getFriends(mContext, predicate))
                        .map(new Func1<SimpleUserItem, ContactsIndexerService.Contact>() {
                    @Override
                    public ContactsIndexerService.Contact call(SimpleUserItem user) {
                        return new ContactsIndexerService.Contact(user.getId(), user.getName());
                    }
                });
                return new HashSet<>(suggestions);
            }
        });
    }
}
