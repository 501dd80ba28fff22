/*
 * Checks how the directory sync fills the local database through the app's own entry points. The
 * launcher refreshes departments, the directory screen fetches staff, and a direct call fetches
 * only staff changed since the newest stored modified time. The stub server's state is edited
 * before each sync, and results are read back through the DAO session and the helper queries.
 */
package com.ch.smp.ui.contacts.datamanager;

import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.activity.LauncherActivity;
import com.ch.smp.ui.contacts.activities.ContactsActivity;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.connectdata.ConnectContactsData;
import com.ch.smp.ui.contacts.connectdata.ContactsDataManager;
import com.ch.smp.ui.core.DaoSessionManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.ch.smp.ui.contacts.ContactsJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 1: the directory sync fills the local database (departments, then staff pages by modified time). */
@RunWith(RobolectricTestRunner.class)
public class ContactsSyncJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    @Rule
    public Fresh fresh = new Fresh();

    @Before
    public void setUp() throws Exception {
        login("wangfang", "Hr-10001", "hr");
    }

    /**
     * Counts every row in the local staff table.
     */
    private static long staffRows() {
        return DaoSessionManager.getInstance().getStaffInfoDao().count();
    }

    @Test
    public void launcherLoadsDepartmentsAndTheDirectoryLoadsStaff() throws Exception {
        // the bundled directory (smp.db) holds the seed; the server has changed since
        StubServer.state().departments.add(row("deptId", "1000099", "deptName", "Cargo", "parentDeptId", "1000000"));
        StubServer.state().staff("10003").addProperty("deptId", "1000099");
        StubServer.state().staff("10003").addProperty("modifiedTime", "2024-04-01 09:00:00");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Waits until the department table reaches seven rows, a count that includes the
        // department just added on the server.
        waitFor(() -> DaoSessionManager.getInstance().getDepartmentInfoDao().count() == 7);
        assertEquals("Cargo", DepartmentInfoHelper.queryDepartData("1000099").getDeptName());
        // The launcher refreshes departments only, so staff 10003 keeps its old department here.
        assertEquals("1000013", StaffInfoHelper.queryDataById("10003").getDeptId());

        // An empty entry is placed on the manager before the directory is built, in the same way
        // the picker tests install theirs.
        ContactsDataManager.getDefault().updateData(new ConnectContactsData());
        Robolectric.buildActivity(ContactsActivity.class).setup();
        // The staff sync has stored the changed row once the newest stored modified time equals
        // the one set on it.
        waitFor(() -> "2024-04-01 09:00:00".equals(StaffInfoHelper.getMaxModifiedTimes()));
        StaffInfo chen = StaffInfoHelper.queryDataById("10003");
        assertEquals("Chen Bo", chen.getStaffName());
        assertEquals("1000099", chen.getDeptId());
        // The changed row is updated in place, so the table still holds six staff.
        assertEquals(6, staffRows());
    }

    @Test
    public void aLaterSyncFetchesOnlyStaffChangedSinceTheNewestRowAcrossPages() throws Exception {
        // A full sync first, so a newest modified time is stored locally.
        sync();
        // This row is deleted locally but unchanged on the server, so it is older than the stored
        // time and the incremental fetch must not bring it back.
        DaoSessionManager.getInstance().getStaffInfoDao().deleteByKey("10001");
        // Adds 600 rows newer than anything stored, enough for the fetch to span more than one
        // page.
        for (int i = 0; i < 600; i++) {
            StubServer.state().staff.add(row("staffId", "2" + i, "staffName", "S" + i, "deptId", "1000020",
                    "status", "1", "modifiedTime", "2024-06-01 08:00:00"));
        }
        // Starts at page 0 from the newest stored time; the test makes no further calls, so the
        // later pages must follow on their own.
        ContactsData.getStaffUrlList(0, StaffInfoHelper.getMaxModifiedTimes());
        // 605 is the 5 rows left after the delete plus the 600 new ones.
        waitFor(() -> staffRows() == 605);
        assertEquals(605, staffRows());
        assertEquals("S599", StaffInfoHelper.queryDataById("2599").getStaffName());
        assertNull(StaffInfoHelper.queryDataById("10001"));
    }
}
