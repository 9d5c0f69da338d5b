/*
 * Stores, looks up and deletes UserItem rows through the greenDAO UserItemDao, posting EventBus
 * events after inserts and updates. Each method fetches the DAO from the DaoManager session and
 * returns null, -1 or an empty result when there is no session. Most methods call
 * DatabaseOperationHelper.checkThread before any database work. The main user's id is read from
 * preferences and cached in a static field. Several friend and user queries exclude that id, so it
 * must be loaded before they run. Two queries are built once and kept in static fields, and each
 * call takes a per-thread copy.
 */
package com.solrevik.button.db.model.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.support.annotation.NonNull;

import com.solrevik.button.database.BEUserItemUpdate;
import com.solrevik.button.database.BEUserLocationUpdate;
import com.solrevik.button.database.BEUserOnlineUpdate;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.SimpleUserItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.UserItemDao;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.CountQuery;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class UserItemRepository {

    /**
     * Preference key under which the main user's row id is stored.
     */
    public static final String MAIN_USER_ID = "com.solrevik.button.pref.MAIN_USER_ID";

   	/**
   	 * Matches runs of one or more spaces, used by getFriends to build its LIKE pattern.
   	 */
   	private static final java.util.regex.Pattern PATTERN_WHITESPACES = java.util.regex.Pattern.compile(" +");
    /**
     * Cached main user id; -1 means not yet loaded or no main user stored.
     */
    private static long mainUserItemId = -1;
    /**
     * Reads the preference only while the cache holds -1. Once a real id is cached, later
     * preference changes are ignored until resetMainUserItem is called. If the preference is
     * absent, -1 is returned and it is read again on the next call.
     */
    public static long getMainUserItemId(Context context){

        if(mainUserItemId == -1){
            mainUserItemId = PreferencesHelper.getPreferences(context).getLong(MAIN_USER_ID, -1);
        }
        return mainUserItemId;
    }

    public static long insert(final Context context, final UserItem userItem) {
        return insert(context,userItem,true);
    }

    /**
     * Returns the new row id, or -1 when there is no DAO session. On a constraint violation it
     * returns the id of the row with the same seq instead, or -1 if none is found.
     */
    public static long insert(final Context context, final UserItem userItem, boolean notify) {
        long id = -1;

        DatabaseOperationHelper.checkThread();

        final UserItemDao userItemDao = getUserItemDao(context);

        if(userItemDao != null) {

            try {
                id = userItemDao.insert(userItem);
            }
            catch (android.database.sqlite.SQLiteConstraintException e){
                Timber.w(e);
                final UserItem itemForSeq = getUserItemForSeq(context, userItem.getSeq());
                if(itemForSeq != null){
                    id = itemForSeq.getId();
                }
                Timber.w("insert: already exists: %s",userItem);
            }

            // Only a positive id posts an event, so a failed insert with no existing match stays
            // silent.
            if(notify && id > 0) {
               EventBus.getDefault().post(new BEUserItemUpdate(id));
            }
            Timber.v("UserItem: insert %s, %b",userItem,notify);
        }


        return id;
    }

    public static void update(final Context context, final UserItem userItem) {
        update(context,userItem,true);
    }

    public static void update(final Context context, final UserItem userItem, boolean notify) {

        update(context, userItem, notify, false, false);
    }

    /**
     * The flags pick which single event is posted, with location taking precedence. For example,
     * location=true and online=true posts only BEUserLocationUpdate. Both false posts
     * BEUserItemUpdate.
     */
    public static void update(final Context context, final UserItem userItem, boolean notify, boolean location, boolean online) {

        DatabaseOperationHelper.checkThread();

        final UserItemDao userItemDao = getUserItemDao(context);

        if(userItemDao != null) {

            Timber.v("UserItem: update %s, %b, %b, %b",userItem,notify,location, online);
            userItemDao.update(userItem);

            // getId returns a boxed Long and may be null for an entity that was never inserted,
            // hence the null check before comparing.
            final Long id = userItem.getId();
            if(notify && id != null && id > 0) {
                if(location) {
                    EventBus.getDefault().post(new BEUserLocationUpdate(id));
                } else if(online) {
                    EventBus.getDefault().post(new BEUserOnlineUpdate(id));
                } else {
                    EventBus.getDefault().post(new BEUserItemUpdate(id));
                }
            }
        }
    }

    /**
     * Wraps the deletion in a Runnable handed to DatabaseOperationHelper.handle, which decides
     * where and when it runs.
     */
    public static void deleteUserItemWithSeq(final Context context, final String seq) {

        DatabaseOperationHelper.handle(new Runnable(){

            @Override
            public void run() {
                doDeleteUserItemWithSeq(context,seq);
            }
        });
    }

    private static void doDeleteUserItemWithSeq(Context context, String seq) {

        final UserItemDao userItemDao = getUserItemDao(context);
        if(userItemDao != null) {

            // If no row has this seq, userItem is null and delete only logs.
            final UserItem userItem = getUserItemForSeq(context, seq);
            Timber.d("Delete: %s, %s",seq,userItem);
            delete(context, userItem);
        }
    }

    /**
     * The id is read before deleting the entity so that the dependent combined-contact and news
     * data for that user can be cleared afterwards.
     */
    static void delete(Context context, UserItem userItem) {
        DatabaseOperationHelper.checkThread();

        Timber.d("delete user: %s", userItem);
        if(userItem != null ) {

            Long id = userItem.getId();
            userItem.delete();
            CombinedContactRepository.processUserItemDeleted(context, id);
            NewsItemRepository.deleteNewsItemWithUserId(context, id);
        }
    }

    /**
     * Returns null when there is no DAO session or no row with this id.
     */
    public static UserItem getUserItemForId(Context context, long id) {

        DatabaseOperationHelper.checkThread();

        UserItem userItem = null;
        final UserItemDao userItemDao = getUserItemDao(context);
        if(userItemDao != null) {
            userItem = userItemDao.load(Long.valueOf(id));
        }

        return userItem;
    }

    /**
     * Returns null when DaoManager has no session yet; callers check for this before querying.
     */
    private static UserItemDao getUserItemDao(Context context) {
        final DaoSession daoSession = DaoManager.getDaoManager(context).getDaoSession();
        return daoSession == null ? null : daoSession.getUserItemDao();
    }

    public static UserItem getMainUserItem(Context context){

        DatabaseOperationHelper.checkThread();

        UserItem user = null;

        // Called for its side effect of filling the mainUserItemId cache, which is read on the
        // next line.
        getMainUserItemId(context);

        if(mainUserItemId != -1) {
            user = getUserItemForId(context, mainUserItemId);
        }

        return user;
    }

    /**
     * Forces the next getMainUserItemId call to reread the preference.
     */
    public static void resetMainUserItem(){
        mainUserItemId = -1;
    }

    public static UserItem getUserItemForSeq(Context context, String seq) {

        DatabaseOperationHelper.checkThread();

        UserItem user = null;

        final UserItemDao userItemDao = getUserItemDao(context);
        if(userItemDao != null) {

            final QueryBuilder<UserItem> queryBuilder = userItemDao.queryBuilder();
            queryBuilder.where(UserItemDao.Properties.Seq.eq(seq));
            final Query<UserItem> userItemQuery = queryBuilder.build();
            // greenDAO's unique() gives null for no match and throws if several rows share the
            // seq.
            user = userItemQuery.forCurrentThread().unique();
        }

        return user;
    }

    /**
     * Returns null when there is no DAO session, otherwise every row whose seq is in the
     * collection.
     */
    public static List<UserItem> getUserItemForSeqs(Context context, Collection<String> seqs) {

        DatabaseOperationHelper.checkThread();

        List<UserItem> list = null;

        final UserItemDao userItemDao = getUserItemDao(context);
        if(userItemDao != null) {

            final QueryBuilder<UserItem> queryBuilder = userItemDao.queryBuilder();
            queryBuilder.where(UserItemDao.Properties.Seq.in(seqs));
            final Query<UserItem> userItemQuery = queryBuilder.build();

            list = userItemQuery.forCurrentThread().list();
        }

        return list;
    }

    /**
     * Lists users other than the main user whose InformationInitialized is null or false. The
     * whereOr group is ANDed with the id condition. The uncached LazyList reads from an open
     * cursor, so the caller must close it.
     */
    public static LazyList<UserItem> getAllNotInitializedUsers(Context context, int limit) {

		DatabaseOperationHelper.checkThread();

		LazyList<UserItem> contacts = null;

		final UserItemDao userItemDao = getUserItemDao(context);
		if (userItemDao != null) {

			final QueryBuilder<UserItem> queryBuilder = userItemDao.queryBuilder();
            queryBuilder.where(UserItemDao.Properties.Id.notEq(getMainUserItemId(context)));
			queryBuilder.whereOr(UserItemDao.Properties.InformationInitialized.isNull(), UserItemDao.Properties.InformationInitialized.eq(false));

			// A limit of zero or less means no limit.
			if(limit > 0) {
				queryBuilder.limit(limit);
			}
			contacts = queryBuilder.build().forCurrentThread().listLazyUncached();
		}

		return contacts;
	}

    /**
     * Built once, then reused. Its parameter 0 is the Id notEq condition because that condition is
     * added first.
     */
    private static CountQuery<UserItem> queryNotInitializedCount;
    public static boolean hasNotInitializedUsers(Context context) {
        DatabaseOperationHelper.checkThread();

        if(queryNotInitializedCount == null) {

            final UserItemDao userItemDao = getUserItemDao(context);
            if (userItemDao == null) {
                return false;
            }

            final QueryBuilder<UserItem> queryBuilder = userItemDao.queryBuilder();
            queryBuilder.where(UserItemDao.Properties.Id.notEq(getMainUserItemId(context)));
            queryBuilder.whereOr(UserItemDao.Properties.InformationInitialized.isNull(), UserItemDao.Properties.InformationInitialized.eq(false));

            queryNotInitializedCount = queryBuilder.buildCount();
        }

        final CountQuery<UserItem> countQuery = queryNotInitializedCount.forCurrentThread();
        // Rebinds the main user id on every call, so a cached query still uses the current id
        // after resetMainUserItem.
        countQuery.setParameter(0, getMainUserItemId(context));
        return countQuery.count() > 0;
    }

    public static LazyList<UserItem> getAllFriends(Context context){

        DatabaseOperationHelper.checkThread();

        LazyList<UserItem> contacts = null;

        final UserItemDao userItemDao = getUserItemDao(context);
        if (userItemDao != null) {

            // Fills the static mainUserItemId before allFriendsQuery reads that field directly;
            // without it the query would exclude -1 instead of the main user.
            getMainUserItemId(context);
            final QueryBuilder<UserItem> queryBuilder = allFriendsQuery(userItemDao);
            contacts = queryBuilder.build().forCurrentThread().listLazyUncached();
        }

        return contacts;
    }

	@NonNull
	public static List<UserItem> getAllFriendsNonLazy(@NonNull Context context){

		DatabaseOperationHelper.checkThread();

		List<UserItem> contacts = null;

		final UserItemDao userItemDao = getUserItemDao(context);
		if (userItemDao != null) {

			getMainUserItemId(context);
			final QueryBuilder<UserItem> queryBuilder = allFriendsQuery(userItemDao);
			contacts = queryBuilder.build().forCurrentThread().list();
		}

		// Never returns null; a missing DAO session gives an empty list.
		return contacts != null ? contacts : Collections.<UserItem>emptyList();
	}

	/**
	 * Friends are rows with UserState 1 and a null Active that are not the main user. The method
	 * reads the static field, so callers must load the main id first.
	 */
	@NonNull
	private static QueryBuilder<UserItem> allFriendsQuery(@NonNull UserItemDao userItemDao) {
		final QueryBuilder<UserItem> queryBuilder = userItemDao.queryBuilder();
		queryBuilder.where(
				UserItemDao.Properties.UserState.eq(1),
				UserItemDao.Properties.Id.notEq(mainUserItemId),
				UserItemDao.Properties.Active.isNull()
		);
		return queryBuilder;
	}

	/** Faster getting of friends for search - do not create objects of UserItem, only partial data. */
	@NonNull
	public static List<SimpleUserItem> getFriends(@NonNull final Context context, @NonNull final String predicate) {

		DatabaseOperationHelper.checkThread();

		//get the database session
		final DaoSession daoSession = DaoManager.getDaoManager(context).getDaoSession();
		if (daoSession == null) { return Collections.emptyList(); }

		// Each run of spaces becomes "% ". For example, "ann  lee" becomes "%ann% lee%", which
		// is matched against both name orders.
		final String prepared = "%" + PATTERN_WHITESPACES.matcher(predicate).replaceAll("% ") + "%";
		// Concatenates the names in both orders so the pattern matches either "first last" or
		// "last first". The bound arguments are the main id, state 1 and the pattern twice.
		final Cursor cursor = daoSession.getDatabase().rawQuery(
				"SELECT " +
						UserItemDao.Properties.Id.columnName + ", " +
						UserItemDao.Properties.UserState.columnName + ", " +
						UserItemDao.Properties.Active.columnName + ", " +
						UserItemDao.Properties.FirstName.columnName + " || \" \" || " + UserItemDao.Properties.LastName.columnName + " as FirstLastName, " +
						UserItemDao.Properties.LastName.columnName + " || \" \" || " + UserItemDao.Properties.FirstName.columnName + " as LastFirstName " +
				"FROM USER_ITEM WHERE " +
						UserItemDao.Properties.Id.columnName + " <>? AND " +
						UserItemDao.Properties.UserState.columnName + " =? AND " +
						UserItemDao.Properties.Active.columnName + " IS NULL AND " +
						"(FirstLastName LIKE ? OR LastFirstName LIKE ?)",
				new String[] {String.valueOf(getMainUserItemId(context)), String.valueOf(1), prepared, prepared}
		);
		// Only the id and the first-last name are read into each SimpleUserItem.
		final List<SimpleUserItem> contacts = new ArrayList<>();
		// An empty result skips the loop and returns an empty list.
		if (cursor.moveToFirst()) {
			while(!cursor.isAfterLast()) {
				contacts.add(new SimpleUserItem(
						cursor.getLong(cursor.getColumnIndex(UserItemDao.Properties.Id.columnName)),
						cursor.getString(cursor.getColumnIndex("FirstLastName"))
				));
				cursor.moveToNext();
			}
		}
		cursor.close();

		return contacts;
	}

    /**
     * Cached query for the single user with UserState 4, built on first use.
     */
    private static Query<UserItem> queryAssistance;
    /**
     * Returns null when there is no DAO session or no matching row.
     */
    public static UserItem getAssistanceUser(Context context) {
        UserItem user = null;

		DatabaseOperationHelper.checkThread();

        if(queryAssistance == null) {
            final UserItemDao userItemDao = getUserItemDao(context);
            if(userItemDao == null) {
                return null;
            }
            final QueryBuilder<UserItem> queryBuilder = userItemDao.queryBuilder();
            queryBuilder.where(UserItemDao.Properties.UserState.eq(4));

            queryAssistance = queryBuilder.build();
        }

        user = queryAssistance.forCurrentThread().unique();

        return user;
    }

    /* for "any" list of seqs returns seqs with item that currently has empty msisdn */
    public static String[] getEmptyMsisdnSeqs(Context context, Collection<String> seqs) {
        // Stays null when there is no DAO session or seqs is null or empty. Otherwise it may be an
        // empty array.
        String[] seqsForUpdate = null;

        DatabaseOperationHelper.checkThread();

        final UserItemDao userItemDao = getUserItemDao(context);
        if(userItemDao != null) {
            if(seqs != null && !seqs.isEmpty()) {
                final QueryBuilder<UserItem> queryBuilder = userItemDao.queryBuilder();
                // The two where calls are ANDed, and only a SQL NULL PhoneNumber matches. For
                // example, seqs {a, b} with only a's number null gives ["a"].
                queryBuilder.where(UserItemDao.Properties.PhoneNumber.isNull());
                queryBuilder.where(UserItemDao.Properties.Seq.in(seqs));
                final List<UserItem> items = queryBuilder.build().forCurrentThread().list();

                int size = items.size();
                seqsForUpdate = new String[size];
                for(int i = 0; i < size; i++) {
                    seqsForUpdate[i] = items.get(i).getSeq();
                }
            }
        }

        return seqsForUpdate;
    }
}
