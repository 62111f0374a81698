/*
 * Robolectric tests of adding a camera over its own access point, using the Phone helper and the
 * ApCamera stub. The first test joins the camera's live preview with its password, accepts the
 * prompt to move the camera to a home network, picks that network, and then follows the app
 * through the search and naming screens until the Platform stub lists the camera under the
 * account. The second test powers the camera off so the search gives up, and follows the error
 * pages back to the camera Wi-Fi check. Phone.release runs after every test.
 */
package com.evderix.jcoplus.local;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evderix.jcoplus.account.activity.LocalWifiCheckActivity;
import com.evderix.jcoplus.account.activity.LoginActivity;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.device.activity.DeviceNameActivity;
import com.evderix.jcoplus.device.activity.DeviceSearchErrorActivity;
import com.evderix.jcoplus.device.activity.DeviceSearchingActivity;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.localconnect.activity.LocalVideoActivity;
import com.evderix.jcoplus.localconnect.activity.LocalWlanActivity;
import com.evderix.jcoplus.ui.dialog.SearchDeviceErrorDialog;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bbvideo.ApCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ApSetupTest {
    @After
    public void switchOff() throws Exception {
        Phone.release();
    }


    @Test
    public void theCameraMovesToTheHomeWifiAndIsBoundToTheAccount() throws Exception {
        ApCamera cam = Phone.camera();
        // Two networks are in the camera's range, and the list at 456 is expected to show
        // "HomeNet" at index 0.
        cam.wifiInRange("HomeNet", "homepass1", 90);
        cam.wifiInRange("Neighbour", "other", 40);
        String account = Phone.account();
        Phone phone = Phone.preview(cam);
        // Tapping the preview surface brings up the camera-password dialog that the next line
        // answers.
        phone.page().getView().findViewById(R.id.glsurface_main).performClick();
        Phone.answer(R.id.et_local_password, "Garden2024", R.id.btn_sure_ok);
        phone.until(LocalVideoActivity.class, 3000);
        // OK on the first frame's prompt: put the camera on the home Wi-Fi now
        phone.until("network prompt", 5000, () -> Phone.dialog() != null && Phone.dialog().isShowing()
                && Phone.dialog().findViewById(R.id.btn_sure_cancel) != null);
        Phone.tapDialog(R.id.btn_sure_ok);
        phone.until(LocalWlanActivity.class, 3000);
        ListView networks = (ListView) phone.top.findViewById(R.id.setting_wlan_lv);
        // The adapter fills in after the scan, so the test waits for both networks before reading
        // them.
        phone.until("networks", 3000, () -> networks.getAdapter().getCount() == 2);
        assertEquals("HomeNet", ((String[]) networks.getAdapter().getItem(0))[0]);
        networks.performItemClick(null, 0, 0);
        Phone.answer(R.id.et_local_password, "homepass1", R.id.btn_sure_ok);
        // Once the home password is sent, the camera's own access point goes down.
        assertFalse(cam.accessPointOn());

        // the camera's Wi-Fi is gone, so the phone goes back to the home Wi-Fi
        Phone.joinWifi("HomeNet", Phone.LOOPBACK);
        // Up to 15 s for the app to begin looking for the camera on the home network.
        phone.until(DeviceSearchingActivity.class, 15000);
        phone.until(DeviceNameActivity.class, 5000);
        ((EditText) phone.top.findViewById(R.id.et_add_name)).setText("Garden");
        phone.tap(R.id.btn_nick_save);
        phone.until(MainActivity.class, 5000);
        // The new device is the first and only one in the Platform list, registered under the
        // account made at the start.
        Device device = Platform.get().deviceList().get(0);
        assertEquals(cam.platformId(), device.getDeviceId());
        assertEquals(account, Platform.get().currentAccountName());
    }

    @Test
    public void aCameraThatNeverComesOnLineLeadsBackToTheCameraWifi() throws Exception {
        ApCamera cam = Phone.camera();
        // A camera that is off never comes online, so the search has to fail.
        cam.powerOff();
        Phone.account();
        Phone.joinWifi("HomeNet", Phone.LOOPBACK);
        // With this device id set, starting from the login screen leads to the searching screen,
        // as the next wait checks.
        JcoApplication.get().setRemoteDeviceId(cam.platformId());
        Phone phone = new Phone().start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        phone.until(DeviceSearchingActivity.class, 5000);
        // Up to 70 s for the search to give up and show its error dialog.
        phone.until("search gives up", 70000, () -> Phone.dialog() instanceof SearchDeviceErrorDialog);
        Phone.tapDialog(R.id.tv_local_solution);
        phone.until(DeviceSearchErrorActivity.class, 3000);
        phone.tap(R.id.btn_return);
        phone.until(LocalWifiCheckActivity.class, 3000);
        // Going back to the camera Wi-Fi check leaves no user signed in.
        assertNull(JcoApplication.get().getUserName());
    }
}
