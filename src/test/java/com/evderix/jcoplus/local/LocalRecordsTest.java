/*
 * Robolectric test of a camera's memory-card recordings in local mode. It seeds the ApCamera stub
 * with two clips from today, opens the recording screen from live view, takes a snapshot and a
 * short local recording while a clip plays, and then formats the card from the storage page. Waits
 * use time limits because the player, the file writes and the format finish asynchronously, and
 * Phone.release runs after the test.
 */
package com.evderix.jcoplus.local;

import com.evderix.jcoplus.localconnect.activity.LocalSDFormatActivity;
import com.evderix.jcoplus.localconnect.activity.LocalSDRecordActivity;
import com.evderix.jcoplus.localconnect.utils.LocalFileUtils;
import com.yunantong.iosapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Calendar;

import bbvideo.ApCamera;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalRecordsTest {
    @After
    public void switchOff() throws Exception {
        Phone.release();
    }


    @Test
    public void theDaysClipsPlayOnTheTimelineAndTheCardCanBeFormatted() throws Exception {
        ApCamera cam = Phone.camera();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // The start is midnight or ten minutes ago, whichever is later, rounded down to a whole
        // second; for example 09:30:12.345 gives 09:20:12.000.
        long start = Math.max(day.getTimeInMillis(), System.currentTimeMillis() - 600000) / 1000 * 1000;
        cam.recordClip(start, 60);
        // The second clip starts 60000 ms after the first, so the two clips lie back to back on
        // the timeline.
        cam.recordClip(start + 60000, 60);
        Phone phone = Phone.liveView(cam);
        phone.tap(R.id.iv_disk);
        LocalSDRecordActivity records = phone.until(LocalSDRecordActivity.class, 3000).top(LocalSDRecordActivity.class);
        // The capture button is only enabled once a clip is playing.
        phone.until("clip plays", 8000, () -> records.findViewById(R.id.iv_capture).isEnabled());

        phone.tap(R.id.iv_capture);
        // A non-null listing means the snapshot folder now exists.
        phone.until("snapshot", 3000, () -> new File(LocalFileUtils.getSnapshotPath()).list() != null);
        phone.tap(R.id.iv_record);
        phone.until("recording", 3000, () -> records.findViewById(R.id.ll_record_time).isShown());
        phone.tap(R.id.iv_record);
        // Starting and then stopping the recording leaves exactly one file in the local record
        // folder.
        assertEquals(1, new File(LocalFileUtils.getRecordPath()).list().length);

        phone.tap(R.id.tag_disk);
        phone.until(LocalSDFormatActivity.class, 3000);
        // Any of these usage figures shows the card details have loaded.
        phone.until("card", 3000, () -> phone.shows("100%") || phone.shows("99%") || phone.shows("0%"));
        phone.tapTitleRight();
        Phone.tapDialog(R.id.btn_sure_ok);
        // The camera's clips are gone as soon as the format is confirmed, before the success toast
        // arrives.
        assertEquals(0, cam.clipCount());
        phone.until("formatted", 20000, () -> phone.top.getString(R.string.format_sd_card_success).equals(Phone.toast()));
    }
}
