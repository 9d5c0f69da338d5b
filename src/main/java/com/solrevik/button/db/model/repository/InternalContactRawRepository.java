/*
 * Manages the phone-number rows ("raws") attached to an internal contact; each row carries an
 * InternalId pointing at its contact, a RawId, an Msisdn and a State. Lookups go by raw id, by
 * owning contact id, or by phone number. getInternalIdForMsisdn matches by number suffix and may
 * retry after dropping leading characters. Reads by contact pass through groupByPhoneNumber, so
 * each distinct number appears once. getContactItemDao returns null without a session, and callers
 * then return -1 or null or do nothing; deleting a single raw posts BEInternalContactDeleted on
 * the default EventBus.
 */
package com.solrevik.button.db.model.repository;

import android.content.Context;
import android.text.TextUtils;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.InternalContactRawDao;
import com.solrevik.button.eventbus.users.BEInternalContactDeleted;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class InternalContactRawRepository {

    /**
     * Logs the entity at verbose level and returns greenDAO's new row id, or -1 when there is no
     * session. No event is posted.
     */
    public static long insert(Context context, InternalContactRaw internalContactRaw) {
        DatabaseOperationHelper.checkThread();
        Timber.v("InternalContactRaw: insert %s", internalContactRaw);
        final InternalContactRawDao dao = getContactItemDao(context);
        if (dao == null) return -1;

        return dao.insert(internalContactRaw);
    }

    public static void update(Context context, InternalContactRaw internalContactRaw) {
        DatabaseOperationHelper.checkThread();
        final InternalContactRawDao dao = getContactItemDao(context);
        if (dao == null) return;
        dao.update(internalContactRaw);
    }

    /**
     * Package-private because InternalContactRepository.deleteContact calls it after removing the
     * contact itself. It runs one DELETE for every row with this InternalId without detaching them
     * from greenDAO's identity scope, so entity objects already loaded stay in memory.
     */
    static void deleteAllRawsForContact(Context context, long internalContactId) {
        final InternalContactRawDao dao = getContactItemDao(context);
        if (dao == null) return;

        QueryBuilder<InternalContactRaw> queryBuilder = dao.queryBuilder();
        queryBuilder.where(InternalContactRawDao.Properties.InternalId.eq(internalContactId));

        DeleteQuery<InternalContactRaw> deleteQuery = queryBuilder.buildDelete();
        deleteQuery.forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Looks the raw up by its RawId column, not by primary key, then deletes it as an entity. The
     * event carries the raw's primary key from getId, and nothing is posted when no row has that
     * RawId.
     */
    public static void deleteInternalContactRawWithRawId(final Context context, long internalContactRawId) {
        DatabaseOperationHelper.checkThread();

        final InternalContactRawDao dao = getContactItemDao(context);
        if (dao == null) return;

        final InternalContactRaw internalContactRaw = getInternalContactItemForRawId(context, internalContactRawId);
        Timber.d("deleteInternalContactRawWithRawId: %d, %s", internalContactRawId, internalContactRaw);
        if (internalContactRaw != null) {
            dao.delete(internalContactRaw);
            EventBus.getDefault().post(new BEInternalContactDeleted(internalContactRaw.getId()));
        }
    }

    public static long getInternalIdForMsisdn(Context context, String msisdn) {
        return getInternalIdForMsisdn(context, msisdn, false);
    }

    /**
     * Matches stored numbers that end with msisdn (LIKE '%' + msisdn) and returns the InternalId
     * of the first row, whose order is not set. When nothing matches and strict is false, it drops
     * the first character and retries while the number is longer than nine characters. For
     * example, "0012345678" (10 characters) retries as "012345678" (9), and if that also fails it
     * stops and returns -1. An empty or null msisdn returns -1 at once.
     */
    public static long getInternalIdForMsisdn(Context context, String msisdn, boolean strict) {
        long id = -1;

        DatabaseOperationHelper.checkThread();
        InternalContactRawDao dao = getContactItemDao(context);
        if (dao == null) return -1;

        if (!TextUtils.isEmpty(msisdn)) {
            QueryBuilder<InternalContactRaw> builder = dao.queryBuilder();
            builder.where(InternalContactRawDao.Properties.Msisdn.like("%" + msisdn));

            List<InternalContactRaw> ls = builder.list();
            if (ls != null && !ls.isEmpty()) {
                InternalContactRaw raw = ls.get(0);
                return raw.getInternalId();
            }

            // try to cut one digit
            if (!strict && msisdn.length() > 9) {
                return InternalContactRawRepository.getInternalIdForMsisdn(context, msisdn.substring(1), false);
            }

        }
        return id;
    }

    /**
     * unique returns null when no raw has this RawId and throws when several share it.
     */
    public static InternalContactRaw getInternalContactItemForRawId(Context context, long id) {
        DatabaseOperationHelper.checkThread();
        final InternalContactRawDao dao = getContactItemDao(context);
        if (dao == null) return null;
        QueryBuilder<InternalContactRaw> queryBuilder = dao.queryBuilder();
        queryBuilder.where(InternalContactRawDao.Properties.RawId.eq(id));
        return queryBuilder.build().forCurrentThread().unique();
    }


    /**
     * Returns null when DaoManager has no DaoSession; every caller checks for that.
     */
    private static InternalContactRawDao getContactItemDao(Context context) {
        DaoManager daoManager = DaoManager.getDaoManager(context);
        DaoSession daoSession = daoManager.getDaoSession();
        if (daoSession == null) return null;
        return daoSession.getInternalContactRawDao();
    }

    /**
     * Get the numbers for given contact id.
     */
    public static List<String> getMsisdns(Context context, long id) {
        // A null return means there is no session. Otherwise the method gives one number per
        // distinct Msisdn, copied in the order the grouped query returns them.
        final InternalContactRawDao dao = getContactItemDao(context);
        if (dao == null) return null;

        QueryBuilder<InternalContactRaw> queryBuilder = dao.queryBuilder();
        queryBuilder.where(InternalContactRawDao.Properties.InternalId.eq(id));
        final List<InternalContactRaw> list = groupByPhoneNumber(queryBuilder).build().forCurrentThread().list();

        final int size = list.size();
        final List<String> msisdns = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            final InternalContactRaw item = list.get(i);
            msisdns.add(item.getMsisdn());
        }

        return msisdns;
    }

    /**
     * Get All contact raws/ telephones for contact
     */
    public static List<InternalContactRaw> getInternalContactRaws(Context context, long id) {
        return getInternalContactRaws(context, id, null);
    }

    /**
     * Get All contact raws/ telephones for contact, optionally filtered by state
     */
    public static List<InternalContactRaw> getInternalContactRaws(Context context, long id, Integer state) {
        // A null state leaves the state filter off, which the two-argument overload relies on. The
        // state condition is added before groupByPhoneNumber because that helper's GROUP BY text
        // must end the condition list.
        final InternalContactRawDao dao = getContactItemDao(context);
        if (dao == null) return null;

        QueryBuilder<InternalContactRaw> queryBuilder = dao.queryBuilder();
        queryBuilder.where(InternalContactRawDao.Properties.InternalId.eq(id));
        if (state != null) {
            queryBuilder.where(InternalContactRawDao.Properties.State.eq(state));
        }

        return groupByPhoneNumber(queryBuilder).build().forCurrentThread().list();
    }

    /**
     * Ensure that a single raw is returned for same phone number.
     */
    private static QueryBuilder<InternalContactRaw> groupByPhoneNumber(QueryBuilder<InternalContactRaw> b) {
        // The raw condition "1 GROUP BY msisdn" is joined to the other WHERE terms with AND. The
        // always-true 1 keeps the clause valid, and the GROUP BY text then lands before the ORDER
        // BY on Id. Any where condition added afterwards would follow the GROUP BY text, so this
        // must be the last one.
        return b.orderAsc(InternalContactRawDao.Properties.Id)
                .where(new WhereCondition.StringCondition("1 GROUP BY " + InternalContactRawDao.Properties.Msisdn.columnName));
    }
}
