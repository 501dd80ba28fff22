/*
 * Holds one greenDAO session over the contacts database and owns the DAOs for departments, local
 * staff and staff. The constructor clones each DAO's config from the shared map and sets the
 * clone's identity scope to the requested type. It then builds the DAO on that clone and registers
 * it against its entity class, so the base session can route entity calls to it. clear empties
 * every identity scope cache.
 */
package com.ch.smp.ui.contacts.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DepartmentInfoDao departmentInfoDao;
    private final LocalStaffInfoDao localStaffInfoDao;
    private final StaffInfoDao staffInfoDao;

    private final DaoConfig departmentInfoDaoConfig;
    private final DaoConfig localStaffInfoDaoConfig;
    private final DaoConfig staffInfoDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the shared config in the map; a
        // DAO class with no entry in the map makes get return null and clone throw here.
        departmentInfoDaoConfig = daoConfigMap.get(DepartmentInfoDao.class).clone();
        departmentInfoDaoConfig.initIdentityScope(type);

        localStaffInfoDaoConfig = daoConfigMap.get(LocalStaffInfoDao.class).clone();
        localStaffInfoDaoConfig.initIdentityScope(type);

        staffInfoDaoConfig = daoConfigMap.get(StaffInfoDao.class).clone();
        staffInfoDaoConfig.initIdentityScope(type);

        departmentInfoDao = new DepartmentInfoDao(departmentInfoDaoConfig, this);
        localStaffInfoDao = new LocalStaffInfoDao(localStaffInfoDaoConfig, this);
        staffInfoDao = new StaffInfoDao(staffInfoDaoConfig, this);

        registerDao(DepartmentInfo.class, departmentInfoDao);
        registerDao(LocalStaffInfo.class, localStaffInfoDao);
        registerDao(StaffInfo.class, staffInfoDao);
    }
    
    /**
     * Drops cached entity instances so later loads read fresh rows; rows stored in the database
     * are untouched.
     */
    public void clear() {
        departmentInfoDaoConfig.clearIdentityScope();
        localStaffInfoDaoConfig.clearIdentityScope();
        staffInfoDaoConfig.clearIdentityScope();
    }

    public DepartmentInfoDao getDepartmentInfoDao() {
        return departmentInfoDao;
    }

    public LocalStaffInfoDao getLocalStaffInfoDao() {
        return localStaffInfoDao;
    }

    public StaffInfoDao getStaffInfoDao() {
        return staffInfoDao;
    }

}
