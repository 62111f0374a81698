/*
 * Robolectric tests of entering and leaving local mode, in which the phone talks to a camera over
 * the camera's own Wi-Fi. The Phone helper switches the phone between the camera's network and
 * "HomeNet", and leaveAndReturn sends the app to the background and back so it checks the network
 * again. The first test launches while already on the camera Wi-Fi, and the second reaches local
 * mode from the login screen and then from the signed-in main screen. JcoApplication's local-login
 * flag is the state both tests check, and Phone.release runs after each one.
 */
package com.evderix.jcoplus.local;

import android.content.Intent;

import com.evderix.jcoplus.account.activity.LocalWifiCheckActivity;
import com.evderix.jcoplus.account.activity.LoginActivity;
import com.evderix.jcoplus.account.activity.UserCenterFragment;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.localconnect.activity.LocalDeviceFragment;
import com.evderix.jcoplus.localconnect.activity.LocalMainActivity;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalModeTest {
    @After
    public void switchOff() throws Exception {
        Phone.release();
    }

    /**
     * The exact toast text the app shows when the phone is not on the camera's Wi-Fi; both tests
     * compare against it.
     */
    private static final String WARNING = "Connect the phone to the camera's own Wi-Fi (named HSIPC-…) first.";

    @Test
    public void onTheCameraWifiTheAppStartsInLocalModeWarnsWhenTheWifiGoesAndLeavesToLogIn() throws Exception {
        ApCamera cam = Phone.camera();
        Phone.joinWifi(cam.ssid(), Phone.LOOPBACK);
        SharedPreferencesUtil.setSplashVersionCode(1);
        // Launching while on the camera's Wi-Fi goes straight to the local main screen, with up to
        // 20 s for start-up.
        Phone phone = new Phone().launch().until(LocalMainActivity.class, 20000);
        assertTrue(JcoApplication.get().isLocalLogin());
        assertTrue(phone.page() instanceof LocalDeviceFragment);

        Phone.joinWifi("HomeNet", Phone.LOOPBACK);
        // One step lets the app notice that the Wi-Fi changed and show its warning.
        phone.step();
        assertEquals(WARNING, Phone.toast());

        phone.tap(R.id.nav_item_me);
        UserCenterFragment me = (UserCenterFragment) phone.page();
        me.getView().findViewById(R.id.btn_logout).performClick();
        // The logout needs confirming in a dialog before the app returns to the login screen.
        Phone.dialog().findViewById(R.id.btn_sure_ok).performClick();
        phone.until(LoginActivity.class, 3000);
        assertFalse(JcoApplication.get().isLocalLogin());
    }

    @Test
    public void loginAndTheCameraListLeadIntoLocalModeOnceThePhoneJoinsTheCameraWifi() throws Exception {
        ApCamera cam = Phone.camera();
        SharedPreferencesUtil.setSplashVersionCode(1);
        Phone phone = new Phone().launch().until(LoginActivity.class, 20000);
        phone.tap(R.id.login_local);
        phone.until(LocalWifiCheckActivity.class, 3000);
        // Off the camera's Wi-Fi, the OK button warns and sends the user to the system Wi-Fi
        // settings; phone.elsewhere holds the intent that went outside the app.
        phone.tap(R.id.btn_local_wifi_ok);
        assertEquals(WARNING, Phone.toast());
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS,
                phone.elsewhere.getAction());
        Phone.joinWifi(cam.ssid(), Phone.LOOPBACK);
        // Going to the background and back makes the app look at the network again, and it now
        // finds the camera's Wi-Fi.
        phone.leaveAndReturn();
        phone.until(LocalMainActivity.class, 3000);

        // The next lines set up a signed-in, non-local session by hand, without going through the
        // login screen.
        String name = Phone.account();
        Platform.get().login(name, "Secret99");
        JcoApplication.get().setUserName(name);
        JcoApplication.get().setLocalLogin(false);
        Phone.joinWifi("HomeNet", Phone.LOOPBACK);
        phone.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Phone.joinWifi(cam.ssid(), Phone.LOOPBACK);
        phone.leaveAndReturn();
        phone.until(LocalMainActivity.class, 3000);
        // Moving into local mode turns the local flag on and turns auto-login off.
        assertTrue(JcoApplication.get().isLocalLogin());
        assertFalse(SharedPreferencesUtil.getAutoLogin());
    }
}
