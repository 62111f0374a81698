/*
 * Follows the help offered for an off-line camera the user owns. Cameras are bound through the
 * platform before the app logs in; the help screen is reached from the camera card or opened
 * directly by Intent, and its network link is tapped to see which set-up screen follows and what
 * device type the app stored for the camera.
 */
package com.evderix.jcoplus.add;

import android.app.Activity;
import android.content.Intent;

import com.evderix.jcoplus.account.activity.LocalWifiCheckActivity;
import com.evderix.jcoplus.device.activity.DeviceAddTypeActivity;
import com.evderix.jcoplus.device.activity.DeviceInitActivity;
import com.evderix.jcoplus.device.activity.DeviceOfflineHelpActivity;
import com.evderix.jcoplus.device.activity.DeviceWiredCheckActivity;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J12: help for a camera of mine that is off line, and the set-up its firmware and kind pick. */
@RunWith(RobolectricTestRunner.class)
public class OfflineHelpTest {
    @After
    public void tearDown() {
        Phone.tearDown();
    }

    @Test
    public void theCardHelpOfAnOfflineCameraLeadsToItsSetUp() throws Exception {
        Phone phone = Phone.signUp();
        String id = offlineCamera(DeviceType.IPC, "Attic");
        phone.logIn();
        // untilRow waits until the card showing the camera's name is listed; its help view is
        // tapped through Phone so the help screen's opener is recorded.
        phone.tap(phone.untilRow(R.id.recycler_view, "Attic").findViewById(R.id.tv_look_help));
        phone.until(DeviceOfflineHelpActivity.class);
        // A quarter second of the app's clock runs before the stored device type is read.
        phone.pass(250);
        assertEquals(1, SharedPreferencesUtil.getJcoDeviceType(id));
        phone.tapLink(R.id.tv_link_network);
        phone.until(LocalWifiCheckActivity.class);
    }

    @Test
    public void theSetUpFollowsTheFirmwareAndTheKindOfCamera() throws Exception {
        Phone phone = Phone.signUp();
        String other = offlineCamera(DeviceType.IPC, "Shed");
        // Only this camera gets a named ROM; the other two keep the factory one newCamera
        // registers and differ from each other only in type.
        Camera.of(other).madeWithRom("4.1.2-20200110");
        String fisheye = offlineCamera(DeviceType.FISH_EYE_IPC, "Hall");
        String nvr = offlineCamera(DeviceType.NVR, "Barn");
        phone.logIn();
        phone.open(help(other));
        phone.pass(250);
        phone.tapLink(R.id.tv_link_network);
        Activity addType = phone.until(DeviceAddTypeActivity.class);
        assertTrue(addType.getIntent().getBooleanExtra("added", false));
        assertEquals(2, SharedPreferencesUtil.getJcoDeviceType(other));
        phone.open(help(fisheye));
        phone.tapLink(R.id.tv_link_network);
        assertEquals(fisheye, phone.until(DeviceInitActivity.class).getIntent().getStringExtra("device_id"));
        // open already passes 250 ms, so the fisheye and recorder links are tapped without a
        // further pass.
        phone.open(help(nvr));
        phone.tapLink(R.id.tv_link_network);
        assertTrue(phone.until(DeviceWiredCheckActivity.class).getIntent().getBooleanExtra("added", false));
        assertEquals(0, SharedPreferencesUtil.getJcoDeviceType(nvr));
    }

    /** A camera bound to the signed-up account that has gone off line. */
    private static String offlineCamera(DeviceType type, String name) throws Exception {
        // Must run between signUp and logIn: the platform session is the new account's only until
        // the app logs in, so addDevice binds the camera to that account.
        String id = Phone.newCamera(type);
        Platform.get().addDevice(id, name);
        Platform.get().setDeviceOnline(id, false);
        return id;
    }

    /** What the card's help opens. */
    private static Intent help(String deviceId) {
        // Opened through Phone.open, which adds the new-task flag because the start comes from the
        // application rather than from a screen.
        return new Intent(RuntimeEnvironment.getApplication(), DeviceOfflineHelpActivity.class).putExtra("device_id", deviceId);
    }
}
