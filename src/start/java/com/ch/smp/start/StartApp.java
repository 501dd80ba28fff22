/*
 * Drives an app launch inside one Robolectric test. The stub backend starts first, then the
 * services the Application asked for are run, then activities are opened one after another from
 * the intents Robolectric records on the shadow Application. That recorded queue is state shared
 * by the start loop and runStartedServices. Each drains it with getNext calls, so an intent read
 * in one place is gone for the other. The last activity opened has its view tree walked for texts
 * and drawn to a bitmap.
 */
package com.ch.smp.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a person would: the backend replacement runs, the manifest's launcher activity opens under
 * Robolectric, every screen it routes on to is opened in turn, and the screen reached is printed (activity and
 * visible texts) and saved as target/start-screen.png. Run by scripts/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before any service or activity runs, so their calls to the backend find it
        // listening.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        runStartedServices(app);
        String first = System.getProperty("start.activity");
        // A missing or empty start.activity property falls back to the manifest's launcher intent;
        // a class name such as com.ch.smp.ui.activity.HomeActivity opens that screen directly
        // instead.
        Intent intent = first == null || first.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, first);
        Activity activity = open(intent);
        // At most ten hand-offs are followed, so two screens that keep starting each other cannot
        // loop forever.
        for (int i = 0; i < 10; i++) {
            Intent next = null;
            // Waits up to 8 s per hop in 50 ms steps, idling the main looper each time so work the
            // screen posts, such as a delayed start of the next screen, gets to run.
            for (long end = System.currentTimeMillis() + 8000; next == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                next = shadowOf(app).getNextStartedActivity();
            }
            // An implicit intent has no component and no class to build, so the run stops on the
            // current screen.
            if (next == null || next.getComponent() == null) break;
            activity = open(next);
        }
        // Moves the main looper's clock one second on, so delayed UI updates land before the texts
        // are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : texts) System.out.println("  " + text);
        save(root, new File("target/start-screen.png"));
    }

    /** Robolectric records started services without running them; a device would run them. */
    private static void runStartedServices(Application app) throws ClassNotFoundException {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            // The queue is read until empty, so a service started by one run here is picked up and
            // run on a later pass.
            Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, service).create().startCommand(0, 1);
        }
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Opening " + cls.getName());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // window's decor view exists for the walk below.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint, so an empty field whose hint is Password is listed as
            // (Password).
            if (text != null && text.length() > 0) texts.add(text.toString());
            else if (hint != null && hint.length() > 0) texts.add("(" + hint + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    private static void save(View root, File file) throws Exception {
        // 720 by 1280 pixels is the configured 360dp by 640dp screen at the xhdpi factor of 2;
        // measuring and laying out explicitly gives the tree that size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when absent; getParentFile is not null because the path names a
        // directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath());
    }
}
