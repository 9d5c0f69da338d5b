/*
 * Lazily creates one greenDAO session shared across the process. getDaoManager initializes the
 * singleton on its first call using double-checked locking. The volatile inited flag is set only
 * after daoSession is assigned, so any thread that reads the flag as true also sees the session.
 * Only the first caller's context is used, and later contexts are ignored.
 */
package com.solrevik.button.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solrevik.button.db.model.dao.DaoMaster;
import com.solrevik.button.db.model.dao.DaoSession;

public class DaoManager {

    private static final DaoManager daoManager = new DaoManager();

    private Context appContext;
    private DaoSession daoSession;

    private volatile boolean inited;

    private DaoManager() {
    }

    public static DaoManager getDaoManager(Context context) {
        if (!daoManager.isInited()) {
            synchronized (daoManager) {
                if (!daoManager.isInited()) {
                    daoManager.init(context);
                }
            }
        }
        return daoManager;
    }

    private void init(Context context) {
        appContext = context.getApplicationContext();
        setupDatabase();
        inited = true;
    }

    private void setupDatabase() {
        DaoMaster.OpenHelper helper = new ButtonDatabaseHelper(appContext);
        // Opening the writable database runs ButtonDatabaseHelper.onUpgrade on the calling thread
        // whenever the stored schema version is older.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public boolean isInited() {
        return inited;
    }
}
