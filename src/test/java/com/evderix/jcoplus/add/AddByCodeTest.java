/*
 * Checks where the scanner sends each kind of code on the camera list's add path. The first test
 * scans a new on-line camera straight to naming and checks both the shown list and the platform's
 * stored alias; the second sets up one ID per outcome, scans or types each in turn, and asserts
 * the toast or the screen that follows.
 */
package com.evderix.jcoplus.add;

import android.app.Activity;
import android.widget.TextView;

import com.evderix.jcoplus.account.activity.LocalWifiCheckActivity;
import com.evderix.jcoplus.device.activity.DeviceAddTypeActivity;
import com.evderix.jcoplus.device.activity.DeviceAddedOtherActivity;
import com.evderix.jcoplus.device.activity.DeviceAddedSelfActivity;
import com.evderix.jcoplus.device.activity.DeviceNameActivity;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.scan.DeviceCaptureActivity;
import com.evderix.jcoplus.util.StringUtil;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J7: adding a camera by its QR code or its typed ID, from the camera list. */
@RunWith(RobolectricTestRunner.class)
public class AddByCodeTest {
    @After
    public void tearDown() {
        Phone.tearDown();
    }

    @Test
    public void scanningANewCameraBindsItUnderItsName() throws Exception {
        Phone phone = Phone.signIn();
        String id = Phone.newCamera(DeviceType.IPC);
        phone.tap(R.id.btn_add_device);
        phone.until(DeviceCaptureActivity.class);
        phone.scanCode(id);
        phone.until(DeviceNameActivity.class);
        phone.tap(R.id.btn_location_bedroom);
        phone.tap(R.id.btn_nick_save);
        phone.until(MainActivity.class);
        assertTrue(phone.run.texts().contains("Bedroom"));
        assertEquals("Bedroom", Platform.get().deviceList().get(0).getAlias());
    }

    @Test
    public void theScannerRoutesByWhatThePlatformSaysOfTheId() throws Exception {
        // A separate owner, unique per run through a fresh random ID, binds the camera called
        // others and logs out before this phone signs up, so that camera belongs to someone else.
        String owner = "o" + Phone.newCameraId().substring(0, 8) + "@mail.test";
        Phone.register(owner);
        Platform.get().login(owner, Phone.PASSWORD);
        String others = Phone.newCamera(DeviceType.IPC);
        Platform.get().addDevice(others, "Gate");
        Platform.get().logout();
        Phone phone = Phone.signIn();
        // The camera list is kept so each later round taps its add button even while other screens
        // are still stacked above it; Phone records it as the opener of what that tap starts.
        Activity list = phone.top();
        String offline = Phone.newCamera(DeviceType.IPC);
        // offline and apKind are both registered, never bound and taken off line; only the code
        // scanned for each differs.
        Platform.get().setDeviceOnline(offline, false);
        String apKind = Phone.newCamera(DeviceType.IPC);
        Platform.get().setDeviceOnline(apKind, false);
        String mine = Phone.newCamera(DeviceType.IPC);
        Platform.get().addDevice(mine, "Door");

        phone.tap(list, R.id.btn_add_device);
        phone.until(DeviceCaptureActivity.class);
        // A Wi-Fi QR payload is not a camera code and is expected to draw the scan-a-device toast.
        phone.scanCode("WIFI:S:Home;;");
        assertEquals(phone.top().getString(R.string.please_scan_dev_alert), phone.toast());
        // The scanner is pointed at no picture before the ID is typed through the title's right
        // button.
        phone.scanCode(null);
        phone.tapTitleRight();
        phone.type(R.id.et_scan_input, "0123456789");
        phone.tap(R.id.tv_scan_next);
        assertEquals(phone.top().getString(R.string.device_id_illegal_tip), phone.toast());
        // A well-formed 32-character ID the platform never registered gets the same illegal-ID
        // toast as the ten-digit one, and the scanner stays on top.
        phone.type(R.id.et_scan_input, Phone.newCameraId());
        phone.tap(R.id.tv_scan_next);
        assertEquals(phone.top().getString(R.string.device_id_illegal_tip), phone.toast());
        assertTrue(phone.top() instanceof DeviceCaptureActivity);
        phone.type(R.id.et_scan_input, offline);
        phone.tap(R.id.tv_scan_next);
        assertEquals(offline, phone.until(DeviceAddTypeActivity.class).getIntent().getStringExtra("device_id"));

        phone.tap(list, R.id.btn_add_device);
        phone.until(DeviceCaptureActivity.class);
        // The same kind of unbound, off-line camera, scanned with ":6:01" after its ID, is
        // expected to open the local Wi-Fi check instead.
        phone.scanCode(apKind + ":6:01");
        phone.until(LocalWifiCheckActivity.class);

        phone.tap(list, R.id.btn_add_device);
        phone.until(DeviceCaptureActivity.class);
        phone.scanCode(mine);
        Activity self = phone.until(DeviceAddedSelfActivity.class);
        assertEquals(mine, ((TextView) self.findViewById(R.id.tv_device_id)).getText().toString());

        phone.tap(list, R.id.btn_add_device);
        phone.until(DeviceCaptureActivity.class);
        phone.scanCode(others);
        Activity other = phone.until(DeviceAddedOtherActivity.class);
        // The expected line is built from the same format string with the owner's account masked
        // by hiddenString.
        assertEquals(String.format(other.getString(R.string.dev_is_add_by_other), StringUtil.hiddenString(owner)),
                ((TextView) other.findViewById(R.id.tv_added_account)).getText().toString());
    }
}
