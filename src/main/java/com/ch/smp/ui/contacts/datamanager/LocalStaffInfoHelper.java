/*
 * Manages a local table of staff records and backs it up per user in shared preferences as JSON.
 * Rows come in through insertData or are restored from preferences by insertFileData, and leave
 * through deleteData. Queries return only rows whose status is "1", sorted by name. convertLocal
 * and convertBase copy the same 22 fields in both directions, so a field added to one entity must
 * be added to both methods or it is lost on the way through.
 */
package com.ch.smp.ui.contacts.datamanager;

import android.content.Context;

import com.ch.smp.ui.contacts.bean.LocalStaffInfo;
import com.ch.smp.ui.contacts.bean.LocalStaffInfoDao;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.core.DaoSessionManager;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LocalStaffInfoHelper {

    /**
     * insertOrReplace makes a row with the same key overwrite the stored one instead of failing.
     */
    public static void insertData(LocalStaffInfo localStaffInfo) {
        DaoSessionManager.getInstance().getLocalStaffInfoDao().insertOrReplace(localStaffInfo);
    }

    /**
     * Deletes the given row; when the argument counts as empty to Checker.isEmpty, the whole table
     * is cleared instead.
     */
    public static void deleteData(LocalStaffInfo localStaffInfo) {
        if (!Checker.isEmpty(localStaffInfo)) {
            DaoSessionManager.getInstance().getLocalStaffInfoDao().delete(localStaffInfo);
        } else {
            DaoSessionManager.getInstance().getLocalStaffInfoDao().deleteAll();
        }
    }

    /**
     * 查询本地联系人的信息
     *
     * @return
     */
    public static List<StaffInfo> queryLocalData() {
        // Filters on status "1" and sorts by staff name ascending; rows with any other status stay
        // stored but are not returned.
        List<LocalStaffInfo> localStaffInfoList = DaoSessionManager.getInstance().getLocalStaffInfoDao().queryBuilder()
                .where(LocalStaffInfoDao.Properties.Status.eq("1"))
                .orderAsc(LocalStaffInfoDao.Properties.StaffName).list();
        List<StaffInfo> staffInfoList = new ArrayList<>();
        // Returns an empty list, not null, when no rows match.
        if (!Checker.isEmpty(localStaffInfoList)) {
            for (LocalStaffInfo localStaffInfo : localStaffInfoList) {
                staffInfoList.add(convertBase(localStaffInfo));
            }
        }
        return staffInfoList;
    }

    /**
     * Uses the same filter and order as queryLocalData but keeps the LocalStaffInfo rows, so the
     * preference backup can serialize them as they are.
     */
    private static List<LocalStaffInfo> querySaveLocalData() {
        List<LocalStaffInfo> localStaffInfoList = DaoSessionManager.getInstance().getLocalStaffInfoDao().queryBuilder()
                .where(LocalStaffInfoDao.Properties.Status.eq("1"))
                .orderAsc(LocalStaffInfoDao.Properties.StaffName).list();
        return localStaffInfoList;
    }

    /**
     * Copies each field of a StaffInfo into a new LocalStaffInfo for storage; the source object is
     * not changed.
     */
    public static LocalStaffInfo convertLocal(StaffInfo staffInfo) {
        LocalStaffInfo localStaffInfo = new LocalStaffInfo();
        localStaffInfo.setModifiedTime(staffInfo.getModifiedTime());
        localStaffInfo.setModifier(staffInfo.getModifier());
        localStaffInfo.setCreatedTime(staffInfo.getCreatedTime());
        localStaffInfo.setCreator(staffInfo.getCreator());
        localStaffInfo.setVersion(staffInfo.getVersion());
        localStaffInfo.setStaffId(staffInfo.getStaffId());
        localStaffInfo.setIcon(staffInfo.getIcon());
        localStaffInfo.setSex(staffInfo.getSex());
        localStaffInfo.setPhone(staffInfo.getPhone());
        localStaffInfo.setTelephone(staffInfo.getTelephone());
        localStaffInfo.setEmail(staffInfo.getEmail());
        localStaffInfo.setDept(staffInfo.getDept());
        localStaffInfo.setDeptId(staffInfo.getDeptId());
        localStaffInfo.setStatus(staffInfo.getStatus());
        localStaffInfo.setStaffName(staffInfo.getStaffName());
        localStaffInfo.setStaffShortName(staffInfo.getStaffShortName());
        localStaffInfo.setStaffCode(staffInfo.getStaffCode());
        localStaffInfo.setJobIndicator(staffInfo.getJobIndicator());
        localStaffInfo.setJobcode(staffInfo.getJobcode());
        localStaffInfo.setJobcodeDescr(staffInfo.getJobcodeDescr());
        localStaffInfo.setPositionNbr(staffInfo.getPositionNbr());
        localStaffInfo.setPosnDescr(staffInfo.getPosnDescr());
        return localStaffInfo;
    }

    /**
     * Does the reverse of convertLocal and builds a StaffInfo from a stored row.
     */
    public static StaffInfo convertBase(LocalStaffInfo staffInfo) {
        StaffInfo info = new StaffInfo();
        info.setModifiedTime(staffInfo.getModifiedTime());
        info.setModifier(staffInfo.getModifier());
        info.setCreatedTime(staffInfo.getCreatedTime());
        info.setCreator(staffInfo.getCreator());
        info.setVersion(staffInfo.getVersion());
        info.setStaffId(staffInfo.getStaffId());
        info.setIcon(staffInfo.getIcon());
        info.setSex(staffInfo.getSex());
        info.setPhone(staffInfo.getPhone());
        info.setTelephone(staffInfo.getTelephone());
        info.setEmail(staffInfo.getEmail());
        info.setDept(staffInfo.getDept());
        info.setDeptId(staffInfo.getDeptId());
        info.setStatus(staffInfo.getStatus());
        info.setStaffName(staffInfo.getStaffName());
        info.setStaffShortName(staffInfo.getStaffShortName());
        info.setStaffCode(staffInfo.getStaffCode());
        info.setJobIndicator(staffInfo.getJobIndicator());
        info.setJobcode(staffInfo.getJobcode());
        info.setJobcodeDescr(staffInfo.getJobcodeDescr());
        info.setPositionNbr(staffInfo.getPositionNbr());
        info.setPosnDescr(staffInfo.getPosnDescr());
        return info;
    }

    /**
     * Saves the rows with status "1" as a JSON array under the user's staff id as the preference
     * key; rows with any other status are left out of the backup.
     */
    public static void saveLocalStaff(Context context, String userStaffId) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        List<LocalStaffInfo> list = querySaveLocalData();
        String data = new Gson().toJson(list);
        preferenceHelper.putData(userStaffId, data);
    }

    /**
     * Restores a backup written by saveLocalStaff for this staff id, inserting or replacing each
     * row, and does nothing when no entry exists for that key. Rows already in the table that are
     * not in the backup stay.
     */
    public static void insertFileData(Context context, String staffId) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        boolean isExist = preferenceHelper.isExist(staffId);
        if (isExist) {
            String data = preferenceHelper.getString(staffId);
            Gson gson = new Gson();
            // The TypeToken carries the generic List<LocalStaffInfo> type, so Gson builds
            // LocalStaffInfo objects instead of maps.
            List<LocalStaffInfo> localStaffInfoList = gson.fromJson(data, new TypeToken<List<LocalStaffInfo>>() {
            }.getType());
            if (!Checker.isEmpty(localStaffInfoList)) {
                for (LocalStaffInfo localStaffInfo : localStaffInfoList) {
                    insertData(localStaffInfo);
                }
            }
        }
    }

}
