package com.ch.smp.testsupport;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.discover.datamanager.DiscoverCacheData;
import com.ch.smp.ui.service.CopyFileService;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** The Discover jobs' common start: the bundled widgets unpacked, a user logged in as the login screen does it, home opened. */
public final class DiscoverSession {
    private static final List<ActivityController<HomeActivity>> OPEN = new ArrayList<>();

    private DiscoverSession() {
    }

    /**
     * Ends what a test opened, as the end of the app's process would: the home screens, the IM connection, and the
     * subscriptions they left on the app-wide RxBus (which outlives a test's Application in the test JVM).
     */
    public static void close() throws Exception {
        for (ActivityController<HomeActivity> c : OPEN) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        OPEN.clear();
        RongConnectionManager.getInstance().logout();
        Field subjects = RxBus.class.getDeclaredField("mSubjects");
        subjects.setAccessible(true);
        synchronized (RxBus.getInstance()) {
            ((Map<?, ?>) subjects.get(RxBus.getInstance())).clear();
        }
    }

    /**
     * The app as installed on a device: the normal permissions of its manifest granted, and the widget copy the
     * Application asked for run (Robolectric only records startService).
     */
    public static void installed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (CopyFileService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(CopyFileService.class, i).create().startCommand(0, 1);
            }
        }
        Idle.until(() -> PreferenceHelper.getInstance(app).getBooleanFlag("is_loading_unzip"), 10000);
    }

    /** DataManager.login, then what LoginFragment does on success (user stored, Discover cache seeded and fetched). */
    public static BaseUserInfo login(String name, String password, String system) throws Exception {
        Object[] result = new Object[1];
        DataManager.login(RuntimeEnvironment.getApplication(), name, password, system, new Callback() {
            @Override
            public void onSuccess(Object o) {
                result[0] = o;
            }

            @Override
            public void onFail(BaseResponseWrapper w) {
                result[0] = w;
            }

            @Override
            public void onNetworkError(Throwable t) {
                result[0] = t;
            }
        });
        BaseUserInfo user = ((ResponseBean<BaseUserInfo>) Idle.until(() -> result[0], 5000)).getData();
        UserManager.getInstance().registerUser(user);
        DiscoverCacheData cache = DiscoverCacheData.getInstance();
        cache.updateUserKey();
        cache.initCacheNormal();
        cache.updateAllCache();
        Idle.until(() -> !cache.getMyApplyData().isEmpty(), 5000);
        return user;
    }

    /** Logs the user in and opens home (the four tabs); call close() after. */
    public static ActivityController<HomeActivity> home(String name, String password, String system) throws Exception {
        installed();
        login(name, password, system);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        OPEN.add(c);
        return c;
    }

    /** The next started activity of this class (others started meanwhile are passed over), waiting for it. */
    public static Intent next(Class<?> type, long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return Idle.until(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
            }
            return null;
        }, millis);
    }

    /** Taps the text inside the list row that shows the title. */
    public static boolean tapInRow(View root, String rowTitle, String text) {
        View row = find(root, rowTitle);
        while (row != null && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row != null && tap(row, text);
    }

    public static <T extends Fragment> T tab(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** A JPEG of a face, Base64, as the face SDK's capture screens hand it over. */
    public static String capturedFace() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Taps the view showing this text (the nearest clickable view around it); false when none shows it. */
    public static boolean tap(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v != null && v.performClick();
    }

    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static View findType(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findType(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The texts shown under a view, depth first. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
