/*
 * Keeps the CombinedContact table, which pairs app user items (UserItem) with internal contacts
 * (InternalContact, whose numbers come from InternalContactRawRepository), consistent as either
 * side is created, changed or removed, and answers the list and lookup queries built on it. A row
 * with a positive userId points at a user item, a row with only an internal contact stores userId
 * as the negated internal id, and internalId -1 marks a row with no internal contact. Entry points
 * such as checkOrSetCombineUser, createCombinedContactIfNeed and updateStateForUserItem queue
 * their work through DatabaseOperationHelper.handle, while the synchronous helpers begin with
 * checkThread. Most writes post BECombinedContactUpdated on the EventBus, and they can also queue
 * a suggested-news refresh, post BENewLinkedContact, or delete the raw contact the app placed in
 * the device phonebook.
 */
package com.solrevik.button.db.model.repository;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.NameHelper;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.dao.CombinedContactDao;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.InternalContactRawDao;
import com.solrevik.button.db.model.dao.UserItemDao;
import com.solrevik.button.eventbus.users.BECombinedContactUpdated;
import com.solrevik.button.eventbus.users.BENewLinkedContact;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.PhoneNumberUtils;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.CountQuery;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Holds no fields of its own; methods that touch the table fetch the DAO afresh through
 * getContactItemDao, so a missing session turns a call into a no-op or an empty answer (null, -1
 * or false).
 */
public class CombinedContactRepository {

    /**
     * Returns the new row id, or -1 when there is no DAO or the row is skipped. The row is saved
     * first, so the posted event and the later steps see its id; then a suggested-news refresh may
     * be queued and BENewLinkedContact may be posted.
     */
    public static long insert(Context context, CombinedContact contactItem) {
        DatabaseOperationHelper.checkThread();

        long newId = -1L;
        CombinedContactDao contactItemDao = getContactItemDao(context);
        if (contactItemDao != null) {
            // Skip contacts without display name, unless the user item state is 4
            if (contactItem.getDisplayName() != null
                    || Values.equal(contactItem.getUserItemState(), 4)) {

                // greenDAO writes the generated key back into contactItem, which is what the event
                // and later lookups rely on.
                newId = contactItemDao.insert(contactItem);
                Timber.v("CombinedContact: insert %s", contactItem);
                updateSuggestedNews(context, contactItem);
                EventBus.getDefault().post(new BECombinedContactUpdated(newId));
                checkNewLinkedContact(contactItem);
            } else {
                Timber.v("Skip insert for contact: %s", contactItem);
            }
        }
        return newId;
    }

    /**
     * Posts BENewLinkedContact when the row has a positive user id and a positive internal id but
     * no phonebook raw id yet, e.g. userId 5, internalId 12, raw id null. It runs after every
     * insert and update, so the event repeats on each save while the raw id stays null.
     */
    private static void checkNewLinkedContact(CombinedContact contact) {
        long internalId = contact.getInternalId();
        if (contact.getUserId() > 0L
                && internalId > 0L
                && contact.getPhoneContactButtonRawId() == null) {

            EventBus.getDefault().post(new BENewLinkedContact(internalId));
        }
    }

    /**
     * Only a user item with invite state 3 triggers the refresh, and the refresh is queued through
     * handle rather than run inside the current write.
     */
    private static void updateSuggestedNews(final Context context, final CombinedContact contact) {
        UserItem userItem = contact.getUserItem();
        if (userItem != null && Values.equal(userItem.getInviteState(), 3)) {
            DatabaseOperationHelper.handle(new Runnable() {
                @Override
                public void run() {
                    NewsItemRepository.updateSuggestedNewsItem(context, contact);
                }
            });
        }
    }

    /**
     * Queues update through DatabaseOperationHelper.handle instead of running it on the caller's
     * thread.
     */
    public static void updateAsync(final Context context, final CombinedContact contact) {
        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                update(context, contact);
            }
        });
    }

    /**
     * Writes all columns of an already stored row, so the contact must carry its id. Afterwards it
     * posts the update event, may queue a suggested-news refresh and may post BENewLinkedContact;
     * unlike insert, the event goes out before the news refresh.
     */
    public static void update(Context context, CombinedContact contact) {
        DatabaseOperationHelper.checkThread();

        CombinedContactDao contactItemDao = getContactItemDao(context);
        if (contactItemDao != null) {
            Timber.v("update: %s", contact);
            contactItemDao.update(contact);
            EventBus.getDefault().post(new BECombinedContactUpdated(contact.getId()));
            updateSuggestedNews(context, contact);
            checkNewLinkedContact(contact);
        }
    }

    /**
     * Detaches or removes the single row that getCombinedContactForUserId returns for a deleted
     * user item. With a non-negative internal id the row becomes internal-only: userId is set to
     * minus that id, e.g. internalId 12 gives userId -12, the same form
     * doCreateCombinedContactIfNeed writes for new internal-only rows. A row with no internal id
     * or a negative one is deleted.
     */
    public static void processUserItemDeleted(Context context, long userId) {
        DatabaseOperationHelper.checkThread();

        CombinedContactDao contactItemDao = getContactItemDao(context);
        if (contactItemDao == null) {
            return;
        }

        CombinedContact contact = getCombinedContactForUserId(context, userId);
        Timber.d("processUserItemDeleted: %d, %s", userId, contact == null ? null : contact.getInternalId());
        if (contact != null) {
            Long internalId = contact.getInternalId();
            if (internalId != null && internalId >= 0) {
                contact.setUserItem(null);
                contact.setUserId(-internalId);
                contactItemDao.update(contact);
            } else {
                contactItemDao.delete(contact);
            }
            EventBus.getDefault().post(new BECombinedContactUpdated(contact.getId()));
        }
    }

    /**
     * Queues delete through DatabaseOperationHelper.handle.
     */
    public static void deleteAsync(final Context context, final CombinedContact contact) {
        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                delete(context, contact);
            }
        });
    }

    /**
     * The phonebook raw contact is removed before the row, because its raw id is read from the row
     * itself.
     */
    private static void delete(Context context, CombinedContact contact) {
        DatabaseOperationHelper.checkThread();

        Timber.d("delete contact: %s", contact);
        CombinedContactDao contactItemDao = getContactItemDao(context);
        if (contactItemDao != null) {
            cleanupButtonContactFromPhonebook(context, contact);
            contactItemDao.delete(contact);
            EventBus.getDefault().post(new BECombinedContactUpdated(contact.getId()));
        }
    }

    /**
     * Runs when an internal contact goes away, and skips checkThread. First, one statement deletes
     * the internal-only rows for that id. The remaining rows are then read: the first row for each
     * positive user id goes through unlinkInternalContact, and any further row for the same user,
     * or a row with a non-positive user id, loses its phonebook raw contact and is deleted, each
     * posting an update event.
     */
    static void onDeleteInternalContact(Context context, long internalId) {
        CombinedContactDao dao = getContactItemDao(context);
        if (dao == null) {
            return;
        }
        // delete contacts without a linked user
        QueryBuilder<CombinedContact> queryBuilder = dao.queryBuilder();
        queryBuilder.where(
                CombinedContactDao.Properties.UserId.lt(0),
                CombinedContactDao.Properties.InternalId.eq(internalId));

        DeleteQuery<CombinedContact> deleteQuery = queryBuilder.buildDelete();
        // executeDeleteWithoutDetachingEntities runs the SQL delete without clearing greenDAO's
        // identity scope, so entity objects already loaded for those rows stay in memory.
        deleteQuery.forCurrentThread().executeDeleteWithoutDetachingEntities();

        queryBuilder = dao.queryBuilder();
        queryBuilder.where(CombinedContactDao.Properties.InternalId.eq(internalId));
        Query<CombinedContact> query = queryBuilder.build().forCurrentThread();
        List<CombinedContact> contacts = query.list();
        Timber.d("onDeleteInternalContact: %d, %s", internalId, contacts);
        Set<Long> userIds = new HashSet<Long>();
        for (CombinedContact contact : contacts) {
            Long userId = contact.getUserId();
            // userIds records users already handled, so only the first row per user goes through
            // unlinkInternalContact and later duplicates fall to the delete branch.
            if (userId > 0L && !userIds.contains(userId)) {
                userIds.add(userId);
                unlinkInternalContact(context, contact);
            } else {
                cleanupButtonContactFromPhonebook(context, contact);
                contact.delete();
                EventBus.getDefault().post(new BECombinedContactUpdated(contact.getId()));
            }
        }
    }

    /**
     * A non-negative userId must match exactly. A negative one matches any row whose userId is at
     * or below it, or whose UserItemActive column is not null. With -1, as
     * getContactWithLinkedUserItem passes, this covers every internal-only row and every row with
     * an active flag. Both forms also require the internal id, and getUnique picks one row after
     * grouping by user id.
     */
    public static CombinedContact getCombinedContact(Context context, long userId, long internalId) {
        DatabaseOperationHelper.checkThread();

        CombinedContact contactItem = null;
        CombinedContactDao contactItemDao = getContactItemDao(context);
        if (contactItemDao != null) {
            QueryBuilder<CombinedContact> queryBuilder = contactItemDao.queryBuilder();
            if (userId >= 0) {
                queryBuilder.where(CombinedContactDao.Properties.UserId.eq(userId));
            } else {
                queryBuilder.whereOr(
                        CombinedContactDao.Properties.UserId.le(userId),
                        CombinedContactDao.Properties.UserItemActive.isNotNull());
            }
            queryBuilder.where(CombinedContactDao.Properties.InternalId.eq(internalId));
            contactItem = getUnique(queryBuilder);
        }
        return contactItem;
    }

    /**
     * Returns -1 when the DAO is missing. doCheckOrSetCombineUser only compares the result with 0,
     * so it treats -1 like "rows exist".
     */
    private static long getCountCombinedContactsForUserId(Context context, long userId) {
        long count = -1L;
        CombinedContactDao contactItemDao = getContactItemDao(context);
        if (contactItemDao != null) {
            QueryBuilder<CombinedContact> queryBuilder = contactItemDao.queryBuilder();
            queryBuilder.where(CombinedContactDao.Properties.UserId.eq(userId));
            CountQuery<CombinedContact> query = queryBuilder.buildCount().forCurrentThread();
            count = query.count();
        }

        return count;
    }

    /**
     * Null when DaoManager has no session; every caller checks for null before querying.
     */
    private static CombinedContactDao getContactItemDao(Context context) {
        DaoSession daoSession = DaoManager.getDaoManager(context).getDaoSession();
        return daoSession == null ? null : daoSession.getCombinedContactDao();
    }

    /**
     * Queues doCheckOrSetCombineUser through DatabaseOperationHelper.handle.
     */
    public static void checkOrSetCombineUser(final Context context, final UserItem userItem) {
        DatabaseOperationHelper.handle(
                new Runnable() {
                    @Override
                    public void run() {
                        doCheckOrSetCombineUser(context, userItem);
                    }
                });
    }

    /**
     * Re-reads the user item by id so the links use the stored copy rather than the passed one; a
     * user not found in the table is skipped. If the user has no rows, creation of one is
     * requested. Otherwise each row is relinked and saved, and the app's phonebook raw contact is
     * dropped for any row whose user has just gained an active flag.
     */
    private static void doCheckOrSetCombineUser(
            Context context,
            UserItem userByPhone) {

        Context appContext = context.getApplicationContext();

        long userId = userByPhone.getId();
        UserItem userItem = UserItemRepository.getUserItemForId(context, userId);
        if (userItem == null) {
            Timber.v("checkOrSetCombineUser: skipped %s", userByPhone);
            return;
        }

        if (getCountCombinedContactsForUserId(appContext, userId) == 0L) {
            Timber.v("checkOrSetCombineUser create CombinedContact for %s", userByPhone);
            // ensureContactWithLinkedUserItem sends its work through handle again rather than
            // running it inline.
            ensureContactWithLinkedUserItem(context, userItem);
            return;
        }

        LazyList<CombinedContact> contact = getAllCombinedContactsForUserId(appContext, userId);
        if (contact != null) {
            Timber.v("checkOrSetCombineUser: %s, size=%d", userByPhone, contact.size());
            for (CombinedContact contactItem : contact) {
                // The flag is captured before linkToCombinedContact overwrites it from the user
                // item, so the change from null to set can be detected after the save.
                boolean wasInactive = contactItem.getUserItemActive() == null;
                linkToCombinedContact(contactItem, userItem);
                update(context, contactItem);
                if (wasInactive && contactItem.getUserItemActive() != null) {
                    // user joined, phonebook record is no longer needed
                    cleanupButtonContactFromPhonebook(context, contactItem);
                }
            }
            // listLazy keeps a database cursor open until the list is closed.
            contact.close();
        }
    }

    public static void createCombinedContactIfNeed(final Context context, final InternalContact internalContact) {
        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                doCreateCombinedContactIfNeed(context, internalContact);
            }
        });
    }

    /**
     * Skipped when the internal contact has no id or an empty display name. Any failure inside is
     * logged and swallowed, so the queued task never throws.
     */
    private static void doCreateCombinedContactIfNeed(Context context, InternalContact internalContact) {
        Long internalId = internalContact.getId();
        String name = internalContact.getDisplayName();
        if (internalId == null || TextUtils.isEmpty(name)) {
            Timber.v("createCombinedContactIfNeed skipped %s", internalContact);
            return;
        }

        try {
            List<CombinedContact> exists = getAllCombinedContactsForInternalId(context, internalId);
            Timber.v("createCombinedContactIfNeed exists %s, %d",
                    internalContact, exists == null ? -1 : exists.size());

            // These numbers serve twice: to validate existing user links and to find app users
            // whose phone number matches.
            List<String> msisdns = InternalContactRawRepository.getMsisdns(
                    context, internalContact.getId());

            // filter if contact was updated with another MSISDN
            if (exists != null && !exists.isEmpty()) {
                // Rows that fail the check are unlinked in the database as a side effect, not just
                // filtered out of the list.
                exists = checkLinkToInternalValid(context, exists, msisdns);
                if (!exists.isEmpty()) {
                    // just update same for all other combined
                    linkToInternalContact(context, exists, internalContact);
                    return;
                }
            }


            Timber.v("createCombinedContactIfNeed: %s, %s", internalContact, msisdns);
            List<CombinedContact> combined = null;
            // With no numbers the user lookup is skipped and an internal-only row is created
            // below.
            if (msisdns != null && !msisdns.isEmpty()) {
                combined = getAllContactsForMsisdns(context, msisdns);
            }

            if (combined == null || combined.size() <= 0) {
                Timber.v("createCombinedContactIfNeed create for %s", internalContact);
                // create non-app combined contact if not exists
                CombinedContact contactItem = new CombinedContact();
                // Internal-only rows use the negated internal id as user id, e.g. internalId 12 is
                // stored as userId -12, which places it below 0 for the userId < 0 queries
                // elsewhere.
                contactItem.setUserId(-internalId);
                contactItem.setInternalId(internalId);
                fillContactNames(contactItem, internalContact);
                insert(context, contactItem);

            } else {
                // else update AppContact link to InternalContact, remove contacts linked only to internal
                linkToInternalContact(context, combined, internalContact);
                // Once user-linked rows carry this internal contact, the internal-only rows for
                // the same id are deleted, so only the user-linked rows remain for it.
                cleanupContactForOnlyInternal(context, internalContact.getId());
            }
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    /**
     * Builds a new list of the rows that pass; the input list itself is not changed.
     */
    private static List<CombinedContact> checkLinkToInternalValid(
            Context context,
            List<CombinedContact> contacts,
            List<String> msisdns) {

        List<CombinedContact> result = new ArrayList<>();
        for (CombinedContact contact : contacts) {
            if (checkLinkToInternalValid(context, contact, msisdns)) {
                result.add(contact);
            }
        }

        Timber.v("checkLinkToInternalValid: %s, %s, %s", msisdns, contacts, result);
        return result;
    }

    /**
     * A row with no user item always passes. A linked row passes when its user's phone number
     * matches one of msisdns by PhoneNumberUtils.isSameNumber, or when that number is empty and
     * the user state is 2. Any other linked row is unlinked here before false is returned.
     */
    private static boolean checkLinkToInternalValid(
            Context context,
            CombinedContact contact,
            List<String> msisdns) {

        UserItem userItem = contact.getUserItem();
        if (userItem != null) {
            String phoneNumber = userItem.getPhoneNumber();
            if (!TextUtils.isEmpty(phoneNumber)) {
                for (String msisdn : msisdns) {
                    if (PhoneNumberUtils.isSameNumber(msisdn, phoneNumber)) {
                        return true;
                    }
                }
            } else {
                Timber.v("checkLinkToInternalValid: empty phoneNumber: %s", contact);
                if (Values.equal(userItem.getUserState(), 2)) { // suggest
                    Timber.v("checkLinkToInternalValid: keep suggested");
                    return true;
                }
            }

            unlinkInternalContact(context, contact);
            return false;
        }

        return true;
    }

    /**
     * Separates a row from its internal contact. A row whose user has state 2 is deleted together
     * with its user item. Otherwise the row is deleted when the same user has another row under a
     * different internal id, or when it has no user item. If it is the user's only row, it is kept
     * as a user-only row with the raw id cleared, internal id -1 and the names taken from the user
     * item.
     */
    private static void unlinkInternalContact(Context context, CombinedContact contact) {
        CombinedContactDao dao = getContactItemDao(context);
        if (dao != null) {
            cleanupButtonContactFromPhonebook(context, contact);
            // The id is read up front so the event can still name the row after it has been
            // deleted.
            long contactId = contact.getId();
            UserItem item = contact.getUserItem();
            if (item != null && Values.equal(item.getUserState(), 2)) {
                // suggested
                Timber.v("unlinkInternalContact: was suggested: %s", contact);
                UserItemRepository.delete(context, item);
                contact.delete();
            } else {
                QueryBuilder<CombinedContact> queryBuilder = dao.queryBuilder();
                queryBuilder.where(
                        CombinedContactDao.Properties.InternalId.notEq(contact.getInternalId()),
                        CombinedContactDao.Properties.UserId.eq(contact.getUserId()));
                // Counts the same user's rows that point at a different internal id; any such row
                // makes this one redundant.
                long count = queryBuilder.buildCount().forCurrentThread().count();

                Timber.v("unlinkInternalContact: %s, %d", contact, count);
                if (count > 0 || item == null) {
                    contact.delete();
                } else {
                    contact.setPhoneContactButtonRawId(null);
                    contact.setInternalContact(null);
                    contact.setInternalId(-1L);
                    fillContactNames(contact, item);
                    contact.update();
                }
            }
            EventBus.getDefault().post(new BECombinedContactUpdated(contactId));
        }
    }

    /**
     * Overwrites the names on every given row with the internal contact's names, storing an empty
     * combined name as null. It then attaches the internal contact and saves each row through
     * update, so each row posts its own event.
     */
    private static void linkToInternalContact(
            Context context,
            List<CombinedContact> contacts,
            InternalContact internalContact) {

        String displayName = NameHelper.combineName(internalContact);
        String firstName = internalContact.getFirstName();
        String lastName = internalContact.getLastName();
        for (CombinedContact contact : contacts) {
            contact.setDisplayName(TextUtils.isEmpty(displayName) ? null : displayName);
            contact.setFirstName(firstName);
            contact.setLastName(lastName);
            contact.setInternalContact(internalContact);
            update(context, contact);
        }
    }

    /**
     * Deletes the internal-only rows (userId below 0) for the internal id in one statement; these
     * deletions post no update event.
     */
    private static void cleanupContactForOnlyInternal(Context context, long internalId) {
        CombinedContactDao dao = getContactItemDao(context);
        if (dao != null) {
            QueryBuilder<CombinedContact> queryBuilder = dao.queryBuilder();
            queryBuilder.where(
                    CombinedContactDao.Properties.UserId.lt(0),
                    CombinedContactDao.Properties.InternalId.eq(internalId));

            DeleteQuery<CombinedContact> deleteQuery = queryBuilder.buildDelete();
            deleteQuery.forCurrentThread().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Returns a cursor-backed list ordered by row id, which the caller must close; null when the
     * DAO is missing.
     */
    public static LazyList<CombinedContact> getAllCombinedContactsForUserId(
            Context context,
            long userId) {

        DatabaseOperationHelper.checkThread();

        LazyList<CombinedContact> result = null;
        CombinedContactDao contactItemDao = getContactItemDao(context);
        if (contactItemDao != null) {
            QueryBuilder<CombinedContact> queryBuilder = contactItemDao.queryBuilder();
            queryBuilder.where(CombinedContactDao.Properties.UserId.eq(userId))
                    .orderAsc(CombinedContactDao.Properties.Id);

            Query<CombinedContact> query = queryBuilder.build().forCurrentThread();
            result = query.listLazy();

        }
        return result;
    }

    /**
     * Returns one row for the user id, or null; see getUnique for how several rows collapse.
     */
    public static CombinedContact getCombinedContactForUserId(Context context, long userId) {
        DatabaseOperationHelper.checkThread();

        CombinedContact result = null;
        CombinedContactDao contactItemDao = getContactItemDao(context);
        if (contactItemDao != null) {
            QueryBuilder<CombinedContact> queryBuilder = contactItemDao.queryBuilder();
            queryBuilder.where(CombinedContactDao.Properties.UserId.eq(userId));
            result = getUnique(queryBuilder);
        }
        return result;
    }

    /**
     * Groups by user id and returns the first result, so several rows for one user never make the
     * lookup fail the way Query.unique() would.
     */
    private static CombinedContact getUnique(QueryBuilder<CombinedContact> queryBuilder) {
        List<CombinedContact> list = groupByUserId(queryBuilder).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns one row per user id among userIds; null when the DAO is missing.
     */
    public static List<CombinedContact> getAllCombinedContactsForUserIds(Context context, Collection<Long> userIds) {
        DatabaseOperationHelper.checkThread();

        CombinedContactDao contactItemDao = getContactItemDao(context);
        if (contactItemDao != null) {
            QueryBuilder<CombinedContact> queryBuilder = contactItemDao.queryBuilder();
            queryBuilder.where(CombinedContactDao.Properties.UserId.in(userIds));
            return groupByUserId(queryBuilder).build().forCurrentThread().list();
        }
        return null;
    }

    /**
     * greenDAO joins where conditions with AND, so this raw condition makes the SQL read "... AND
     * 1 GROUP BY <user id column>", collapsing results to one row per user id. It must be the last
     * where condition added to the builder, or any later condition would be written after the
     * GROUP BY.
     */
    static QueryBuilder<CombinedContact> groupByUserId(QueryBuilder<CombinedContact> queryBuilder) {
        return queryBuilder.orderAsc(CombinedContactDao.Properties.Id)
                .where(new WhereCondition.StringCondition("1 GROUP BY " + CombinedContactDao.Properties.UserId.columnName));
    }

    /**
     * The same trick on a join, grouping by the joined user item's id column under the join's
     * table prefix.
     */
    private static void groupByUserId(Join join) {
        join.where(new WhereCondition.StringCondition("1 GROUP BY " + join.getTablePrefix() + "." + UserItemDao.Properties.Id.columnName));
    }

    /**
     * Builds a raw LIKE on a joined column, e.g. prefix J1, column NAME and text ab give "J1.NAME
     * LIKE '%ab%'".
     */
    private static WhereCondition joinLike(Join join, String column, String myLike) {
        return new WhereCondition.StringCondition(join.getTablePrefix()
                + "." + column + " LIKE "+ "'%" + myLike + "%'");
    }

    /**
     * Joins rows to user items on userId = user item id and keeps the user with the given seq.
     * Grouping by that id leaves at most one row per user, so unique() only fails if several user
     * items share the seq.
     */
    public static CombinedContact getCombinedContactForSeq(Context context, String seq) {
        DatabaseOperationHelper.checkThread();

        CombinedContactDao contactItemDao = getContactItemDao(context);
        if (contactItemDao != null) {
            QueryBuilder<CombinedContact> queryBuilder = contactItemDao.queryBuilder();
            Join<CombinedContact, UserItem> join = queryBuilder.join(
                    CombinedContactDao.Properties.UserId,
                    UserItem.class, UserItemDao.Properties.Id);

            join.where(UserItemDao.Properties.Seq.eq(seq));
            queryBuilder.orderAsc(CombinedContactDao.Properties.Id);
            groupByUserId(join);
            return queryBuilder.unique();
        }

        return null;
    }

    /**
     * Queues doUpdateStateForUserItem through DatabaseOperationHelper.handle.
     */
    public static void updateStateForUserItem(final Context context, final UserItem userItem) {
        DatabaseOperationHelper.handle(
                new Runnable() {
                    @Override
                    public void run() {
                        doUpdateStateForUserItem(context, userItem);
                    }
                });
    }

    /**
     * Copies the user's state and active flag into every row of that user and saves each one. If
     * the user has no rows, creation of one is requested instead. Errors are logged, and the
     * finally block closes the cursor on every path.
     */
    private static void doUpdateStateForUserItem(Context context, UserItem userItem) {
        LazyList<CombinedContact> resultContacts = getAllCombinedContactsForUserId(
                context,
                userItem.getId());

        try {
            if (resultContacts != null && resultContacts.size() > 0) {
                for (CombinedContact contactItem : resultContacts) {
                    contactItem.setUserItemState(userItem.getUserState());
                    contactItem.setUserItemActive(userItem.getActive());
                    update(context, contactItem);
                }
            } else {
                // no local contact for this user, create one
                ensureContactWithLinkedUserItem(context, userItem);
            }
        } catch (Throwable e) {
            Timber.e(e);
        } finally {
            if (resultContacts != null && !resultContacts.isClosed()) {
                resultContacts.close();
            }
        }
    }

    /**
     * Returns every row for the internal id, without grouping; null when the DAO is missing.
     */
    public static List<CombinedContact> getAllCombinedContactsForInternalId(Context context, long internalId) {
        DatabaseOperationHelper.checkThread();

        CombinedContactDao contactItemDao = getContactItemDao(context);
        if (contactItemDao != null) {
            QueryBuilder<CombinedContact> queryBuilder = contactItemDao.queryBuilder();
            queryBuilder.where(CombinedContactDao.Properties.InternalId.eq(internalId));
            Query<CombinedContact> query = queryBuilder.build().forCurrentThread();
            return query.list();
        }
        return null;
    }

    /**
     * Finds rows whose linked user item's phone number exactly equals one of msisdns. If nothing
     * matches, it retries with each number longer than 9 characters minus its first character, and
     * repeats until a pass finds rows or no number is long enough. For example, a 10-character
     * number is tried once more as 9 characters, and then the search ends with an empty list.
     */
    private static List<CombinedContact> getAllContactsForMsisdns(Context context, Collection<String> msisdns) {
        CombinedContactDao contactItemDao = getContactItemDao(context);

        List<CombinedContact> result = null;
        if (contactItemDao != null) {
            QueryBuilder<CombinedContact> queryBuilder = contactItemDao.queryBuilder();

            Join<CombinedContact, UserItem> join = queryBuilder.join(
                    CombinedContactDao.Properties.UserId,
                    UserItem.class, UserItemDao.Properties.Id);

            join.where(UserItemDao.Properties.PhoneNumber.in(msisdns));
            Query<CombinedContact> query = queryBuilder.build().forCurrentThread();
            result = query.list();
            if (result.isEmpty()) {
                List<String> shorts = getShortMsisdns(msisdns);
                if (!shorts.isEmpty()) {
                    return getAllContactsForMsisdns(context, shorts);
                }
            }

            Timber.d("getAllContactsForMsisdns: %s, %d", msisdns, result.size());
        }

        return result;
    }

    /**
     * Keeps only numbers longer than 9 characters and drops their first character; shorter numbers
     * are left out of the result entirely.
     */
    private static List<String> getShortMsisdns(Collection<String> msisdns) {
        List<String> shorts = new ArrayList<>(msisdns.size());
        for (String number : msisdns) {
            if (number.length() > 9) {
                shorts.add(number.substring(1));
            }
        }
        return shorts;
    }

    /**
     * Looks up by primary key; null if there is no such row or the DAO is missing.
     */
    public static CombinedContact getCombinedContactById(Context context, long combinedId) {
        DatabaseOperationHelper.checkThread();

        CombinedContact contactItem = null;

        CombinedContactDao contactItemDao = getContactItemDao(context);
        if (contactItemDao != null) {
            QueryBuilder<CombinedContact> queryBuilder = contactItemDao.queryBuilder();
            queryBuilder.where(CombinedContactDao.Properties.Id.eq(combinedId));
            Query<CombinedContact> query = queryBuilder.build().forCurrentThread();
            contactItem = query.unique();
        }

        return contactItem;
    }

    /**
     * Rows for the contact list: the search filter, then rows that have an internal contact or
     * user state 1, then rows with no active flag or with an internal contact. Results are sorted
     * by lower-cased display name, with null treated as empty, in the LOCALIZED collation
     * Android's SQLite provides, and grouped to one row per user id.
     */
    public static List<CombinedContact> getAllCombinedContacts(Context context, String like) {
        DatabaseOperationHelper.checkThread();

        List<CombinedContact> result = null;
        CombinedContactDao contactItemDao = getContactItemDao(context);
        if (contactItemDao != null) {
            QueryBuilder<CombinedContact> queryBuilder = contactItemDao.queryBuilder();
            addSearchWhere(queryBuilder, like);

            queryBuilder.whereOr(
                    CombinedContactDao.Properties.InternalId.gt(-1),
                    CombinedContactDao.Properties.UserItemState.eq(1));

            queryBuilder.whereOr(
                    CombinedContactDao.Properties.UserItemActive.isNull(),
                    CombinedContactDao.Properties.UserItemActive.isNull(),
                    CombinedContactDao.Properties.InternalId.ge(0));

            queryBuilder.orderRaw(" lower(coalesce(DISPLAY_NAME,'')) COLLATE LOCALIZED;");

            result = groupByUserId(queryBuilder).build().forCurrentThread().list();
        }
        return result;
    }

    /**
     * With no text, rows need a display name unless their user state is 4. Text is split on
     * spaces, each non-blank piece adds its own OR, and greenDAO ANDs the pieces together. For
     * example, "ann lee" gives (first name LIKE %ann% OR last name LIKE %ann%) AND (first name
     * LIKE %lee% OR last name LIKE %lee%); the empty pieces that double spaces produce are
     * skipped.
     */
    static void addSearchWhere(QueryBuilder<CombinedContact> queryBuilder, String like) {
        if (TextUtils.isEmpty(like)) {
            queryBuilder.whereOr(
                    CombinedContactDao.Properties.DisplayName.isNotNull(),
                    CombinedContactDao.Properties.UserItemState.eq(4));
        } else {
            String[] each = like.split(" ");
            for (String st : each) {
                if (!TextUtils.isEmpty(st.trim())) {
                    queryBuilder.whereOr(
                            CombinedContactDao.Properties.FirstName.like("%" + st + "%"),
                            CombinedContactDao.Properties.LastName.like("%" + st + "%"));
                }
            }
        }
    }

    /**
     * Returns the row for a user item, creating the user item and the row as needed; a null
     * argument gives null.
     */
    public static CombinedContact getOrCreateCombinedContactForUserItem(
            Context context,
            UserItem userItemArgument) {

        DatabaseOperationHelper.checkThread();

        if (userItemArgument == null) {
            Timber.d("getOrCreateCombinedContactForUserItem null user");
            return null;
        }

        // The stored copy is found by seq, not by id, so the argument need not carry a database
        // id.
        UserItem userItem = UserItemRepository.getUserItemForSeq(context, userItemArgument.getSeq());

        boolean linkToUserItem = false;
        // A user not yet stored is inserted as a non-main user with state 0 and information not
        // initialized, and is used as is; getContactWithLinkedUserItem then builds its row.
        if (userItem == null) {
            userItem = userItemArgument;
            userItemArgument.setIsMainUser(false);
            userItemArgument.setState(0);
            userItemArgument.setInformationInitialized(false);
            UserItemRepository.insert(context, userItemArgument);
        } else {
            Integer userState = userItem.getState();

            // A stored user whose state is null or 0 is overwritten with the argument's fields
            // under the stored id, and its row is relinked below; users in any other state are
            // left untouched.
            if (userState == null || userState.intValue() == 0) {
                userItemArgument.setId(userItem.getId());
                UserItemRepository.update(context, userItemArgument);
                linkToUserItem = true;
            }
        }

        long userId = userItem.getId();
        CombinedContact contact = getCombinedContactForUserId(context, userId);
        if (contact == null) {
            contact = getContactWithLinkedUserItem(context, userItem);
        }

        if (linkToUserItem) {
            Timber.v("getOrCreateCombinedContactForUserItem: update");
            linkToCombinedContact(contact, userItemArgument);

            // The id can be null when insert skipped a nameless contact inside
            // getContactWithLinkedUserItem, so the contact is inserted here with the argument's
            // names.
            if (contact.getId() == null) {
                insert(context, contact);
            } else {
                update(context, contact);
            }
        }

        return contact;
    }

    /**
     * Queues getContactWithLinkedUserItem through handle and discards the contact it returns.
     */
    public static void ensureContactWithLinkedUserItem(
            final Context context, final UserItem userItem) {

        DatabaseOperationHelper.handle(
                new Runnable() {
                    @Override
                    public void run() {
                        getContactWithLinkedUserItem(context, userItem);
                    }
                });
    }

    /**
     * Requires non-null userItem database Id
     */
    private static CombinedContact getContactWithLinkedUserItem(
            Context context,
            UserItem userItem) {

        // Lookup order: first a row already tied to the user. Then, through the user's phone
        // number and its internal id, a row pairing that user with that internal id. Then an
        // internal-only or active-flagged row for the internal id, which is relinked to the user.
        // Failing all that, a new row with internal id -1 and the user's names is inserted; insert
        // skips it when the name is null and the state is not 4, and the contact is returned
        // unsaved.
        CombinedContact contact = getCombinedContactForUserId(context, userItem.getId());
        Timber.v("getContactWithLinkedUserItem: %s, %s", userItem, contact);
        if (contact != null) {
            return contact;
        }

        String phoneNumber = userItem.getPhoneNumber();
        if (phoneNumber != null) {
            long internalId = InternalContactRawRepository.getInternalIdForMsisdn(context, phoneNumber);
            Timber.v("getContactWithLinkedUserItem: %s, %d", phoneNumber, internalId);
            // Only a non-negative internal id is searched; otherwise the code goes straight to
            // creating a new row.
            if (internalId >= 0L) {
                CombinedContact existing = getCombinedContact(context, userItem.getId(), internalId);
                if (existing != null) {
                    Timber.v("Found existing contact: %s", existing);
                    return existing;
                }
                // -1 selects internal-only or active-flagged rows for this internal id, as
                // described for getCombinedContact.
                existing = getCombinedContact(context, -1L, internalId);
                if (existing != null) {
                    linkToCombinedContact(existing, userItem);
                    update(context, existing);
                    Timber.v("Found existing contact, linked to: %s", existing);
                    return existing;
                }
            }
        }

        contact = new CombinedContact();
        contact.setInternalId(-1L);
        linkToCombinedContact(contact, userItem);
        insert(context, contact);

        return contact;
    }


    /**
     * Returns rows with user state 1, plus state 4 when showAssistance is set, narrowed by the
     * active/internal condition and the search text, sorted by display name then id, and grouped
     * per user. listLazyUncached reads each row from the open cursor on access without caching it,
     * so the caller must close the list.
     */
    public static LazyList<CombinedContact> getAllFriends(
            Context context,
            String like,
            boolean showAssistance) {

        DatabaseOperationHelper.checkThread();

        LazyList<CombinedContact> result = null;
        CombinedContactDao dao = getContactItemDao(context);
        if (dao != null) {
            QueryBuilder<CombinedContact> queryBuilder = dao.queryBuilder();

            queryBuilder.where(showAssistance
                    ? CombinedContactDao.Properties.UserItemState.in(1, 4)
                    : CombinedContactDao.Properties.UserItemState.eq(1));

            queryBuilder.whereOr(
                    CombinedContactDao.Properties.UserItemActive.isNull(),
                    CombinedContactDao.Properties.UserItemActive.isNull(),
                    CombinedContactDao.Properties.InternalId.ge(0));

            addSearchWhere(queryBuilder, like);
            queryBuilder.orderAsc(CombinedContactDao.Properties.DisplayName)
                    .orderAsc(CombinedContactDao.Properties.Id);

            Query<CombinedContact> query = groupByUserId(queryBuilder).build().forCurrentThread();
            result = query.listLazyUncached();
        }
        return result;
    }

    /**
     * True when at least one row has user state 1; unlike getAllFriends, no other filter applies.
     */
    public static boolean hasFriends(Context context) {
        DatabaseOperationHelper.checkThread();

        boolean hasFriends = false;
        CombinedContactDao dao = getContactItemDao(context);
        if (dao != null) {
            QueryBuilder<CombinedContact> queryBuilder = dao.queryBuilder();
            queryBuilder.where(CombinedContactDao.Properties.UserItemState.eq(1));
            long count = queryBuilder.buildCount().forCurrentThread().count();
            hasFriends = count != 0;
        }
        return hasFriends;
    }

    /**
     * Creates a contact for the user item without storing it in the database
     */
    public static CombinedContact fakeForUserItem(UserItem userItem) {
        // The names are filled in the constructor and again by linkToCombinedContact when the
        // internal id is null or -1 or the display name is empty. The object is never given to a
        // DAO.
        FakeCombinedContact contact = new FakeCombinedContact(userItem);
        linkToCombinedContact(contact, userItem);
        return contact;
    }

    /**
     * A CombinedContact that holds its user item in a final field set at construction.
     */
    private static class FakeCombinedContact extends CombinedContact {
        private final UserItem userItem;

        private FakeCombinedContact(UserItem userItem) {
            this.userItem = userItem;
            fillContactNames(this, userItem);
        }

        /**
         * Returns the field directly, so reading the user item involves no database lookup.
         */
        @Override
        public UserItem getUserItem() {
            return userItem;
        }
    }

    /**
     * Copies the user item, its active flag and its state onto the row. The row's names come from
     * the user item only when it has no internal contact (internal id null or -1) or no display
     * name, so names from a linked internal contact are kept.
     */
    private static void linkToCombinedContact(CombinedContact contact, UserItem userItem) {
        contact.setUserItem(userItem);
        contact.setUserItemActive(userItem.getActive());
        contact.setUserItemState(userItem.getUserState());
        Long internalId = contact.getInternalId();
        if (internalId == null
                || internalId.longValue() == -1L
                || TextUtils.isEmpty(contact.getDisplayName())) {

            fillContactNames(contact, userItem);
        }
    }

    /**
     * Copies the user item's first and last names and its combined name. An empty combined name is
     * stored as null, so the display-name checks in insert and addSearchWhere treat it as missing.
     */
    private static void fillContactNames(CombinedContact contact, UserItem userItem) {
        contact.setFirstName(userItem.getFirstName());
        contact.setLastName(userItem.getLastName());
        String displayName = NameHelper.combineName(userItem);
        if (TextUtils.isEmpty(displayName)) {
            displayName = null;
        }
        contact.setDisplayName(displayName);
    }

    /**
     * Works like the UserItem variant but takes the names from the internal contact.
     */
    private static void fillContactNames(CombinedContact contact, InternalContact internalContact) {
        contact.setFirstName(internalContact.getFirstName());
        contact.setLastName(internalContact.getLastName());
        String displayName = NameHelper.combineName(internalContact);
        if (TextUtils.isEmpty(displayName)) {
            displayName = null;
        }
        contact.setDisplayName(displayName);
    }

    /**
     * Deletes the raw contact whose id the row stores from the Android contacts provider; rows
     * without a raw id are left alone. Failures, such as a missing contacts permission, are logged
     * and swallowed.
     */
    public static void cleanupButtonContactFromPhonebook(Context context, CombinedContact contactItem) {
        DatabaseOperationHelper.checkThread();

        Long rawButtonId = contactItem.getPhoneContactButtonRawId();
        if (rawButtonId != null) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri.Builder builder = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                        .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true");
                Uri uri = builder.build();

                // With CALLER_IS_SYNCADAPTER set to true, the contacts provider removes the raw
                // contact outright instead of only flagging it as deleted for a later sync.
                int res = contentResolver.delete(uri, BaseColumns._ID + " = " + rawButtonId, null);
                Timber.d("cleanupButtonContactFromPhonebook: %s, %d", rawButtonId, res);

            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * True when a row for the user id also has a phonebook raw contact id.
     */
    public static boolean hasPhonebookContact(Context context, long userId) {
        DatabaseOperationHelper.checkThread();

        boolean hasFriends = false;
        CombinedContactDao dao = getContactItemDao(context);
        if (dao != null) {
            QueryBuilder<CombinedContact> queryBuilder = dao.queryBuilder();
            queryBuilder.where(
                    CombinedContactDao.Properties.UserId.eq(userId),
                    CombinedContactDao.Properties.PhoneContactButtonRawId.isNotNull());
            long count = queryBuilder.buildCount().forCurrentThread().count();
            hasFriends = count > 0L;
        }
        return hasFriends;
    }

    /**
     * Queues doUpdateAssistanceName through DatabaseOperationHelper.handle.
     */
    public static void updateAssistanceName(final Context context, final String name) {
        DatabaseOperationHelper.handle(
                new Runnable() {
                    @Override
                    public void run() {
                        doUpdateAssistanceName(context, name);
                    }
                });
    }

    /**
     * Sets the display name of the state-4 row when it differs from the given name. Query.unique()
     * expects at most one such row. The row is saved through contact.update() directly, so no
     * update event is posted.
     */
    private static void doUpdateAssistanceName(Context context, String name) {
        CombinedContactDao dao = getContactItemDao(context);
        if (dao != null) {
            QueryBuilder<CombinedContact> queryBuilder = dao.queryBuilder();
            queryBuilder.where(CombinedContactDao.Properties.UserItemState.eq(4));
            Query<CombinedContact> query = queryBuilder.build().forCurrentThread();
            CombinedContact contact = query.unique();
            if (contact != null
                    && !Values.equal(contact.getDisplayName(), name)) {

                Timber.d("updateAssistanceName: %s", name);
                contact.setDisplayName(name);
                contact.update();
            }
        }
    }

    /**
     * Returns internal-only rows (userId below 0) whose internal contact has at least one raw
     * number in STATE_NATIONAL, one result per internal id, sorted by display name and narrowed by
     * the search text.
     */
    public static List<CombinedContact> getContactsForSmsOut(Context context, String query) {
        DatabaseOperationHelper.checkThread();

        List<CombinedContact> result = null;
        CombinedContactDao dao = getContactItemDao(context);
        if (dao != null) {
            QueryBuilder<CombinedContact> queryBuilder = dao.queryBuilder();
            queryBuilder.where(CombinedContactDao.Properties.UserId.lt(0));
            Join<CombinedContact, InternalContactRaw> join = queryBuilder.join(
                    CombinedContactDao.Properties.InternalId,
                    InternalContactRaw.class,
                    InternalContactRawDao.Properties.InternalId);

            join.where(InternalContactRawDao.Properties.State.eq(InternalContactRaw.STATE_NATIONAL));
            // The GROUP BY sits in the join's conditions. greenDAO writes the main builder's
            // conditions before the join's, so the search terms added afterwards still come before
            // it in the WHERE text.
            join.where(new WhereCondition.StringCondition(
                    "1 GROUP BY " + join.getTablePrefix() + "." + InternalContactRawDao.Properties.InternalId.columnName));

            queryBuilder.orderAsc(CombinedContactDao.Properties.DisplayName);
            addSearchWhere(queryBuilder, query);

            result = queryBuilder.build().forCurrentThread().list();
        }
        return result;
    }

}
