/*
 * Drives the Contacts tab's directory end to end under Robolectric, against a stub server. After a
 * login and a sync, it clicks into the directory and checks the first-level department rows. It
 * then opens one department, filters staff through the search box and opens a staff card. Each
 * step is checked through the intent the current activity started, and the next activity is built
 * from that intent so its extras carry over.
 */
package com.ch.smp.ui.contacts.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ch.smp.R;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.contacts.ContactsSubActivity;
import com.ch.smp.ui.contacts.StaffInfoActivity;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.ch.smp.ui.contacts.ContactsJobs.*;
import static org.junit.Assert.assertEquals;

/** Job 2: the directory from the Contacts tab: the user's first-level departments, search, open a department or a person. */
@RunWith(RobolectricTestRunner.class)
public class ContactsDirectoryJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    @Rule
    public Fresh fresh = new Fresh();

    @Before
    public void setUp() throws Exception {
        // Logs in and syncs once per test, before any screen is built, so the directory reads what
        // this sync stored.
        login("wangfang", "Hr-10001", "hr");
        sync();
    }

    @Test
    public void directoryShowsDepartmentsFindsPeopleAndOpensThem() throws Exception {
        View tab = contactsTab();
        tab.findViewById(R.id.rl_contact).performClick();
        // Under Robolectric the click only records a started intent; the directory is then built
        // from that same intent so it receives whatever extras the tab attached.
        Intent open = next((android.app.Activity) tab.getContext());
        assertEquals(ContactsActivity.class.getName(), open.getComponent().getClassName());
        ContactsActivity directory = Robolectric.buildActivity(ContactsActivity.class, open).setup().get();
        RecyclerView departments = directory.findViewById(R.id.rcv_all_data);
        // The department list fills asynchronously, so the test polls until exactly two rows exist
        // before checking their order.
        waitFor(() -> names(departments).size() == 2);
        assertEquals(Arrays.asList("Flight Operations", "Ground Services"), names(departments));

        row(departments, "Ground Services").performClick();
        Intent sub = next(directory);
        assertEquals(ContactsSubActivity.class.getName(), sub.getComponent().getClassName());
        // The chosen department travels as a parcelable under "department_information"; 1000012 is
        // the id of the row clicked.
        assertEquals("1000012", ((DepartmentInfo) sub.getParcelableExtra("department_information")).getDeptId());

        // Searching stays on the directory screen: matches fill a second list, separate from the
        // department list above.
        RecyclerView found = directory.findViewById(R.id.rcv_filter_data);
        EditText search = directory.findViewById(R.id.et_search);
        // names and short names, any case, first-level department (dept 1001) only; the staff load in the background
        waitFor(() -> {
            search.setText("LI");
            return names(found).size() == 2;
        });
        assertEquals(Arrays.asList("Li Na", "Liu Yang"), names(found));
        // After loading, one set is enough; "zl" is not part of the matched full name, so this
        // match can only come through the short name.
        search.setText("zl");
        assertEquals(Arrays.asList("Zhao Lei"), names(found));

        row(found, "Zhao Lei").performClick();
        Intent card = next(directory);
        assertEquals(StaffInfoActivity.class.getName(), card.getComponent().getClassName());
        // The card receives the staff record as a parcelable under "staff_info"; 10004 is the
        // person clicked.
        assertEquals("10004", ((StaffInfo) card.getParcelableExtra("staff_info")).getStaffId());
    }
}
