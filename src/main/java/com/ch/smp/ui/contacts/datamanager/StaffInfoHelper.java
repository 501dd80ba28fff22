/*
 * Static helpers that read and write staff rows through the greenDAO session held by
 * DaoSessionManager, plus one raw SQL query on the STAFF_INFO table. Writes use insert-or-replace,
 * so a row whose key already exists is overwritten. The three list queries share one filter:
 * Status "1" and an employee class outside 09, 10 and 12 or unset, sorted by StaffName. Each
 * query-builder or DAO call sits in a try that swallows exceptions, so callers get an empty list,
 * null or nothing instead of an error. getMaxModifiedTime builds on queryData(), and the
 * department walk calls DepartmentInfoHelper to reach child departments.
 */
package com.ch.smp.ui.contacts.datamanager;

import android.database.Cursor;

import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.bean.StaffInfoDao;
import com.ch.smp.ui.core.DaoSessionManager;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class StaffInfoHelper {

    /**
     * 添加联系人
     *
     * @param infos
     */
    public static void insertData(List<StaffInfo> infos) {
        try {
            // A null or empty list is skipped. The whole batch is written in one transaction, and
            // a thrown exception is swallowed, so callers can't tell whether the write happened.
            if (!Checker.isEmpty(infos)) {
                DaoSessionManager.getInstance().getStaffInfoDao().insertOrReplaceInTx(infos);
            }
        } catch (Exception ignore) {
        }
    }

    public static void updataData(StaffInfo data) {
        try {
            // Uses the same insert-or-replace as insertData, but for a single row, and any failure
            // is dropped silently.
            DaoSessionManager.getInstance().getStaffInfoDao().insertOrReplace(data);
        } catch (Exception ignore) {
        }
    }

    /**
     * 根据部门id查询联系人数据
     *
     * @param id
     * @return
     */
    public static List<StaffInfo> queryData(String id) {
        List<StaffInfo> result;
        try {
            // greenDAO ANDs the where calls with the whereOr group, giving DeptId = id AND Status
            // = '1' AND (EmplClass NOT IN ('09','10','12') OR EmplClass IS NULL). The IS NULL
            // branch is needed because SQL NOT IN is never true for a NULL class.
            result = DaoSessionManager.getInstance()
                    .getStaffInfoDao()
                    .queryBuilder()
                    .where(StaffInfoDao.Properties.DeptId.eq(id))
                    .where(StaffInfoDao.Properties.Status.eq("1"))
                    .whereOr(StaffInfoDao.Properties.EmplClass.notIn("09", "10", "12"), StaffInfoDao.Properties.EmplClass.isNull())
                    .orderAsc(StaffInfoDao.Properties.StaffName)
                    .list();
        } catch (Exception e) {
            // Any query failure yields an empty list, never null.
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * 根据员工ID查询联系人信息
     *
     * @param id
     * @return
     */
    public static StaffInfo queryDataById(String id) {
        StaffInfo info = null;
        try {
            // unique() returns null when no row matches and throws when several do. That case and
            // any other error both end with null here.
            info = DaoSessionManager.getInstance()
                    .getStaffInfoDao()
                    .queryBuilder()
                    .where(StaffInfoDao.Properties.StaffId.eq(id))
                    .unique();
        } catch (Exception ignore) {
        }
        return info;
    }

    /**
     * 根据员工code查询信息
     *
     * @param code
     * @return
     */
    public static StaffInfo queryDataByCode(String code) {
        StaffInfo info = null;
        try {
            // Same lookup as queryDataById, but on StaffCode: the result is null when the code is
            // missing, duplicated or the query fails.
            info = DaoSessionManager.getInstance()
                    .getStaffInfoDao()
                    .queryBuilder()
                    .where(StaffInfoDao.Properties.StaffCode.eq(code))
                    .unique();
        } catch (Exception ignore) {
        }
        return info;
    }

    /**
     * 查询当前用户一级部门的全部员工
     *
     * @return
     */
    public static List<StaffInfo> queryData() {
        List<StaffInfo> result;
        try {
            // If there is no current user, this call chain throws and the catch below returns an
            // empty list. Unlike queryData(String), this query filters on the Dept column, not
            // DeptId.
            String fstLvlDept = UserManager.getInstance().getUser().getFstLvlDept();
            result = DaoSessionManager.getInstance()
                    .getStaffInfoDao()
                    .queryBuilder()
                    .where(StaffInfoDao.Properties.Status.eq("1"))
                    .where(StaffInfoDao.Properties.Dept.eq(fstLvlDept))
                    .whereOr(StaffInfoDao.Properties.EmplClass.notIn("09", "10", "12"), StaffInfoDao.Properties.EmplClass.isNull())
                    .orderAsc(StaffInfoDao.Properties.StaffName)
                    .list();
        } catch (Exception e) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * 根据部门id获取该部门以及下属部门的所有员工,递归实现
     *
     * @return
     * @param departmentInfo
     * @param datas
     */
    public static List<StaffInfo> queryDataInDepartment(DepartmentInfo departmentInfo, List<StaffInfo> datas) {
        // Depth-first walk: each call appends this department's staff to the shared datas list,
        // then recurses into each child returned by DepartmentInfoHelper.queryData(id). A
        // department with no id is skipped. The recursive calls' return values are ignored because
        // they all add to the same list.
        if (!Checker.isEmpty(departmentInfo) && !Checker.isEmpty(departmentInfo.getDeptId())) {
            final String id = departmentInfo.getDeptId();
            try {
                List<StaffInfo> infos = DaoSessionManager.getInstance()
                        .getStaffInfoDao()
                        .queryBuilder()
                        .where(StaffInfoDao.Properties.Status.eq("1"))
                        .where(StaffInfoDao.Properties.DeptId.eq(id))
                        .whereOr(StaffInfoDao.Properties.EmplClass.notIn("09", "10", "12"), StaffInfoDao.Properties.EmplClass.isNull())
                        .orderAsc(StaffInfoDao.Properties.StaffName)
                        .list();
                datas.addAll(infos);
                List<DepartmentInfo> departmentInfos = DepartmentInfoHelper.queryData(id);
                if (!Checker.isEmpty(departmentInfos)) {
                    for (DepartmentInfo info : departmentInfos) {
                        queryDataInDepartment(info, datas);
                    }
                }
            } catch (Exception e) {
                // On failure this call returns a new empty list, but rows already appended to the
                // caller's list stay there.
                datas = new ArrayList<>();
            }
        }
        return datas;
    }

    /**
     * 查询员工表中修改时间最晚
     * 一条数据
     *
     * @return
     */
    public static String getMaxModifiedTimes() {
        // strftime('%s', ...) turns each time string into Unix seconds, so rows are ordered by
        // time rather than by text. Rows SQLite cannot parse give NULL and sort after all others
        // in DESC order.
        Cursor cursor = DaoSessionManager.getInstance().getDatabase().rawQuery(
                "SELECT MODIFIED_TIME FROM STAFF_INFO ORDER BY strftime('%s',MODIFIED_TIME) DESC LIMIT 1", null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("MODIFIED_TIME"));
            }
            // An empty table yields an empty string, not null, and the finally block closes the
            // cursor either way.
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取员工表中最大修改时间
     *
     * @return
     */
    public static String getMaxModifiedTime() {
        // Only considers staff returned by queryData(): active, in the current user's first-level
        // department and filtered by class. This is narrower than the whole-table query in
        // getMaxModifiedTimes.
        final List<StaffInfo> staffInfos = queryData();
        // Starts from the formatted string for time 0, which is also the result when no listed
        // staff has a modification time.
        String maxString = DateUtils.fromLongToString(0L, "yyyy-MM-dd HH:mm:ss");
        for (StaffInfo staffInfo : staffInfos) {
            if (!Checker.isEmpty(staffInfo.getModifiedTime())) {
                // Compares parsed times, not strings. Only a strictly later time replaces the
                // maximum, so among equal times the first one seen is kept, and the stored string
                // itself is returned.
                if (DateUtils.fromStringToLong(maxString, "yyyy-MM-dd HH:mm:ss") < DateUtils.fromStringToLong(staffInfo.getModifiedTime(), "yyyy-MM-dd HH:mm:ss")) {
                    maxString = staffInfo.getModifiedTime();
                }
            }
        }
        return maxString;
    }
}
