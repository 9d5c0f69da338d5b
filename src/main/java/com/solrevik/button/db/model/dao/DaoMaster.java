/*
 * Builds the greenDAO entry point for a version 13 SQLite schema of eighteen entity tables. The
 * open helpers create every table when the database is first made, and the development helper
 * drops and recreates all of them on upgrade. The master constructor registers one DaoConfig per
 * DAO class, and every session is built from that shared config map. The usual order is to open a
 * helper, wrap its database in a DaoMaster, then call newSession.
 */
package com.solrevik.button.db.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 13): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helpers and AbstractDaoMaster; when a device's stored database
     * version is lower, for example 12, opening through a helper runs onUpgrade(db, 12, 13).
     */
    public static final int SCHEMA_VERSION = 13;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false each call issues a plain CREATE TABLE, which fails if the table
        // is already there. With true the call can be repeated on a database that already holds
        // some tables. An entity added to the schema must also be added to dropAllTables and to
        // the constructor's registrations.
        MediaContentItemDao.createTable(db, ifNotExists);
        UserItemDao.createTable(db, ifNotExists);
        ConversationItemDao.createTable(db, ifNotExists);
        ConversationUserItemDao.createTable(db, ifNotExists);
        MessageItemDao.createTable(db, ifNotExists);
        MediaItemDao.createTable(db, ifNotExists);
        FeedItemDao.createTable(db, ifNotExists);
        FeedAnswerItemDao.createTable(db, ifNotExists);
        EventItemDao.createTable(db, ifNotExists);
        InternalContactDao.createTable(db, ifNotExists);
        InternalContactRawDao.createTable(db, ifNotExists);
        NewsItemDao.createTable(db, ifNotExists);
        TopUpPaymentItemDao.createTable(db, ifNotExists);
        CombinedContactDao.createTable(db, ifNotExists);
        CallHistoryItemDao.createTable(db, ifNotExists);
        OfferChannelItemDao.createTable(db, ifNotExists);
        ContentOfferItemDao.createTable(db, ifNotExists);
        OfferInsertionAudioItemDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a table that was never created is skipped rather than raising an
        // error. This matters when an old database lacks tables that later schema versions added.
        MediaContentItemDao.dropTable(db, ifExists);
        UserItemDao.dropTable(db, ifExists);
        ConversationItemDao.dropTable(db, ifExists);
        ConversationUserItemDao.dropTable(db, ifExists);
        MessageItemDao.dropTable(db, ifExists);
        MediaItemDao.dropTable(db, ifExists);
        FeedItemDao.dropTable(db, ifExists);
        FeedAnswerItemDao.dropTable(db, ifExists);
        EventItemDao.dropTable(db, ifExists);
        InternalContactDao.dropTable(db, ifExists);
        InternalContactRawDao.dropTable(db, ifExists);
        NewsItemDao.dropTable(db, ifExists);
        TopUpPaymentItemDao.dropTable(db, ifExists);
        CombinedContactDao.dropTable(db, ifExists);
        CallHistoryItemDao.dropTable(db, ifExists);
        OfferChannelItemDao.dropTable(db, ifExists);
        ContentOfferItemDao.dropTable(db, ifExists);
        OfferInsertionAudioItemDao.dropTable(db, ifExists);
    }
    
    /**
     * onUpgrade is left to subclasses, so each concrete helper decides what happens to existing
     * data on a version change; onCreate runs only when the database is created for the first
     * time.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because a newly created database holds none of these tables.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // All stored rows are lost: an upgrade from 12 to 13 drops all eighteen tables and
            // then recreates them empty through onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each call constructs a new DevOpenHelper and asks it for a writable database, which creates
     * or upgrades the file first. A schema bump therefore wipes stored data whenever a session is
     * opened this way.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps a raw Android database in greenDAO's StandardDatabase so both constructors follow one
     * path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registerDaoClass call adds that DAO's DaoConfig to daoConfigMap. DaoSession looks up
     * every config by class and clones it, so a DAO left out here makes session construction fail
     * with a NullPointerException.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MediaContentItemDao.class);
        registerDaoClass(UserItemDao.class);
        registerDaoClass(ConversationItemDao.class);
        registerDaoClass(ConversationUserItemDao.class);
        registerDaoClass(MessageItemDao.class);
        registerDaoClass(MediaItemDao.class);
        registerDaoClass(FeedItemDao.class);
        registerDaoClass(FeedAnswerItemDao.class);
        registerDaoClass(EventItemDao.class);
        registerDaoClass(InternalContactDao.class);
        registerDaoClass(InternalContactRawDao.class);
        registerDaoClass(NewsItemDao.class);
        registerDaoClass(TopUpPaymentItemDao.class);
        registerDaoClass(CombinedContactDao.class);
        registerDaoClass(CallHistoryItemDao.class);
        registerDaoClass(OfferChannelItemDao.class);
        registerDaoClass(ContentOfferItemDao.class);
        registerDaoClass(OfferInsertionAudioItemDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice within one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Passing IdentityScopeType.None gives a session that does no entity caching.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
