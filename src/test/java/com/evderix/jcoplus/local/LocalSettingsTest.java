/*
 * Robolectric tests of the local-mode settings pages. settings() opens live view and then the
 * settings hub; each test goes from the hub to a sub-page, changes a value through the views, and
 * reads the result back from the ApCamera stub by a command name and a field. The type and right
 * helpers reach into the custom PasswordItemView and SettingsItemView rows. The tests cover the
 * device info, motion alarm, password, time, power frequency, recording plan, night vision, LAN
 * settings and a factory reset, and Phone.release runs after each test.
 */
package com.evderix.jcoplus.local;

import android.widget.ListView;

import com.evderix.jcoplus.account.activity.LoginActivity;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.localconnect.activity.LocalDeviceSettingActivity;
import com.evderix.jcoplus.localconnect.activity.LocalInfoActivity;
import com.evderix.jcoplus.localconnect.activity.LocalInfraredSettingActivity;
import com.evderix.jcoplus.localconnect.activity.LocalLanNetworkSettingActivity;
import com.evderix.jcoplus.localconnect.activity.LocalParameterSettingActivity;
import com.evderix.jcoplus.localconnect.activity.LocalSafetyActivity;
import com.evderix.jcoplus.localconnect.activity.LocalUpdatePasswordActivity;
import com.evderix.jcoplus.localconnect.utils.LocalFileUtils;
import com.evderix.jcoplus.setting.activity.PowerFrequencyActivity;
import com.evderix.jcoplus.setting.activity.SDPlanActivity;
import com.evderix.jcoplus.setting.activity.SDPlanManageActivity;
import com.evderix.jcoplus.setting.activity.SettingInitializeActivity;
import com.evderix.jcoplus.setting.activity.TimeSettingActivity;
import com.evderix.jcoplus.ui.PasswordItemView;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.yunantong.iosapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bbvideo.ApCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalSettingsTest {
    @After
    public void switchOff() throws Exception {
        Phone.release();
    }


    /**
     * Returns the phone once the settings hub is on top, so callers can go straight on to a
     * sub-page.
     */
    static Phone settings(ApCamera cam) throws Exception {
        Phone phone = Phone.liveView(cam);
        phone.tap(R.id.iv_set);
        return phone.until(LocalDeviceSettingActivity.class, 3000);
    }

    @Test
    public void theSettingsShowTheCameraAndChangeItsMotionAlarmAndPassword() throws Exception {
        ApCamera cam = Phone.camera();
        Phone phone = settings(cam);
        LocalDeviceSettingActivity hub = phone.top(LocalDeviceSettingActivity.class);
        // The hub shows the camera's id, and the same id is stored in shared preferences under
        // "velravik_device_id".
        assertEquals(cam.platformId(), Phone.text(hub, R.id.tv_device_id));
        assertEquals(cam.platformId(), SharedPreferencesUtil.getSharedPreferences("velravik_device_id", ""));

        phone.tap(R.id.rl_head);
        phone.until(LocalInfoActivity.class, 3000);
        // The info page loads the model and id from the camera, so the test waits for both.
        phone.until("version", 3000, () -> phone.shows(ApCamera.MODEL) && phone.shows(cam.platformId()));

        // Each sub-page is checked starting from the hub again.
        phone.backTo(hub);
        phone.tap(R.id.view_safety);
        phone.until(LocalSafetyActivity.class, 3000);
        // The motion row's right-hand text is empty until the level has been read from the camera.
        phone.until("motion level", 3000, () -> !right(phone, R.id.setting_security_motion).isEmpty());
        phone.tap(R.id.setting_security_motion);
        // Choosing the high level turns detection on with a threshold of 60 on the camera.
        Phone.tapDialog(R.id.setting_alarm_popup_level_high);
        assertEquals("1", cam.setting("mdmbcfg -act list", "enable"));
        assertEquals("60", cam.setting("mdmbcfg -act list", "thresh"));

        phone.backTo(hub);
        phone.tap(R.id.view_password);
        phone.until(LocalUpdatePasswordActivity.class, 3000);
        // The old password has to match the camera's current one, or the save is refused.
        type(phone, R.id.piv_oldpwd, "Porch2024");
        type(phone, R.id.piv_pwd, "Garage2025");
        type(phone, R.id.piv_pwd_ok, "Garage2025");
        phone.tap(R.id.btn_save);
        // The new password is set on the camera and also saved locally under the local device id.
        assertEquals("Garage2025", cam.password());
        assertEquals("Garage2025", LocalFileUtils.getDevicePassword(JcoApplication.get().getLocalDeviceId()));
    }

    static String right(Phone phone, int id) {
        // Returns the right-hand text of a SettingsItemView row; any other kind of view fails the
        // cast.
        return ((SettingsItemView) phone.top.findViewById(id)).getRightTextView().getText().toString();
    }

    /**
     * Sets the text straight into the row's password field without typing key by key.
     */
    static void type(Phone phone, int id, String text) {
        ((PasswordItemView) phone.top.findViewById(id)).getEtPwd().setText(text);
    }

    @Test
    public void theParameterScreensReadAndSetTheCameraInTheirLocalForm() throws Exception {
        ApCamera cam = Phone.camera();
        Phone phone = settings(cam);
        LocalDeviceSettingActivity hub = phone.top(LocalDeviceSettingActivity.class);
        phone.tap(R.id.view_parameter);
        LocalParameterSettingActivity parameters = phone.until(LocalParameterSettingActivity.class, 3000)
                .top(LocalParameterSettingActivity.class);

        phone.tap(R.id.advance_time);
        phone.until(TimeSettingActivity.class, 3000);
        // The camera stub's clock starts on 2019-05-20 in GMT+08:00, so the page is known to have
        // read it once that date appears.
        phone.until("camera time", 3000, () -> right(phone, R.id.timesetting_time).startsWith("2019-05-20"));
        assertEquals("GMT+08:00", right(phone, R.id.timesetting_zone));
        phone.tap(R.id.timesetting_sync);
        // The camera keeps time in seconds, so it is multiplied by 1000 before the test checks it
        // lies within 5 s of the phone's clock after the sync.
        long cameraTime = Long.parseLong(cam.setting("timecfg -act list", "time")) * 1000;
        assertTrue(Math.abs(cameraTime - System.currentTimeMillis()) < 5000);

        phone.backTo(parameters);
        phone.tap(R.id.advance_power);
        phone.until(PowerFrequencyActivity.class, 3000);
        ListView frequencies = (ListView) phone.top.findViewById(R.id.setting_device_power_freq_lv);
        assertEquals("0", cam.setting("vicfg -act list", "lampfrequency"));
        // Row 0 is built straight from the adapter and clicked, which changes lampfrequency from
        // "0" to "1".
        frequencies.getAdapter().getView(0, null, frequencies).findViewById(R.id.time_zone_list_tv).performClick();
        assertEquals("1", cam.setting("vicfg -act list", "lampfrequency"));

        phone.backTo(parameters);
        phone.tap(R.id.view_sdcard);
        phone.until(SDPlanManageActivity.class, 3000);
        phone.tapTitleRight();
        phone.until(SDPlanActivity.class, 3000);
        // Saving the default plan without changes turns recording on for all seven days.
        phone.tap(R.id.btn_save);
        assertEquals("1", cam.setting("recplan -act list", "enable"));
        assertEquals("1,1,1,1,1,1,1", cam.setting("recplan -act list", "week"));

        phone.backTo(hub);
        phone.tap(R.id.advance_infrared_setting);
        phone.until(LocalInfraredSettingActivity.class, 3000);
        phone.until("night vision mode", 3000, () -> !right(phone, R.id.color_setting_mode).isEmpty());
        phone.tap(R.id.color_setting_mode);
        // Option 2 of the picker becomes irswitchmode "2" on the camera.
        Phone.pick(2);
        phone.tap(R.id.btn_nick_save);
        assertEquals("2", cam.setting("ircfg -act list", "irswitchmode"));

        phone.backTo(hub);
        phone.tap(R.id.view_networking_lan);
        phone.until(LocalLanNetworkSettingActivity.class, 3000);
        // The LAN page has loaded the cable network once the DHCP label is shown.
        phone.until("cable network", 3000, () -> phone.shows(phone.top.getString(R.string.dhcp)));
    }

    @Test
    public void aFactoryResetPutsTheCameraBackOnItsFirstPasswordAndLeavesLocalMode() throws Exception {
        ApCamera cam = Phone.camera();
        Phone phone = settings(cam);
        phone.tap(R.id.view_parameter);
        phone.until(LocalParameterSettingActivity.class, 3000);
        phone.tap(R.id.advance_init);
        phone.until(SettingInitializeActivity.class, 3000);
        phone.tap(R.id.init_factory);
        Phone.tapDialog(R.id.btn_sure_ok);
        // A factory reset puts the camera back on its factory password and stores "admin" for it
        // locally.
        assertEquals(ApCamera.FACTORY_PASSWORD, cam.password());
        assertEquals("admin", LocalFileUtils.getDevicePassword(JcoApplication.get().getLocalDeviceId()));
        // After the reset the app leaves local mode and returns to the login screen within 15 s.
        phone.until(LoginActivity.class, 15000);
        assertFalse(JcoApplication.get().isLocalLogin());
    }
}
