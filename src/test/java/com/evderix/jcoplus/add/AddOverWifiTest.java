/*
 * Covers putting a set-up-mode camera on the phone's Wi-Fi. The first two tests each make a router
 * with a random SSID, join the phone to it and follow the screens to naming: one scans the
 * camera's ID, the other lists cameras found without a code after first giving a wrong password.
 * The third drives NetworkConnectingActivity directly, feeding it search results and counting the
 * naming screens started, with namingScreensOpened draining Robolectric's queue of started
 * activities.
 */
package com.evderix.jcoplus.add;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evderix.jcoplus.device.bean.DeviceInfoEntity;
import com.evderix.jcoplus.device.activity.DeviceAddTypeActivity;
import com.evderix.jcoplus.device.activity.DeviceInitActivity;
import com.evderix.jcoplus.device.activity.DeviceNameActivity;
import com.evderix.jcoplus.device.activity.DeviceNoCodeSearchActivity;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.device.activity.NetworkConnectActivity;
import com.evderix.jcoplus.device.activity.NetworkConnectingActivity;
import com.evderix.jcoplus.scan.DeviceCaptureActivity;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.constant.deviceinfo.AddedState;
import com.yunantong.iosapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: a camera in set-up mode is put on the home Wi-Fi by the phone, with its ID and without. */
@RunWith(RobolectricTestRunner.class)
public class AddOverWifiTest {
    @After
    public void tearDown() {
        Phone.tearDown();
    }

    @Test
    public void anOfflineCameraJoinsTheHomeWifiAndIsBound() throws Exception {
        Phone phone = Phone.signIn();
        // A random suffix keeps each test's network name apart.
        String ssid = "Home-" + Phone.newCameraId().substring(0, 6);
        Camera.setUpRouter(ssid, "hunter22");
        // joinWifi sets both the active network and the Wi-Fi connection info with the SSID in
        // quotes, as Android reports it; the connect screen is then expected to show it bare.
        phone.joinWifi(ssid);
        String id = Phone.newCamera(DeviceType.IPC);
        Camera.of(id).enterSetupMode();

        phone.tap(R.id.btn_add_device);
        phone.until(DeviceCaptureActivity.class);
        phone.scanCode(id);
        phone.until(DeviceAddTypeActivity.class);
        phone.tap(R.id.view_wireless);
        phone.until(DeviceInitActivity.class);
        phone.tap(R.id.btn_init_device);
        phone.until(NetworkConnectActivity.class);
        assertEquals(ssid, ((TextView) phone.top().findViewById(R.id.tv_ssid)).getText().toString());
        phone.type(R.id.et_pwd, "hunter22");
        phone.tap(R.id.btn_next);
        phone.until(NetworkConnectingActivity.class);
        phone.until(DeviceNameActivity.class);
        phone.type(R.id.et_add_name, "Porch");
        phone.tap(R.id.btn_nick_save);
        phone.until(MainActivity.class);
        assertTrue(phone.run.texts().contains("Porch"));
        // The camera stub's own Wi-Fi is checked, so the password typed on the phone must have
        // reached the camera.
        assertEquals(ssid, Camera.of(id).getWifi().getEssid());
    }

    @Test
    public void withoutACodeTheCamerasOnTheWifiAreListedToAdd() throws Exception {
        Phone phone = Phone.signIn();
        String ssid = "Flat-" + Phone.newCameraId().substring(0, 6);
        Camera.setUpRouter(ssid, "letmein9");
        phone.joinWifi(ssid);
        String id = Phone.newCamera(DeviceType.IPC);
        Camera.of(id).enterSetupMode();

        phone.tap(R.id.btn_add_device);
        phone.until(DeviceCaptureActivity.class);
        phone.tap(R.id.btn_no_code);
        Activity connect = phone.until(NetworkConnectActivity.class);
        // "letmein" is one character short of the router's password, so after thirty seconds of
        // the app's clock the camera is expected not to be listed.
        phone.type(R.id.et_pwd, "letmein");
        phone.tap(R.id.btn_next);
        phone.until(DeviceNoCodeSearchActivity.class);
        phone.pass(30000);
        assertEquals(null, phone.row(R.id.lv_device, id));
        // Back on the connect screen, held in connect from before, the right password is typed and
        // sent.
        phone.tapTitleLeft();
        phone.type(connect, R.id.et_pwd, "letmein9");
        phone.tap(connect, R.id.btn_next);
        phone.until(DeviceNoCodeSearchActivity.class);
        // untilRow waits for a visible row that shows the camera's ID, then that row's own add
        // button is clicked.
        phone.untilRow(R.id.lv_device, id).findViewById(R.id.search_tv_add).performClick();
        phone.until(DeviceNameActivity.class);
        phone.tap(R.id.btn_location_kitchen);
        phone.tap(R.id.btn_nick_save);
        phone.until(MainActivity.class);
        assertTrue(phone.run.texts().contains("Kitchen"));
    }

    @Test
    public void aCameraFoundAgainWhileItsQueryWaitsOpensOneNamingScreenAndNoneOnceClosed() throws Exception {
        Phone.signIn();
        String id = Phone.newCamera(DeviceType.IPC);
        // Carries a device ID and Wi-Fi details so the screen can be created alone, without
        // walking the add flow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkConnectingActivity.class)
                .putExtra("device_id", id).putExtra("wifi_ssid", "Attic").putExtra("wifi_pwd", "attic-pass");
        DeviceInfoEntity found = new DeviceInfoEntity();
        found.setDeviceId(id);
        found.setAddedState(AddedState.NOT_ADDED);
        NetworkConnectingActivity connecting = Robolectric.buildActivity(NetworkConnectingActivity.class, intent).create().get();
        // The same not-added result arrives twice before the looper runs, and only one naming
        // screen is expected.
        connecting.onSearchDeviceInfoResultBack(Collections.singletonList(found));
        connecting.onSearchDeviceInfoResultBack(Collections.singletonList(found));
        assertEquals(1, namingScreensOpened());

        ActivityController<NetworkConnectingActivity> closed = Robolectric.buildActivity(NetworkConnectingActivity.class, intent).create();
        closed.get().onSearchDeviceInfoResultBack(Collections.singletonList(found));
        // destroy() comes before namingScreensOpened runs the looper, so anything the callback
        // left queued meets a screen already closed and should start no naming screen.
        closed.destroy();
        assertEquals(0, namingScreensOpened());
    }

    /** Lets the main looper run; how many naming screens the app then started. */
    private static int namingScreensOpened() {
        // Idles first so starts posted to the main looper reach the queue before it is read.
        ShadowLooper.idleMainLooper();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        int naming = 0;
        // Reading the queue empties it, so each call counts only what was started since the last;
        // other screens are drained without being counted.
        for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
            if (DeviceNameActivity.class.getName().equals(next.getComponent().getClassName())) {
                naming++;
            }
        }
        return naming;
    }
}
