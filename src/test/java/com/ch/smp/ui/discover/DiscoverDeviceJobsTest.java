/*
 * Robolectric tests drive the door-opening path in two steps. First, FaceRecoActivity receives a
 * captured live face through its liveness callback; on a match it starts DoorOpenCommandActivity
 * with isFromDetect set. Second, that screen checks for Bluetooth LE support and whether the
 * adapter is on, scans for DOOR, connects over GATT and writes the open command. setUp clears the
 * static instances of three door classes so each test's new application starts them afresh. The
 * recognise and door helpers build the two screens, and the tests then steer the shadow adapter,
 * device and GATT to stand in for scan results and the connection.
 */
package com.ch.smp.ui.discover;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.ch.smp.R;
import com.ch.smp.testsupport.DiscoverSession;
import com.ch.smp.testsupport.Idle;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.bean.FaceRecoRequestBean;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The door jobs behind the Discover "LYMJ" entry: face recognition (FaceRecoActivity), then the Bluetooth door command. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverDeviceJobsTest {
    /**
     * The address the door screen must connect to; the scan test feeds another address first, so
     * the screen cannot simply take the first result.
     */
    private static final String DOOR = "00:00:5E:00:53:01";

    /**
     * The stub server gives the face-match answers the tests rely on: E0001 matches, E0002 does
     * not.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fetched again in setUp from this test's application, so shadow state set on it is what the
     * door screen reads.
     */
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // the door classes keep one instance each for the app's life; each test here is a new app
        for (Class<?> c : new Class<?>[]{com.ch.smp.bluetooth.DeviceManager.class,
                com.ch.smp.bluetooth.door.DeviceManager.class, com.ch.smp.bluetooth.door.ControllerDelegate.class}) {
            // getDeclaredField throws if a class has no static field named instance, which fails
            // setUp before any test runs.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // Static field, so the target object passed is null.
            f.set(null, null);
        }
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** FaceRecoActivity as the Discover entry starts it, after the camera handed over a live face. */
    private FaceRecoActivity recognise(String personId) throws Exception {
        // The person id decides the outcome: E0001 is recognised and E0002 is not.
        FaceRecoRequestBean bean = new FaceRecoRequestBean();
        bean.setPersonId(personId);
        Intent intent = new Intent(app, FaceRecoActivity.class)
                .putExtra(FaceRecoActivity.EXTRA_REQUESTBEAN_KEY, bean)
                .putExtra(FaceRecoActivity.EXTRA_TYPE_KEY, FaceRecoActivity.TYPE_FACE_RECO);
        // setup() takes the activity through create, start and resume, so it is showing before the
        // face arrives.
        FaceRecoActivity reco = Robolectric.buildActivity(FaceRecoActivity.class, intent).setup().get();
        HashMap<String, String> images = new HashMap<>();
        // The captured face goes into the liveness callback's image map under the key bestImage0.
        images.put("bestImage0", DiscoverSession.capturedFace());
        // Called directly with OK, in place of the liveness SDK finishing on its own.
        reco.onLivenessCompletion(FaceStatusEnum.OK, null, images);
        return reco;
    }

    private DoorOpenCommandActivity door(boolean ble, boolean on) {
        // Set before setup() so the screen's start-up check sees it; false reaches the no-BLE
        // branch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, ble);
        // Also set before setup(); false makes the screen ask for Bluetooth to be turned on
        // instead of scanning.
        shadowOf(adapter).setEnabled(on);
        // isFromDetect is the extra the face screen puts on this intent, as the first test checks.
        Intent intent = new Intent(app, DoorOpenCommandActivity.class).putExtra("isFromDetect", true);
        return Robolectric.buildActivity(DoorOpenCommandActivity.class, intent).setup().get();
    }

    @Test
    public void recognisedFaceOpensTheDoorCommand() throws Exception {
        FaceRecoActivity reco = recognise("E0001");
        // Waits up to 10 s for the next started DoorOpenCommandActivity intent; null means none
        // was started.
        Intent door = DiscoverSession.next(DoorOpenCommandActivity.class, 10000);
        assertTrue(door.getBooleanExtra("isFromDetect", false));
        // The face screen closes once it has handed over to the door screen.
        assertTrue(reco.isFinishing());
    }

    @Test
    public void faceThatDoesNotMatchShowsTheNoticeAndCloses() throws Exception {
        FaceRecoActivity reco = recognise("E0002"); // no face registered
        // Polls the face screen's view tree for the face_detect_notice text for up to 10 s.
        assertTrue(Idle.until(() -> DiscoverSession.find(reco.getWindow().getDecorView(),
                app.getString(R.string.face_detect_notice)) != null, 10000));
        assertTrue(Idle.until(reco::isFinishing, 3000));
        // A short 100 ms wait is enough, because no door intent should ever appear.
        assertNull(DiscoverSession.next(DoorOpenCommandActivity.class, 100));
    }

    @Test
    public void doorCommandFindsTheDoorAndWritesTheOpenCommand() throws Exception {
        DoorOpenCommandActivity a = door(true, true);
        // scanning, with a countdown before the next try
        assertTrue(Idle.until(() -> a.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE, 3000));
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        BluetoothDevice device = adapter.getRemoteDevice(DOOR);
        // This result should not lead to a connection; only the DOOR device gets a GATT below.
        scan.onLeScan(adapter.getRemoteDevice("00:00:5E:00:53:02"), -60, new byte[0]); // another device: passed over
        scan.onLeScan(device, -50, new byte[0]);
        // Polls for up to 2 s until the screen has called connectGatt on the door device; the
        // first GATT it made is used.
        BluetoothGatt gatt = Idle.until(() -> shadowOf(device).getBluetoothGatts().isEmpty() ? null : shadowOf(device).getBluetoothGatts().get(0), 2000);

        // Random UUIDs mean the test names no fixed service or characteristic; the command must
        // still end up in this writable characteristic.
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(command);
        // Registered before the connection change, so service discovery after connecting finds it.
        shadowOf(gatt).addDiscoverableService(service);
        // Reporting a successful connection is what sets off discovery and the write.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        // The success toast must appear within 3 s of the connection.
        assertEquals(app.getString(R.string.discover_door_opened), Idle.until(ShadowToast::getTextOfLatestToast, 3000));
        // The written bytes must equal the ASCII text OPEN.
        assertArrayEquals("OPEN".getBytes(StandardCharsets.US_ASCII), command.getValue());
    }

    @Test
    public void doorCommandAsksToTurnBluetoothOnAndReportsAPhoneWithoutBle() throws Exception {
        DoorOpenCommandActivity off = door(true, false);
        // With the adapter off, the screen starts the system enable request for a result instead
        // of scanning.
        Intent enable = shadowOf(off).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // The adapter is turned on before the result is delivered, because the screen starts
        // scanning when it gets the result.
        shadowOf(adapter).setEnabled(true); // the user lets it turn on
        shadowOf(off).receiveResult(enable, Activity.RESULT_OK, null);
        // A scan callback is now registered, so a scan began after RESULT_OK.
        assertTrue(shadowOf(adapter).getSingleLeScanCallback() != null);

        // A second screen on a device without the LE feature, with the adapter on.
        door(false, true);
        // The error is reported through AlertActivity, whose CONTENT extra carries the text.
        Intent alert = DiscoverSession.next(AlertActivity.class, 1000);
        assertEquals(app.getString(R.string.open_module_error), alert.getStringExtra("CONTENT"));
    }
}
