package com.evderix.jcoplus.setting;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.evderix.jcoplus.setting.activity.DeviceDetailInfoActivity;
import com.evderix.jcoplus.setting.activity.DeviceMotionDetectActivity;
import com.evderix.jcoplus.setting.activity.DeviceNickActivity;
import com.evderix.jcoplus.setting.activity.DevicePictureActivity;
import com.evderix.jcoplus.setting.activity.PowerFrequencyActivity;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void infoShowsTheCameraAndRenameReachesTheList() throws Exception {
        Cams c = Cams.own();
        Activity info = Cams.tap(c.settings(), R.id.iv_info);
        assertEquals(DeviceDetailInfoActivity.class, info.getClass());
        assertTrue(Cams.texts(info.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(c.id, c.user, "Factory", "Door")));
        Activity nick = Cams.tap(info, R.id.iv_device_nick_edit);
        assertEquals(DeviceNickActivity.class, nick.getClass());
        ((EditText) nick.findViewById(R.id.et_nick_name)).setText("Garden");
        nick.findViewById(R.id.btn_nick_save).performClick();
        Cams.idle();
        Cams.back(info, nick);
        assertEquals("Garden", Cams.text(info, R.id.setting_device_nick));
        Cams.loadList();
        assertEquals("Garden", Cams.text(c.settings(), R.id.tv_nick));
    }

    @Test
    public void motionLevelIsSavedPerChannel() throws Exception {
        Cams c = Cams.own(DeviceType.NVR, 4, Camera.FACTORY_ROM);
        Activity motion = Cams.tap(c.settings(), R.id.view_motion);
        assertEquals(DeviceMotionDetectActivity.class, motion.getClass());
        assertEquals(motion.getString(R.string.level_medium), Cams.text(motion, R.id.setting_security_motion));
        motion.findViewById(R.id.channel_select).performClick();
        Cams.pick(1);
        assertEquals("2", Cams.text(motion, R.id.channel_select));
        motion.findViewById(R.id.setting_security_motion).performClick();
        Cams.tapDialog(R.id.setting_alarm_popup_level_high);
        assertEquals(motion.getString(R.string.set_success), Cams.toast());
        motion = Cams.tap(c.settings(), R.id.view_motion);
        assertEquals(motion.getString(R.string.level_medium), Cams.text(motion, R.id.setting_security_motion));
        motion.findViewById(R.id.channel_select).performClick();
        Cams.pick(1);
        assertEquals(motion.getString(R.string.level_high), Cams.text(motion, R.id.setting_security_motion));
    }

    @Test
    public void powerFrequencyIsSaved() throws Exception {
        Cams c = Cams.own();
        Activity adv = Cams.tap(c.settings(), R.id.view_advance);
        Activity power = Cams.tap(adv, R.id.advance_power);
        assertEquals(PowerFrequencyActivity.class, power.getClass());
        assertTrue(Cams.checked(power, R.id.setting_device_power_freq_lv, 0));
        Cams.check(power, R.id.setting_device_power_freq_lv, 1);
        assertEquals(power.getString(R.string.set_success), Cams.toast());
        power = Cams.tap(adv, R.id.advance_power);
        assertTrue(Cams.checked(power, R.id.setting_device_power_freq_lv, 1));
    }

    @Test
    public void pictureScreenOpens() throws Exception {
        assertEquals(DevicePictureActivity.class, Cams.tap(Cams.own().settings(), R.id.view_view).getClass());
    }
}
