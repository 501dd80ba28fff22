package com.ch.smp.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.ui.contacts.datamanager.ContactsData;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ch.smp.ui.core.DaoSessionManager;
import com.google.gson.JsonObject;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** What the contacts job tests share: a logged-in user, a synced directory, rows of the app's lists. */
public final class ContactsJobs {
    private ContactsJobs() {
    }

    /**
     * Before and after each test: process singletons outlive a test, the DAO session (each test has its own app data)
     * and ButterKnife's click debouncer (its re-enabling post dies with the test's looper). A device grants the app's
     * normal permissions at install.
     */
    public static final class Fresh extends org.junit.rules.ExternalResource {
        @Override
        protected void before() {
            after();
        }

        @Override
        protected void after() {
            try {
                Field f = DaoSessionManager.class.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
                f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
                f.setAccessible(true);
                f.set(null, true);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        }
    }

    /** Logs in through the app's login call and keeps the user as LoginFragment does. */
    public static BaseUserInfo login(String user, String password, String fromSystem) throws Exception {
        Object[] result = new Object[1];
        DataManager.login(RuntimeEnvironment.getApplication(), user, password, fromSystem, new Callback() {
            @Override
            public void onSuccess(Object o) {
                result[0] = ((ResponseBean<BaseUserInfo>) o).getData();
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
            }

            @Override
            public void onNetworkError(Throwable throwable) {
            }
        });
        BaseUserInfo info = (BaseUserInfo) Idle.until(() -> result[0], 5000);
        UserManager.getInstance().registerUser(info);
        return info;
    }

    /** The directory sync the app runs (LauncherActivity: departments; the directory: staff pages). */
    public static void sync() throws Exception {
        long depts = StubServer.state().departments.size(), staff = StubServer.state().staff.size();
        ContactsData.getDepartmentList();
        ContactsData.getStaffUrlList(0, StaffInfoHelper.getMaxModifiedTimes());
        Idle.until(() -> DaoSessionManager.getInstance().getDepartmentInfoDao().count() == depts
                && DaoSessionManager.getInstance().getStaffInfoDao().count() == staff, 5000);
    }

    public static JsonObject row(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty((String) kv[i], (String) kv[i + 1]);
        return o;
    }

    /** Adds a department (and, with a name, one staff member in it) to the server's directory. */
    public static void addToServer(String deptId, String deptName, String parent, String staffId, String staffName) {
        StubServer.state().departments.add(row("deptId", deptId, "deptName", deptName, "parentDeptId", parent));
        if (staffId == null) return;
        StubServer.state().staff.add(row("staffId", staffId, "staffName", staffName, "staffShortName", "x", "deptId", deptId,
                "dept", "1001", "sex", "0", "icon", "", "phone", "13812345678", "telephone", "010-5559999",
                "status", "1", "posnDescr", "Guard", "modifiedTime", "2024-04-01 08:00:00", "emplClass", "01"));
    }

    /** Lays out a list and returns its rows' name texts (R.id.tv_name, tv_base_name). */
    public static List<String> names(View list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            TextView name = row.findViewById(com.ch.smp.R.id.tv_name);
            out.add(String.valueOf((name != null ? name : (TextView) row.findViewById(com.ch.smp.R.id.tv_base_name)).getText()));
        }
        return out;
    }

    public static List<View> rows(View list) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> out = new ArrayList<>();
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) out.add(group.getChildAt(i));
        return out;
    }

    /** The row whose name is the text. */
    public static View row(View list, String name) {
        List<String> names = names(list);
        if (!names.contains(name)) throw new AssertionError(name + " not in " + names);
        return rows(list).get(names.indexOf(name));
    }

    public static Intent next(Activity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /** The Contacts tab (ContactsFragment) as the home screen shows it. */
    public static View contactsTab() {
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(
                android.support.v4.app.FragmentActivity.class).setup().get();
        com.ch.smp.ui.fragment.ContactsFragment tab = com.ch.smp.ui.fragment.ContactsFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.getView();
    }

    /** A screen's private state that only shows later (e.g. what a join callback recorded). */
    public static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        Idle.until(condition, 5000);
    }
}
