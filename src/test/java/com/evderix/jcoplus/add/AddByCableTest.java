/*
 * Walks two cable set-ups through Phone, waiting with until for each expected screen. One binds a
 * new camera that is put in set-up mode and cabled between two scans; the other starts from a
 * recorder already bound but off line and checks the wired-setting screen's toasts before and
 * after its cable goes in.
 */
package com.evderix.jcoplus.add;

import com.evderix.jcoplus.device.activity.DeviceAddTypeActivity;
import com.evderix.jcoplus.device.activity.DeviceAddedSelfActivity;
import com.evderix.jcoplus.device.activity.DeviceNameActivity;
import com.evderix.jcoplus.device.activity.DeviceWiredCheckActivity;
import com.evderix.jcoplus.device.activity.DeviceWiredSettingActivity;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.scan.DeviceCaptureActivity;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J10: a camera or recorder connected by network cable. */
@RunWith(RobolectricTestRunner.class)
public class AddByCableTest {
    @After
    public void tearDown() {
        // Puts RxJavaHooks back, so the test clock that logIn hooked in does not carry over into
        // the next test.
        Phone.tearDown();
    }

    @Test
    public void aNewCameraOnACableIsScannedAndBound() throws Exception {
        Phone phone = Phone.signIn();
        String id = Phone.newCamera(DeviceType.IPC);
        // In set-up mode the first scan is expected to lead to the add-type choice rather than
        // straight to naming.
        Camera.of(id).enterSetupMode();
        phone.tap(R.id.btn_add_device);
        phone.until(DeviceCaptureActivity.class);
        phone.scanCode(id);
        phone.until(DeviceAddTypeActivity.class);
        phone.tap(R.id.view_wired);
        phone.until(DeviceWiredCheckActivity.class);
        // This tap comes before plugCable, so the check is expected to send the user on to the
        // wired-setting screen.
        phone.tap(R.id.reconnection);
        phone.until(DeviceWiredSettingActivity.class);
        Camera.of(id).plugCable();
        phone.tap(R.id.reconnection);
        phone.until(DeviceCaptureActivity.class);
        // Only this second scan, after the cable is in, reaches the naming screen.
        phone.scanCode(id);
        phone.until(DeviceNameActivity.class);
        phone.tap(R.id.btn_location_courtyard);
        phone.tap(R.id.btn_nick_save);
        phone.until(MainActivity.class);
        assertTrue(phone.run.texts().contains("Courtyard"));
    }

    @Test
    public void anOfflineRecorderOfMineIsCheckedUntilItIsBackOnLine() throws Exception {
        Phone phone = Phone.signUp();
        String nvr = Phone.newCamera(DeviceType.NVR);
        // Bound through the platform between signUp and logIn, while its session is still the new
        // account's, so the recorder is already this user's when the app starts.
        Platform.get().addDevice(nvr, "Yard");
        Platform.get().setDeviceOnline(nvr, false);
        phone.logIn();
        phone.tapTitleRight();
        phone.until(DeviceCaptureActivity.class);
        phone.scanCode(nvr);
        phone.until(DeviceAddedSelfActivity.class);
        phone.tap(R.id.btn_return);
        phone.until(DeviceWiredCheckActivity.class);
        phone.tap(R.id.reconnection);
        phone.until(DeviceWiredSettingActivity.class);
        phone.tap(R.id.reconnection);
        // toast() waits for a toast and then clears it, so the later call waits for a fresh one
        // instead of reading this warning again.
        assertEquals(phone.top().getString(R.string.warn_message_offline), phone.toast());
        Camera.of(nvr).plugCable();
        phone.tap(R.id.reconnection);
        assertEquals(phone.top().getString(R.string.warn_message_online), phone.toast());
        phone.until(MainActivity.class);
    }
}
