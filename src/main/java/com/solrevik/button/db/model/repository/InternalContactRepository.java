/*
 * Creates, reads, updates and deletes internal contact rows, which are tied to phone-book entries
 * by PhoneContactId and LookupKey, through greenDAO's InternalContactDao. Removing a contact
 * cascades in order. deleteContact drops the row, then its raws through
 * InternalContactRawRepository, then hands CombinedContactRepository.onDeleteInternalContact to
 * DatabaseOperationHelper.handle, and finally posts BEInternalContactDeleted. Contacts carry a
 * CurrentScanIndex, and getUpdatedContacts reads back those stamped with a given index. A missing
 * DaoSession makes getContactItemDao return null, and each method then returns -1 or null or does
 * nothing.
 */
package com.solrevik.button.db.model.repository;

import android.content.Context;
import android.text.TextUtils;

import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.dao.DaoSession;
import com.solrevik.button.db.model.dao.InternalContactDao;
import com.solrevik.button.eventbus.users.BEInternalContactDeleted;
import com.jaldatro.common.timber.Timber;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Repository to handle all activities with internal contacts (DB)
 * <p/>
 * All operations with DB and this repository MUST be performed on DB threads.
 */
public class InternalContactRepository {

    public static final int INVITE_SENT = 1;

    /**
     * Logs the entity together with its id; -1 means there was no session.
     */
    public static long insert(Context context, InternalContact bcContactItem) {
        DatabaseOperationHelper.checkThread();

        final InternalContactDao dao = getContactItemDao(context);
        final long id = dao == null ? -1 : dao.insert(bcContactItem);

        Timber.v("InternalContact: insert %s, %d", bcContactItem, id);
        return id;
    }

    public static void update(Context context, InternalContact internalContact) {
        DatabaseOperationHelper.checkThread();
        final InternalContactDao dao = getContactItemDao(context);
        if (dao == null) return;
        dao.update(internalContact);
    }

    /**
     * Writes all the given contacts in a single greenDAO transaction.
     */
    public static void updateInTx(Context context, Iterable<InternalContact> internalContact) {
        DatabaseOperationHelper.checkThread();
        final InternalContactDao dao = getContactItemDao(context);
        if (dao == null) return;
        dao.updateInTx(internalContact);
    }

    /**
     * The contact row goes first, then its raws. The combined-contact cleanup is wrapped in a
     * Runnable and passed to DatabaseOperationHelper.handle rather than called directly. The event
     * comes last, after both deletes have run.
     */
    private static void deleteContact(final Context context, final long id) {
        final InternalContactDao dao = getContactItemDao(context);
        if (dao == null) return;
        dao.deleteByKey(id);

        InternalContactRawRepository.deleteAllRawsForContact(context, id);
        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                CombinedContactRepository.onDeleteInternalContact(context, id);
            }
        });

        EventBus.getDefault().post(new BEInternalContactDeleted(id));
    }

    /**
     * Returns a cached LazyList holding an open cursor for the calling thread; the caller must
     * close it.
     */
    public static LazyList<InternalContact> getUpdatedContacts(Context context, int scanIndex) {
        DatabaseOperationHelper.checkThread();
        final InternalContactDao dao = getContactItemDao(context);
        if (dao == null) return null;

        QueryBuilder<InternalContact> b = dao.queryBuilder();
        b.where(InternalContactDao.Properties.CurrentScanIndex.eq(scanIndex));

        return b.build().forCurrentThread().listLazy();
    }

    /**
     * Returns an uncached lazy list of every contact. Entities are built from the cursor as they
     * are accessed, and the caller must close the list.
     */
    public static LazyList<InternalContact> getAllContacts(Context context) {
        DatabaseOperationHelper.checkThread();
        final InternalContactDao dao = getContactItemDao(context);
        if (dao == null) return null;

        QueryBuilder<InternalContact> b = dao.queryBuilder();
        return b.build().forCurrentThread().listLazyUncached();
    }

    public static InternalContact getInternalContactItem(Context context, long id) {
        DatabaseOperationHelper.checkThread();
        final InternalContactDao dao = getContactItemDao(context);
        return (dao == null ? null : dao.load(id));
    }

    private static InternalContactDao getContactItemDao(Context context) {
        DaoManager daoManager = DaoManager.getDaoManager(context);
        DaoSession daoSession = daoManager.getDaoSession();
        if (daoSession == null) return null;
        return daoSession.getInternalContactDao();
    }

    /**
     * An id of zero or less returns null without a query. With a lookup key, both fields must
     * match; without one, the phone contact id alone decides. Results are sorted by Id, so when
     * several rows match, the lowest-Id row is returned and a warning is logged.
     */
    public static InternalContact getInternalContact(Context context, long phoneContactId, String lookup) {
        DatabaseOperationHelper.checkThread();
        final InternalContactDao dao = getContactItemDao(context);
        if (dao == null || phoneContactId <= 0) return null;

        QueryBuilder<InternalContact> query = dao.queryBuilder();
        if (TextUtils.isEmpty(lookup)) {
            query.where(InternalContactDao.Properties.PhoneContactId.eq(phoneContactId));
        } else {
            query.where(
                    InternalContactDao.Properties.PhoneContactId.eq(phoneContactId),
                    InternalContactDao.Properties.LookupKey.eq(lookup));
        }
        query.orderAsc(InternalContactDao.Properties.Id);
        List<InternalContact> contact = query.build().forCurrentThread().list();
        if (contact != null && contact.size() > 1) {
            Timber.w("getInternalContact: multiple for %d, %s", phoneContactId, lookup);
        }

        return contact == null || contact.isEmpty() ? null : contact.get(0);
    }

    /**
     * Remove all internal contacts that are not connected to contact book.
     */
    public static void deleteNotConnectedToContactBook(Context context, List<Long> readyForDelete) {
        // A null list does nothing. Each id runs the full deleteContact cascade on its own, so one
        // event is posted per contact.
        DatabaseOperationHelper.checkThread();
        if (readyForDelete != null) {
            for (Long id : readyForDelete) {
                Timber.i("Deleted internal: %s", id);
                deleteContact(context, id);
            }
        }
    }
}
