/*
 * Robolectric tests that drive the recovery pages shown when a camera fails to join Wi-Fi during
 * set-up, using the Phone helper to tap, type and wait for screens and the Camera stub to play the
 * device. The first test goes through the whole flow: a wrong password leaves the connecting
 * screen waiting, the help pages lead to a reset, and the re-opened network page is then filled
 * with the right password until the named camera reaches the main screen. The second test starts
 * the failure screen directly from an intent built by failure() and checks where each of its
 * buttons leads. The WifiCache singleton is state shared between the app and the test's
 * assertions.
 */
package com.evderix.jcoplus.add;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evderix.jcoplus.device.activity.DeviceAddTypeActivity;
import com.evderix.jcoplus.device.activity.DeviceInitActivity;
import com.evderix.jcoplus.device.activity.DeviceNameActivity;
import com.evderix.jcoplus.device.activity.DeviceNoCodeSearchActivity;
import com.evderix.jcoplus.device.activity.DeviceResetActivity;
import com.evderix.jcoplus.device.activity.DeviceResetNextActivity;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.device.activity.NetworkConnectActivity;
import com.evderix.jcoplus.device.activity.NetworkConnectErrorActivity;
import com.evderix.jcoplus.device.activity.NetworkConnectErrorCheckActivity;
import com.evderix.jcoplus.device.activity.NetworkConnectingActivity;
import com.evderix.jcoplus.device.activity.RegisterServerErrorActivity;
import com.evderix.jcoplus.device.activity.SearchCommonQuestionActivity;
import com.evderix.jcoplus.device.activity.WifiPwdErrorActivity;
import com.evderix.jcoplus.device.activity.WifiPwdErrorNextActivity;
import com.evderix.jcoplus.device.cache.WifiCache;
import com.evderix.jcoplus.scan.DeviceCaptureActivity;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.stub.Camera;
import com.yunantong.iosapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9: a failed Wi-Fi set-up, the pages that help with it and the way back into the set-up. */
@RunWith(RobolectricTestRunner.class)
public class TroubleshootTest {
    /**
     * JUnit runs this after every test, pass or fail, so what Phone set up for one test does not
     * carry into the next.
     */
    @After
    public void tearDown() {
        Phone.tearDown();
    }

    @Test
    public void aWrongWifiPasswordIsFoundAndTheSetUpDoneAgain() throws Exception {
        Phone phone = Phone.signIn();
        // Taking six characters of a fresh camera id gives each run its own network name; the
        // router stub then accepts only "right-one", so the "wrong-one" typed later must fail.
        String ssid = "Loft-" + Phone.newCameraId().substring(0, 6);
        Camera.setUpRouter(ssid, "right-one");
        phone.joinWifi(ssid);
        String id = Phone.newCamera(DeviceType.IPC);
        // The camera has to be in set-up mode before its code is scanned, or the wireless set-up
        // has nothing to join.
        Camera.of(id).enterSetupMode();
        phone.tap(R.id.btn_add_device);
        phone.until(DeviceCaptureActivity.class);
        phone.scanCode(id);
        phone.until(DeviceAddTypeActivity.class);
        phone.tap(R.id.view_wireless);
        phone.until(DeviceInitActivity.class);
        phone.tap(R.id.btn_init_device);
        phone.until(NetworkConnectActivity.class);
        phone.type(R.id.et_pwd, "wrong-one");
        phone.tap(R.id.btn_next);
        phone.until(NetworkConnectingActivity.class);
        // Thirty seconds go by with the wrong password, so the camera never joins and the
        // connecting screen is still on top, which is the failure this test needs.
        phone.pass(30000);
        assertTrue(phone.top() instanceof NetworkConnectingActivity);

        // The wrong-password link on the connecting screen is the way into the help pages.
        phone.tap(R.id.tv_wifi_pwd_error);
        phone.until(WifiPwdErrorActivity.class);
        phone.tap(R.id.btn_next);
        phone.until(WifiPwdErrorNextActivity.class);
        phone.tap(R.id.btn_return);
        phone.until(DeviceResetActivity.class);
        // The camera is put back in set-up mode before the reset is confirmed, so the second
        // attempt can find it again.
        Camera.of(id).enterSetupMode();
        phone.tapText(R.string.device_reset_done);
        phone.until(DeviceResetNextActivity.class);
        phone.tap(R.id.btn_click);
        phone.until(NetworkConnectActivity.class);
        // The network page comes back with the earlier password still filled in, so the user only
        // has to correct it.
        assertEquals("wrong-one", ((TextView) phone.top().findViewById(R.id.et_pwd)).getText().toString());
        phone.type(R.id.et_pwd, "right-one");
        phone.tap(R.id.btn_next);
        phone.until(NetworkConnectingActivity.class);
        // With the right password, the connecting screen moves on by itself to the naming page.
        phone.until(DeviceNameActivity.class);
        phone.tap(R.id.btn_location_lounge);
        phone.tap(R.id.btn_nick_save);
        phone.until(MainActivity.class);
        // The chosen location label is expected among the texts shown on the main screen.
        assertTrue(phone.run.texts().contains("Lounge"));
    }

    @Test
    public void theFailurePageRetriesByIdOrLeadsToItsAdvice() throws Exception {
        Phone phone = Phone.signIn();
        phone.joinWifi("Den");
        String id = Phone.newCameraId();
        // With a device id, retry goes back to the connecting screen and hands on the failure
        // intent's "den-pass" unchanged.
        phone.open(failure(id));
        phone.tap(R.id.btn_retry);
        assertEquals("den-pass", phone.until(NetworkConnectingActivity.class).getIntent().getStringExtra("wifi_pwd"));
        // An empty device id sends retry to the search for a camera without a code instead.
        phone.open(failure(""));
        phone.tap(R.id.btn_retry);
        phone.until(DeviceNoCodeSearchActivity.class);
        phone.open(failure(id));
        phone.tapTitleRight();
        phone.until(SearchCommonQuestionActivity.class);

        phone.open(failure(id));
        phone.tap(R.id.btn_problem);
        // The checklist screen is kept so that its intent can be copied at 112 to test a second
        // branch from the same page.
        Activity check = phone.until(NetworkConnectErrorCheckActivity.class);
        phone.tap(R.id.view_register_server);
        phone.until(RegisterServerErrorActivity.class);
        phone.tap(R.id.btn_next);
        // The device id given to the failure screen passes through the checklist and server-error
        // pages into the reset page's extras.
        assertEquals(id, phone.until(DeviceResetActivity.class).getIntent().getStringExtra("device_id"));
        phone.open(new Intent(check.getIntent()));
        phone.tap(R.id.view_wifi_pwd);
        phone.until(WifiPwdErrorActivity.class);
        // At this point the cache holds "den-pass" for "Den"; tapping btn_again empties that saved
        // password to "".
        assertEquals("den-pass", WifiCache.getInstance().getWifiInfo("Den").getPassword());
        phone.tap(R.id.btn_again);
        assertEquals("", WifiCache.getInstance().getWifiInfo("Den").getPassword());
    }

    /** What the connecting screens open when the camera did not come in time. */
    private static Intent failure(String deviceId) {
        // The extras use the keys the failure screen reads: "device_id", where an empty value
        // picks the no-code search branch, plus the fixed SSID "Den" and its password.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkConnectErrorActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("wifi_ssid", "Den");
        intent.putExtra("wifi_pwd", "den-pass");
        return intent;
    }
}
