/*
 * Serves search suggestions as a cursor built on each query. The search text comes from the first
 * selection argument or else the URI's last path segment. Blank text returns an empty cursor
 * without touching the contact service. Otherwise the service is injected on first use, the call
 * blocks until the matching contacts arrive, and each contact becomes one suggestion row. The
 * insert, delete and update methods all throw.
 */
package com.solvarel.spotlight;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.VeonDagger;

import java.util.Set;

import javax.inject.Inject;

/**
 * Answers the system search with the friends whose name matches the typed text. Each suggestion
 * opens {@link SearchActivity} with the contact's URL, the same URL the contact has in the index.
 */
public class SearchProvider extends ContentProvider {

    /**
     * Column order must match the row arrays built in query: id, display text, intent action,
     * intent data.
     */
    private static final String[] COLUMNS = {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    @Inject
    ContactsIndexerService mContactsService;

    @Override
    public boolean onCreate() {
        // Providers are created before the application, so the graph is reached on first query.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The search text is the last path segment of a suggestion query
        // (.../search_suggest_query/<text>), or the first selection argument.
        String predicate = null;
        // Selection arguments win when present. Without them the path needs at least two segments,
        // so "search_suggest_query/ann" gives "ann" while a bare "search_suggest_query" leaves the
        // text null.
        if (selectionArgs != null && selectionArgs.length > 0) {
            predicate = selectionArgs[0];
        } else if (uri.getPathSegments().size() > 1) {
            predicate = uri.getLastPathSegment();
        }

        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // Whitespace-only text such as "  " counts as empty and yields a cursor with no rows.
        if (predicate == null || predicate.trim().isEmpty()) {
            return cursor;
        }

        // The field stays null until the first non-blank query, so injection happens here once and
        // later queries reuse the service.
        if (mContactsService == null) {
            VeonDagger.getInstance().get(SpotlightComponent.class).inject(this);
        }

        Set<ContactsIndexerService.Contact> contacts;
        try {
            // toBlocking().value() waits on the calling thread for the Single. The text is trimmed
            // first, so " ann " searches for "ann".
            contacts = mContactsService.loadContactsSuggestion(predicate.trim()).toBlocking().value();
        } catch (RuntimeException e) {
            Timber.e(e, "Search suggestions failed");
            return cursor;
        }
        for (ContactsIndexerService.Contact contact : contacts) {
            // The contact id fills both the _ID column and the URL format.
            cursor.addRow(new Object[]{
                    contact.getId(),
                    contact.getName(),
                    Intent.ACTION_VIEW,
                    String.format(Constants.CONTACT_URL_FORMAT_NEW_STYLE, contact.getId())
            });
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("Search suggestions are read only");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Search suggestions are read only");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Search suggestions are read only");
    }
}
