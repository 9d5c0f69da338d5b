/*
 * Migrates the greenDAO-managed SQLite schema across versions and backfills the data that new
 * columns need. onUpgrade runs every step whose threshold exceeds the old version, in ascending
 * order, so a database several versions behind gets each intermediate change in turn. The backfill
 * helpers read rows through a raw SQLiteDatabase cursor and write them back inside one transaction
 * each. If a helper throws, its updates are rolled back. Stale preference keys are removed through
 * one SharedPreferences editor that is applied only at the end of onUpgrade.
 */
package com.solrevik.button.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.dao.CallHistoryItemDao;
import com.solrevik.button.db.model.dao.ContentOfferItemDao;
import com.solrevik.button.db.model.dao.ConversationItemDao;
import com.solrevik.button.db.model.dao.DaoMaster;
import com.solrevik.button.db.model.dao.InternalContactRawDao;
import com.solrevik.button.db.model.dao.MessageItemDao;
import com.solrevik.button.db.model.dao.OfferChannelItemDao;
import com.solrevik.button.db.model.dao.OfferInsertionAudioItemDao;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.jaldatro.common.timber.Timber;

import org.greenrobot.greendao.database.Database;

public class ButtonDatabaseHelper extends DaoMaster.OpenHelper {

    public static final String DATABASE_NAME = "steppechangebutton.db";
    private Context context;

    /**
     * These three constants drive getMsisdn. A digit string of at least 13 characters that begins
     * with 0039 loses its first two characters, which are the two leading zeros.
     */
    private static final String ITALY_NUMBER_PREFIX = "0039";
    private static final int ITALY_LONG_NUMBER_LENGTH = 13;
    private static final int ITALY_ZEROS_LENGTH = 2;

    ButtonDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null);
        // Only the application context is kept, and it is later used to read preferences during
        // upgrades.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Removals from every step are queued on this editor and committed together by apply() at
        // the end. A step that throws before that point leaves the preferences unchanged.
        SharedPreferences.Editor editor = PreferencesHelper.getPreferences(context).edit();

        Timber.i("Upgrading schema from version %d to %d", oldVersion, newVersion);

        // Steps are cumulative and must stay in ascending order, because later steps assume
        // earlier ones ran. For example, fillMsisdn at version 3 writes the MSISDN column that
        // version 2 adds. Upgrading from 1 runs every block, while upgrading from 9 runs only the
        // blocks for 10 onward.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE INTERNAL_CONTACT_RAW ADD COLUMN MSISDN TEXT");
        }

        if (oldVersion < 3) {
            fillMsisdn(db);
        }

        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE NEWS_ITEM ADD COLUMN DISPLAY_NAME TEXT");
        }

        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE CALL_HISTORY_ITEM ADD COLUMN INCOMING INTEGER");
            fillCallsIncoming(db);
        }

        // There is no step for version 6, so a database at version 5 goes straight to this block.
        // Passing true to createTable creates only the tables that are missing.
        if (oldVersion < 7) {
            ConversationItemDao.createTable(db, true);
            db.execSQL("ALTER TABLE CONVERSATION_ITEM ADD COLUMN OFFER_CHANNEL_ID INTEGER");

            ContentOfferItemDao.createTable(db, true);
            OfferChannelItemDao.createTable(db, true);
        }

        if (oldVersion < 8) {
            // remove old preference
            editor.remove("OFFERS_FETCH_TS");
        }

        if (oldVersion < 9) {
            // State codes are remapped from 1 to 10 and from 2 to 20. The second update matches
            // only the old value 2, so a row just set to 10 is not changed again.
            db.execSQL("UPDATE OFFER_CHANNEL_ITEM SET STATE = 10 WHERE STATE = 1");
            db.execSQL("UPDATE OFFER_CHANNEL_ITEM SET STATE = 20 WHERE STATE = 2");
        }

        if (oldVersion < 10) {
            db.execSQL("ALTER TABLE CALL_HISTORY_ITEM ADD COLUMN MSISDN TEXT");
        }

        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE INTERNAL_CONTACT_RAW ADD COLUMN STATE INTEGER");
        }

        if (oldVersion < 12) {
            OfferInsertionAudioItemDao.createTable(db, true);
            // Dropping and recreating the table discards every existing content offer row and
            // rebuilds the table with its current schema.
            ContentOfferItemDao.dropTable(db, false);
            ContentOfferItemDao.createTable(db, false);
            // remove old preference
            editor.remove("OFFERS_CONT_FETCH_TS");
            editor.remove("OFFERS_MGM_FETCH_TS");
        }

        if (oldVersion < 13) {
            // This runs after version 11 has added the STATE column that it writes.
            fillInternalContactsRawState(db);
        }

        editor.apply();
    }

    /**
     * Sets STATE on each contact row from its MSISDN and the SDK_CC country code stored in
     * preferences. The value itself comes from InternalContactRaw.getRawStateByMsisdn.
     */
    private void fillInternalContactsRawState(Database db) {
        String stateColumnName = InternalContactRawDao.Properties.State.columnName;
        String msisdnColumnName = InternalContactRawDao.Properties.Msisdn.columnName;

        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) db.getRawDatabase();
        Cursor cursor = sqLiteDatabase.query("INTERNAL_CONTACT_RAW",
                new String[]{stateColumnName, msisdnColumnName},
                null, null, null, null, null);
        if (cursor == null) {
            return;
        }

        try {
            // cc is null when the preference was never stored, and it is passed on unchanged.
            String cc = PreferencesHelper.getPreferences(context).getString("SDK_CC", null);
            db.beginTransaction();
            // One ContentValues and one whereArgs array are reused for every row, and each
            // iteration overwrites their single entry.
            ContentValues value = new ContentValues(1);

            String[] whereArgs = new String[1];
            String whereClause = msisdnColumnName + " = ?";

            while (cursor.moveToNext()) {
                String msisdn = cursor.getString(1);
                value.put(stateColumnName, InternalContactRaw.getRawStateByMsisdn(msisdn, cc));
                whereArgs[0] = msisdn;
                // The update matches on MSISDN rather than on a row id, so every row sharing a
                // number receives the same state, possibly more than once.
                sqLiteDatabase.update("INTERNAL_CONTACT_RAW", value, whereClause, whereArgs);
            }
            db.setTransactionSuccessful();
        } finally {
            // The cursor is closed and the transaction ended even on failure. Without
            // setTransactionSuccessful, the updates are rolled back.
            cursor.close();
            db.endTransaction();
        }
    }

    /**
     * Derives MSISDN from each contact's DATA text via getMsisdn and writes it only where it
     * differs from the stored value.
     */
    private void fillMsisdn(Database db) {
        String dataColumnName = InternalContactRawDao.Properties.Data.columnName;
        String msisdnColumnName = InternalContactRawDao.Properties.Msisdn.columnName;

        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) db.getRawDatabase();
        Cursor cursor = sqLiteDatabase.query("INTERNAL_CONTACT_RAW",
                new String[]{dataColumnName, msisdnColumnName},
                null, null, null, null, null);
        if (cursor == null) {
            return;
        }

        try {
            db.beginTransaction();
            ContentValues value = new ContentValues(1);

            String[] whereArgs = new String[1];
            String whereClause = dataColumnName + " = ?";

            while (cursor.moveToNext()) {
                String data = cursor.getString(0);
                String msisdn = cursor.getString(1);
                String newMsisn = getMsisdn(data);

                if (newMsisn != null && !newMsisn.equals(msisdn)) {
                    value.put(msisdnColumnName, newMsisn);
                    whereArgs[0] = data;
                    // Rows are matched by DATA, so all rows with the same DATA value receive the
                    // same normalized number.
                    sqLiteDatabase.update("INTERNAL_CONTACT_RAW", value, whereClause, whereArgs);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            cursor.close();
            db.endTransaction();
        }
    }

    /**
     * Keeps only the digits of phone, then applies the Italian rule. For example, "0039 (02)
     * 1234-5678" yields "00390212345678", which has 14 digits and starts with 0039, so the result
     * is "390212345678". A null phone gives an empty string rather than null.
     */
    private static String getMsisdn(String phone) {
        if (phone == null) {
            return "";
        }

        int length = phone.length();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (Character.isDigit(phone.charAt(i))) {
                builder.append(phone.charAt(i));
            }
        }
        String result = builder.toString();

        // long Italian numbers with the "0039" prefix lose their leading zeros
        if (result.length() >= ITALY_LONG_NUMBER_LENGTH && result.startsWith(ITALY_NUMBER_PREFIX)) {
            result = result.substring(ITALY_ZEROS_LENGTH);
        }

        return result;
    }

    /**
     * Backfills INCOMING for calls linked to a message. A call is marked incoming when its user id
     * equals the sender id of the joined MESSAGE_ITEM row. The inner join returns no call without
     * a matching message, so such calls are left untouched.
     */
    private void fillCallsIncoming(Database db) {
        String incomingColumnName = CallHistoryItemDao.Properties.Incoming.columnName;
        String idColumnName = CallHistoryItemDao.Properties.Id.columnName;
        String userIdColumnName = CallHistoryItemDao.Properties.UserId.columnName;
        String senderuserIdColumnName = MessageItemDao.Properties.SenderUserId.columnName;
        String messageIdColumnName = CallHistoryItemDao.Properties.MessageId.columnName;

        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) db.getRawDatabase();
        Cursor cursor = sqLiteDatabase.query(
                "CALL_HISTORY_ITEM c JOIN MESSAGE_ITEM m "
                        + "ON c." + messageIdColumnName + " = m." + MessageItemDao.Properties.Id.columnName,
                new String[]{
                        "c." + idColumnName,
                        userIdColumnName,
                        senderuserIdColumnName},
                null, null, null, null, null);

        if (cursor == null) {
            Timber.w("fillCallsIncoming: skipped");
            return;
        }

        try {
            db.beginTransaction();
            ContentValues value = new ContentValues(1);

            String[] whereArgs = new String[1];
            String whereClause = idColumnName + " = ?";

            while (cursor.moveToNext()) {
                long callId = cursor.getLong(0);
                long userId = cursor.getLong(1);
                long senderId = cursor.getLong(2);

                // For example, userId 42 with senderId 42 stores true, while senderId 7 stores
                // false. The boolean is written into the INTEGER column.
                value.put(incomingColumnName, userId == senderId);
                whereArgs[0] = String.valueOf(callId);
                sqLiteDatabase.update("CALL_HISTORY_ITEM", value, whereClause, whereArgs);
            }
            db.setTransactionSuccessful();
        } finally {
            cursor.close();
            db.endTransaction();
        }
    }
}
