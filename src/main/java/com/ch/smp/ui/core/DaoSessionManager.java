/*
 * Holds a single process-wide greenDAO session over the contacts database and hands out its staff,
 * department and local staff DAOs. The first call to getInstance opens the database through the
 * application context, so that context must already be set up. Every DAO returned comes from the
 * same session and the same writable connection, which stays open for the life of the process.
 */
package com.ch.smp.ui.core;

import com.ch.smp.ui.contacts.bean.DaoMaster;
import com.ch.smp.ui.contacts.bean.DaoSession;
import com.ch.smp.ui.contacts.bean.DepartmentInfoDao;
import com.ch.smp.ui.contacts.bean.LocalStaffInfoDao;
import com.ch.smp.ui.contacts.bean.StaffInfoDao;
import com.ralmerex.SocialNetwork.library.core.ContextManager;

import org.greenrobot.greendao.database.Database;

/**
 * 通讯录数据库(smp.db,LauncherActivity 从 assets 复制)的唯一 DaoSession
 */
public class DaoSessionManager {

    public static final String DB_NAME = "smp.db";

    /**
     * volatile so a thread that sees a non-null instance also sees its fully built database and
     * session fields.
     */
    private static volatile DaoSessionManager instance;

    private final Database database;
    private final DaoSession daoSession;

    /**
     * Opens the database file by name through the helper and builds the only DaoSession;
     * getWritableDb can fail here if the file cannot be opened or created.
     */
    private DaoSessionManager() {
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(ContextManager.getApplicationContext(), DB_NAME);
        database = helper.getWritableDb();
        daoSession = new DaoMaster(database).newSession();
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads that both saw null from opening the database twice.
     */
    public static DaoSessionManager getInstance() {
        if (instance == null) {
            synchronized (DaoSessionManager.class) {
                if (instance == null) {
                    instance = new DaoSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Raw database behind the session, for queries or transactions that the DAOs do not cover.
     */
    public Database getDatabase() {
        return database;
    }

    public StaffInfoDao getStaffInfoDao() {
        return daoSession.getStaffInfoDao();
    }

    public DepartmentInfoDao getDepartmentInfoDao() {
        return daoSession.getDepartmentInfoDao();
    }

    public LocalStaffInfoDao getLocalStaffInfoDao() {
        return daoSession.getLocalStaffInfoDao();
    }
}
