/*
 * Keeps the local department table in step with server lists and answers tree queries on it; each
 * row points to its parent through ParentDeptId. Queries return the direct children of a
 * department by name, one department by id, or every descendant. Query errors become empty lists
 * or null.
 */
package com.ch.smp.ui.contacts.datamanager;

import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.DepartmentInfoDao;
import com.ch.smp.ui.core.DaoSessionManager;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.util.ArrayList;
import java.util.List;

public class DepartmentInfoHelper {

    /**
     * When queryData gets this id, it swaps in the current user's first-level department; if the
     * user has none, the result is empty.
     */
    public static final String DEFAULT_DEPTID = "1000001";

    public static void insertData(List<DepartmentInfo> departmentInfoList) {
        try {
            // A list that Checker.isEmpty rejects leaves the table alone; otherwise all rows are
            // deleted first, so departments missing from the new list disappear.
            if (!Checker.isEmpty(departmentInfoList)) {
                DaoSessionManager.getInstance().getDepartmentInfoDao().deleteAll();
                DaoSessionManager.getInstance().getDepartmentInfoDao().insertOrReplaceInTx(departmentInfoList);
            }
        } catch (Exception e) {
        }
    }

    public static List<DepartmentInfo> queryData(String deptId) {

        if (DEFAULT_DEPTID.equals(deptId)) {
            deptId = UserManager.getInstance().getUser().getFstLvlDeptId();
            if (Checker.isEmpty(deptId)) {
                return new ArrayList<>();
            }
        }

        List<DepartmentInfo> list;
        try {
            list = DaoSessionManager.getInstance().getDepartmentInfoDao().queryBuilder().where
                    (DepartmentInfoDao.Properties.ParentDeptId.eq(deptId)).orderAsc
                    (DepartmentInfoDao.Properties.DeptName).list();
        } catch (Exception e) {
            list = new ArrayList<>();
        }

        return list;
    }

    public static DepartmentInfo queryDepartData(String deptId) {
        try {
            DepartmentInfo data = DaoSessionManager.getInstance().getDepartmentInfoDao().queryBuilder().where
                    (DepartmentInfoDao.Properties.DeptId.eq(deptId)).unique();
            if (!Checker.isEmpty(data)) {
                return data;
            } else {
                return null;
            }

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Appends each node's children, then each child's subtree: with 1 -> {2, 3} and 2 -> {4},
     * starting at 1 gives 2, 3, 4. If the query at this level throws, this call returns a new
     * empty list, and ids already appended stay in the caller's list.
     */
    public static List<String> queryAllSubDepart(String deptId, List<String> idList) {
        try {
            List<DepartmentInfo> list = DaoSessionManager.getInstance()
                    .getDepartmentInfoDao().queryBuilder()
                    .where(DepartmentInfoDao.Properties.ParentDeptId.eq(deptId)).list();

            for (DepartmentInfo departmentInfo : list) {
                idList.add(departmentInfo.getDeptId());
            }

            for (DepartmentInfo departmentInfo : list) {
                queryAllSubDepart(departmentInfo.getDeptId(), idList);
            }
        } catch (Exception e) {
            idList = new ArrayList<>();
        }
        return idList;
    }

}
