package com.ch.smp.testsupport;

import com.ralmerex.SocialNetwork.library.core.RxBus;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.StubServer;

/**
 * Brings up the replacement backend (stubs/server) for the app's tests: as a {@code @Rule} or {@code @ClassRule}.
 * The server starts once and stays up for the whole JVM; before each use its state goes back to the seed
 * (stubs/server/data.json), so tests don't see each other's writes. The app reaches it through its own
 * *.example URLs, so the test JVM needs {@code -Djdk.net.hosts.file=stubs/hosts}.
 */
public class StubServerRule extends ExternalResource {

    @Override
    protected void before() {
        if (System.getProperty("jdk.net.hosts.file") == null) {
            throw new IllegalStateException("run the test JVM with -Djdk.net.hosts.file=stubs/hosts");
        }
        StubServer.start();
        StubServer.reset();
    }

    /**
     * The app-wide RxBus outlives a test's Application in the test JVM: screens a test left open would still get
     * the next test's events (and crash on their gone Activity), so their subscriptions go with the test.
     */
    @Override
    protected void after() {
        // An HTTP call still on its way (OkHttp names its thread "OkHttp <url>" while a call runs) would reach the
        // app after this test's Application is gone (e.g. the Discover banner's picture); its calls finish first.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end
                && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"))) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        try {
            Field subjects = RxBus.class.getDeclaredField("mSubjects");
            subjects.setAccessible(true);
            synchronized (RxBus.getInstance()) {
                ((Map<?, ?>) subjects.get(RxBus.getInstance())).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
