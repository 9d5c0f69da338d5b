/*
 * Queries the search provider's suggestion path with a contacts service that answers one contact
 * for the predicate "ann" and none for anything else. It reads the cursor columns the system
 * search UI uses: display text, intent action and intent data. A query made of one encoded space
 * must give an empty cursor.
 */
package com.solvarel.spotlight;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import rx.Single;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchProviderTest {

    @Test
    public void answersASuggestionQueryWithMatchingFriends() {
        SearchProvider provider = Robolectric.setupContentProvider(SearchProvider.class);
        // Assigned before the first query, so the predicate the provider passes decides the
        // answer.
        provider.mContactsService = new ContactsIndexerService() {
            @Override
            public Single<Set<Contact>> loadContactsToIndex() {
                return Single.<Set<Contact>>just(new HashSet<Contact>());
            }

            @Override
            public Single<Set<Contact>> loadContactsSuggestion(String predicate) {
                // Only the exact predicate "ann" gets a contact, so a count of 1 shows that the
                // provider passed "ann" from the path.
                return Single.<Set<Contact>>just("ann".equals(predicate)
                        ? Collections.<Contact>singleton(new Contact(7L, "Ann Lee"))
                        : Collections.<Contact>emptySet());
            }
        };

        Cursor cursor = provider.query(Uri.parse("content://com.solvarel.veon.spotlight/"
                + SearchManager.SUGGEST_URI_PATH_QUERY + "/ann"), null, null, null, null);

        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Ann Lee", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals(Intent.ACTION_VIEW, cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)));
        // Intent data is the spotlight URL prefix followed by the contact id 7.
        assertEquals("https://contacts.example/newstylespotlight/7",
                cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        // A blank query answers nothing.
        assertEquals(0, provider.query(Uri.parse("content://com.solvarel.veon.spotlight/"
                + SearchManager.SUGGEST_URI_PATH_QUERY + "/%20"), null, null, null, null).getCount());
    }
}
