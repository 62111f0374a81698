/*
 * Tests SD-card playback opened from a camera card's cloud button. The camera first gets an
 * all-day record plan through the device SDK command, and a power-on time set a day back. The
 * screen must then show its time line and start playing from today's first second. Snapshot,
 * recording, full screen, the SD-info button and day switching are checked in turn. The switching
 * shows that days before the power-on time have no recordings.
 */
package com.evderix.jcoplus.video;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evderix.jcoplus.device.activity.SDAndCloudRecordActivity;
import com.evderix.jcoplus.device.activity.SDInfoActivity;
import com.evderix.jcoplus.util.DateTimeUtil;
import com.evderix.jcoplus.util.FileUtil;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.service.request.SetRecordPlanRequest;
import com.velravik.sdk.device.stub.Camera;
import com.yunantong.iosapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * 24 × 3600 × 1000 = 86,400,000 ms. The final long factor makes the product a long.
     */
    static final long DAY = 24 * 3600 * 1000L;

    /** The camera records all day by its plan and has run since the given time. */
    static void recordsAllDaySince(String id, long since) throws Exception {
        // Channel 1 gets one open plan entry covering 00:00:00 to 23:59:59, so every moment after
        // power-on counts as recorded.
        RecordPlan plan = new RecordPlan();
        plan.setRecord_no(1);
        plan.setStart_time("00:00:00");
        plan.setEnd_time("23:59:59");
        plan.setStatus_open(true);
        SetRecordPlanRequest request = new SetRecordPlanRequest();
        request.setCh_no(1);
        request.setRecordPlan(plan);
        CmdDeviceInfo camera = new CmdDeviceInfo();
        camera.setDevice_id(id);
        // toBlocking().first() waits for the command's reply, so the plan is in place before the
        // screen asks for recordings. A failed command throws here.
        Velravik.get().getDeviceSdk().command().setRecordPlan(camera, request).toBlocking().first();
        Camera.of(id).poweredOnAt(since);
    }

    /** The playback screen as the camera card's cloud button opens it. */
    static SDAndCloudRecordActivity fromCardCloud(String id) throws Exception {
        // follow asserts that the cloud button started SDAndCloudRecordActivity. The two extra
        // seconds let the day's record list load.
        Live.click(Live.find(Live.card("Cam " + id), R.id.iv_device_cloud));
        SDAndCloudRecordActivity playback = Live.follow(SDAndCloudRecordActivity.class);
        Live.run(2000);
        return playback;
    }

    static long today() {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1. The result is used as milliseconds: DAY is
        // subtracted from it, and it is divided by 1000 to compare with the camera's playback
        // start.
        return DateTimeUtil.formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void sdPlaybackShowsTheDaysRecordingsAndPlaysOne() throws Exception {
        Live live = Live.signIn("sd1");
        // Power-on at yesterday's midnight means today and yesterday have recordings, but two days
        // back does not.
        recordsAllDaySince("sd1", today() - DAY);
        SDAndCloudRecordActivity playback = fromCardCloud("sd1");
        assertEquals(View.VISIBLE, playback.findViewById(R.id.time_line).getVisibility());
        // Playback must start at today's midnight, in seconds, because the plan records from the
        // very first second.
        assertTrue(Live.eventually(() -> Camera.of("sd1").playingRecordFrom() == today() / 1000));

        Live.click(playback, R.id.iv_capture);
        assertEquals(1, FileUtil.getSnapshotDir(live.user).listFiles().length);
        Live.click(playback, R.id.iv_record);
        Live.run(2000);
        Live.click(playback, R.id.iv_record);
        assertEquals(1, FileUtil.getRecordDir(live.user).listFiles().length);

        Live.click(playback, R.id.iv_full);
        Live.turn(playback);
        assertEquals(View.GONE, playback.findViewById(R.id.rl_title).getVisibility());
        assertEquals(View.VISIBLE, playback.findViewById(R.id.time_line).getVisibility());
        Live.click(playback, R.id.iv_full_back);
        Live.turn(playback);

        Live.click(((ViewGroup) playback.findViewById(R.id.rl_title)).getChildAt(1));
        Intent card = Live.started();
        assertEquals(SDInfoActivity.class.getName(), card.getComponent().getClassName());
        assertTrue(card.getBooleanExtra("has_sdcard", false));

        // Stepping back one day lands on yesterday, still after power-on, so the no-record panel
        // must stay hidden.
        Live.click(playback, R.id.iv_date_pre);
        assertEquals(View.GONE, playback.findViewById(R.id.rl_sd_no_record).getVisibility());
        Live.click(playback, R.id.tv_date);
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_MONTH, -2);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog also takes a 0-based month, so Calendar.MONTH is passed unchanged. Two
        // days back falls before power-on, so the no-record panel must appear.
        picker.updateDate(before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Live.run(1000);
        assertEquals(View.VISIBLE, playback.findViewById(R.id.rl_sd_no_record).getVisibility());
    }
}
