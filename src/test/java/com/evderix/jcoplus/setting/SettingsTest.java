/*
 * Walks the camera's settings screens under Robolectric and checks that each change reaches the
 * camera and survives reopening the screen. A test opens screens by tapping rows with Cams.tap and
 * changes values through clicks, dialogs, pickers and list rows. It then either reads
 * Camera.of(id) directly or opens the screen again and reads its texts. Child screens are left
 * with onBackPressed followed by Cams.back before their parent is checked or saved.
 */
package com.evderix.jcoplus.setting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evderix.jcoplus.device.activity.SDInfoActivity;
import com.evderix.jcoplus.setting.activity.DeviceDetailInfoActivity;
import com.evderix.jcoplus.setting.activity.DeviceMotionDetectActivity;
import com.evderix.jcoplus.setting.activity.DeviceNickActivity;
import com.evderix.jcoplus.setting.activity.DevicePictureActivity;
import com.evderix.jcoplus.setting.activity.PowerFrequencyActivity;
import com.evderix.jcoplus.setting.activity.SDPlanActivity;
import com.evderix.jcoplus.setting.activity.SelectWeekActivity;
import com.evderix.jcoplus.ui.dialog.DoubleTimePickerDialog;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.constant.PowerFrequency;
import com.velravik.sdk.device.dispatcher.ConnectionDispatcher;
import com.velravik.sdk.device.stub.Camera;
import com.yunantong.iosapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void infoShowsTheCameraAndRenameReachesTheList() throws Exception {
        Cams c = Cams.own();
        Activity info = Cams.tap(c.settings(), R.id.iv_info);
        assertEquals(DeviceDetailInfoActivity.class, info.getClass());
        // The info screen's texts must include the camera id, the owner's name, and the strings
        // Factory and Door.
        assertTrue(Cams.texts(info.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(c.id, c.user, "Factory", "Door")));
        Activity nick = Cams.tap(info, R.id.iv_device_nick_edit);
        assertEquals(DeviceNickActivity.class, nick.getClass());
        ((EditText) nick.findViewById(R.id.et_nick_name)).setText("Garden");
        nick.findViewById(R.id.btn_nick_save).performClick();
        Cams.idle();
        Cams.back(info, nick);
        assertEquals("Garden", Cams.text(info, R.id.setting_device_nick));
        // loadList refreshes the device list, so the settings card shows the new nick as well as
        // the info screen.
        Cams.loadList();
        assertEquals("Garden", Cams.text(c.settings(), R.id.tv_nick));
    }

    @Test
    public void motionLevelIsSavedPerChannel() throws Exception {
        // An NVR with 4 channels, so the motion screen offers a channel picker.
        Cams c = Cams.own(DeviceType.NVR, 4, Camera.FACTORY_ROM);
        Activity motion = Cams.tap(c.settings(), R.id.view_motion);
        assertEquals(DeviceMotionDetectActivity.class, motion.getClass());
        assertEquals(motion.getString(R.string.level_medium), Cams.text(motion, R.id.setting_security_motion));
        motion.findViewById(R.id.channel_select).performClick();
        // Picking index 1 selects the second channel, which is shown as "2".
        Cams.pick(1);
        assertEquals("2", Cams.text(motion, R.id.channel_select));
        motion.findViewById(R.id.setting_security_motion).performClick();
        Cams.tapDialog(R.id.setting_alarm_popup_level_high);
        assertEquals(motion.getString(R.string.set_success), Cams.toast());
        // After reopening, the channel first shown still reads medium, and switching to channel 2
        // shows high. The level was therefore saved for that channel only.
        motion = Cams.tap(c.settings(), R.id.view_motion);
        assertEquals(motion.getString(R.string.level_medium), Cams.text(motion, R.id.setting_security_motion));
        motion.findViewById(R.id.channel_select).performClick();
        Cams.pick(1);
        assertEquals(motion.getString(R.string.level_high), Cams.text(motion, R.id.setting_security_motion));
    }

    @Test
    public void recordPlanIsSavedWithItsDays() throws Exception {
        Cams c = Cams.own();
        Activity manage = Cams.tap(c.settings(), R.id.view_sdcard);
        // The empty layout shows because the camera has no record plan yet.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.sd_manage_empty_layout).getVisibility());
        Activity plan = Cams.titleRight(manage);
        assertEquals(SDPlanActivity.class, plan.getClass());
        plan.findViewById(R.id.setting_sd_plan_start_time_rl).performClick();
        Cams.time(8, 0);
        plan.findViewById(R.id.setting_sd_plan_end_time_rl).performClick();
        Cams.time(20, 30);
        Activity repeat = Cams.tap(plan, R.id.setting_sd_plan_repeat_rl);
        // Checking row 3 of the repeat list starts the week picker, which Cams.next returns.
        Cams.check(repeat, R.id.repeat_plan_select_lv, 3);
        Activity week = Cams.next();
        assertEquals(SelectWeekActivity.class, week.getClass());
        // Week rows 0 and 2 appear on the saved plan as "Mon Wed", as checked below.
        Cams.check(week, R.id.repeat_plan_select_lv, 0);
        Cams.check(week, R.id.repeat_plan_select_lv, 2);
        // Screens are left innermost first: the week picker, then the repeat list, and only then
        // is the plan saved.
        week.onBackPressed();
        Cams.back(repeat, week);
        repeat.onBackPressed();
        Cams.back(plan, repeat);
        plan.findViewById(R.id.btn_save).performClick();
        Cams.idle();
        // The plan screen finishes itself once the save succeeds.
        assertTrue(plan.isFinishing());
        manage = Cams.tap(c.settings(), R.id.view_sdcard);
        View row = Cams.row(manage, R.id.setting_sd_manage_list_lv, 0);
        assertEquals("08:00 - 20:30", ((TextView) row.findViewById(R.id.sd_manage_tv_time)).getText().toString());
        assertEquals("Mon Wed", ((TextView) row.findViewById(R.id.sd_manage_tv_day)).getText().toString());
        // The new plan is listed with its toggle on.
        assertTrue(((CheckBox) row.findViewById(R.id.sd_manage_toggle)).isChecked());
    }

    @Test
    public void sdCardShowsItsUseAndFormats() throws Exception {
        Cams c = Cams.own();
        // A quarter of the 32 GB card: 131072 s at 64 KB/s.
        Camera.of(c.id).recordClip(System.currentTimeMillis() / 1000 - 200000, 131072, 1);
        Activity adv = Cams.tap(c.settings(), R.id.view_advance);
        final Activity sd = Cams.tap(adv, R.id.advance_sd);
        assertEquals(SDInfoActivity.class, sd.getClass());
        // 131072 s × 64 KB/s is 8388608 KB, which is 8 GB. 8 of 32 GB gives 25% recorded and 75%
        // remaining.
        assertEquals("25%", Cams.text(sd, R.id.tv_recorded));
        assertEquals("75%", Cams.text(sd, R.id.tv_remaining));
        // The title's right button asks to format the card. After confirming, the test waits for
        // recorded to reach 0%, then checks that a freshly opened SD screen also reads 0%.
        Cams.titleRight(sd);
        Cams.tapDialog(R.id.btn_sure_ok);
        assertTrue(Cams.waitFor(() -> "0%".equals(Cams.text(sd, R.id.tv_recorded)), 40));
        assertEquals("0%", Cams.text(Cams.tap(adv, R.id.advance_sd), R.id.tv_recorded));
    }

    @Test
    public void rebootFormatAndResetReachTheCamera() throws Exception {
        Cams c = Cams.own();
        Camera camera = Camera.of(c.id);
        List<Integer> link = new ArrayList<>();
        // Every connection status sent for this camera is collected in link. ArrayList.add always
        // returns true, so the callback returns 0 either way.
        Velravik.get().getDeviceSdk().cbDispatcher().connectionDispatcher().register(c.id, (id, status) -> link.add(status) ? 0 : 0);
        Activity init = Cams.tap(Cams.tap(c.settings(), R.id.view_advance), R.id.advance_init);
        init.findViewById(R.id.init_device_reboot).performClick();
        Cams.tapDialog(R.id.btn_sure_ok);
        assertEquals(init.getString(R.string.restart_device_success), Cams.toast());
        // A reboot must show as exactly one disconnect followed by one reconnect, in that order.
        assertEquals(Arrays.asList(ConnectionDispatcher.DISCONNECTED, ConnectionDispatcher.CONNECTED), link);

        // A clip is recorded first so the card is not empty. Formatting must then bring free space
        // back up to the full size.
        camera.recordClip(System.currentTimeMillis() / 1000 - 1000, 600, 1);
        init.findViewById(R.id.init_format_sd).performClick();
        Cams.tapDialog(R.id.btn_sure_ok);
        assertEquals(init.getString(R.string.format_sd_card_success), Cams.toast());
        assertEquals(camera.getBaseInfo().getSdc_size(), camera.getBaseInfo().getSdc_free());

        // Setting 60 Hz first makes the factory reset visible as a return to 50 Hz.
        camera.setPowerFrequency(PowerFrequency._60HZ);
        init.findViewById(R.id.init_factory).performClick();
        Cams.tapDialog(R.id.btn_sure_ok);
        assertEquals(init.getString(R.string.reset_device_success), Cams.toast());
        assertEquals(PowerFrequency._50HZ, camera.getPowerFrequency());
    }

    @Test
    public void timeAndZoneAreSaved() throws Exception {
        Cams c = Cams.own();
        Activity adv = Cams.tap(c.settings(), R.id.view_advance);
        Activity time = Cams.tap(adv, R.id.advance_time);
        // The zone shown at first is whatever the camera reports.
        assertEquals(Camera.of(c.id).getTime().getTime_zone(), Cams.text(time, R.id.timesetting_zone));
        Activity zone = Cams.tap(time, R.id.timesetting_zone);
        // Row 21 of the zone list is expected to read GMT+09:00.
        Cams.check(zone, R.id.setting_device_time_zone_lv, 21);
        zone.onBackPressed();
        Cams.back(time, zone);
        assertEquals("GMT+09:00", Cams.text(time, R.id.timesetting_zone));
        Activity clock = Cams.tap(time, R.id.timesetting_time);
        clock.findViewById(R.id.setting_device_time_date_rl).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May and the saved time reads 2030-05-06.
        date.updateDate(2030, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Cams.idle();
        clock.findViewById(R.id.setting_device_time_time_rl).performClick();
        // Sets the clock to 07:08.
        Cams.time(7, 8);
        clock.onBackPressed();
        Cams.back(time, clock);
        time.findViewById(R.id.btn_save).performClick();
        Cams.idle();
        assertEquals(time.getString(R.string.set_success), Cams.toast());
        time = Cams.tap(adv, R.id.advance_time);
        assertEquals("GMT+09:00", Cams.text(time, R.id.timesetting_zone));
        // Only the prefix up to the minute's tens digit is compared, so the check passes whether
        // the reopened screen shows 07:08 or a minute later.
        assertTrue(Cams.text(time, R.id.timesetting_time).startsWith("2030-05-06 07:0"));
    }

    @Test
    public void infraredModeIsSentAsTextCommands() throws Exception {
        Cams c = Cams.own();
        Activity adv = Cams.tap(c.settings(), R.id.view_advance);
        Activity ir = Cams.tap(adv, R.id.advance_infrared_setting);
        // The screen starts in timing mode, with night hours of 18:00-06:00.
        assertEquals(ir.getString(R.string.IDC_TIMING_MODE), Cams.text(ir, R.id.color_setting_mode));
        assertEquals("18:00-06:00", Cams.text(ir, R.id.color_setting_night_time));
        ir.findViewById(R.id.color_setting_night_time).performClick();
        DoubleTimePickerDialog pickers = (DoubleTimePickerDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) pickers.findViewById(R.id.timePickerStart)).setHour(19);
        // Only the start picker is changed, to 19, so the night range becomes 19:00-06:00.
        Cams.tapDialog(R.id.btn_ok);
        ir.findViewById(R.id.color_setting_mode).performClick();
        // pick(2) on the mode row and pick(1) on the manual switch are what the reopened screen
        // shows as manual mode and black and white.
        Cams.pick(2);
        ir.findViewById(R.id.color_setting_manual_switch).performClick();
        Cams.pick(1);
        ir.findViewById(R.id.btn_nick_save).performClick();
        Cams.idle();
        assertEquals(ir.getString(R.string.set_success), Cams.toast());
        ir = Cams.tap(adv, R.id.advance_infrared_setting);
        assertEquals(ir.getString(R.string.IDC_MANUAL_MODE), Cams.text(ir, R.id.color_setting_mode));
        assertEquals(ir.getString(R.string.black_white), Cams.text(ir, R.id.color_setting_manual_switch));
        assertEquals("19:00-06:00", Cams.text(ir, R.id.color_setting_night_time));
        // The night range keeps 19:00-06:00 but is hidden while manual mode is selected.
        assertEquals(View.GONE, ir.findViewById(R.id.color_setting_night_time).getVisibility());
    }

    @Test
    public void powerFrequencyIsSaved() throws Exception {
        Cams c = Cams.own();
        Activity adv = Cams.tap(c.settings(), R.id.view_advance);
        Activity power = Cams.tap(adv, R.id.advance_power);
        assertEquals(PowerFrequencyActivity.class, power.getClass());
        // Row 0 is the frequency checked by default.
        assertTrue(Cams.checked(power, R.id.setting_device_power_freq_lv, 0));
        // Checking row 1 saves the change at once; the success toast comes without any save button
        // being pressed.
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
