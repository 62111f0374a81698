/*
 * Robolectric tests that drive the app's local mode against an ApCamera answering on the loopback
 * address, through the Phone helper, which joins the camera's Wi-Fi, starts screens and steps the
 * main looper while real time passes. The first test sets a password on a new camera, then
 * records, snaps, talks, listens, changes quality and flip from the live view, and closes it. The
 * second test gives a wrong password first and checks that only the right one is stored. After
 * each test, the cameras are powered off and the player threads are told to stop.
 */
package com.evderix.jcoplus.local;

import android.Manifest;
import android.view.View;
import android.widget.PopupWindow;

import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.localconnect.activity.LocalDeviceFragment;
import com.evderix.jcoplus.localconnect.activity.LocalMainActivity;
import com.evderix.jcoplus.localconnect.activity.LocalVideoActivity;
import com.evderix.jcoplus.localconnect.utils.LocalFileUtils;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.yunantong.iosapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import bbvideo.ApCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {
    /**
     * Runs after every test so that cameras and player threads from one test do not keep streaming
     * into the next.
     */
    @After
    public void switchOff() throws Exception {
        Phone.release();
    }


    @Test
    public void firstUseSetsThePasswordThenLiveViewRecordsSnapsTalksAndListens() throws Exception {
        // Phone.camera closes any device session a previous test left open before it creates this
        // camera.
        ApCamera cam = Phone.camera();
        Phone phone = Phone.preview(cam);
        LocalDeviceFragment page = (LocalDeviceFragment) phone.page();
        // Tapping the preview surface brings up the password dialog, which the next call fills in
        // and confirms.
        page.getView().findViewById(R.id.glsurface_main).performClick();
        Phone.answer(R.id.et_local_password, "Garden2024", R.id.btn_sure_ok);
        // The camera itself holds the new password before the app reaches the video screen; the
        // app's local copy, keyed by device id, is checked after the screen opens.
        assertEquals("Garden2024", cam.password());
        phone.until(LocalVideoActivity.class, 3000);
        assertEquals("Garden2024", LocalFileUtils.getDevicePassword(JcoApplication.get().getLocalDeviceId()));
        // the first frame asks whether to set up the camera's network now
        phone.until("network prompt", 5000, () -> Phone.dialog() != null && Phone.dialog().isShowing()
                && Phone.dialog().findViewById(R.id.btn_sure_cancel) != null);
        // Declining the network prompt keeps the live view on screen.
        Phone.dialog().findViewById(R.id.btn_sure_cancel).performClick();
        LocalVideoActivity video = phone.top(LocalVideoActivity.class);

        phone.tap(R.id.iv_record);
        phone.until("recording", 3000, () -> video.findViewById(R.id.ll_record_time).getVisibility() == View.VISIBLE);
        phone.tap(R.id.iv_record);
        // After the recording stops there must be exactly one file, and a thumbnail file at the
        // path derived from it.
        File[] records = new File(LocalFileUtils.getRecordPath()).listFiles();
        assertEquals(1, records.length);
        assertTrue(new File(LocalFileUtils.getRecordThumbPathFromRecord(records[0].getPath())).exists());

        phone.tap(R.id.iv_capture);
        // This is polled because File.list() returns null until the snapshot directory exists.
        phone.until("snapshot", 3000, () -> new File(LocalFileUtils.getSnapshotPath()).list() != null);
        assertEquals(1, new File(LocalFileUtils.getSnapshotPath()).list().length);
        assertEquals(View.VISIBLE, video.findViewById(R.id.ll_show_snap).getVisibility());

        // The shadow application grants RECORD_AUDIO before talking starts; the camera then
        // reports talk as on and a positive count of heard data.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        phone.tap(R.id.iv_talk);
        phone.until("camera hears the phone", 3000, () -> cam.talking() && cam.heard() > 0);
        phone.tap(R.id.iv_talk);
        phone.until("talk ends", 3000, () -> !cam.talking());

        phone.tap(R.id.iv_voice);
        phone.until("sound", 3000, () -> background(video, R.id.iv_voice) == R.drawable.icon_voice_yes);

        phone.tap(R.id.iv_quality);
        popup().getContentView().findViewById(R.id.btn_hd).performClick();
        // The HD choice has to reach the camera, where the nr field of its "resocfg -act list"
        // reply reads "100".
        assertEquals("100", cam.setting("resocfg -act list", "nr"));
        // One step lets the main looper run before the quality icon is checked.
        phone.step();
        assertEquals(R.drawable.icon_hires, background(video, R.id.iv_quality));

        phone.tap(R.id.iv_full_flip_type);
        popup().getContentView().findViewById(R.id.ll_flip_vert).performClick();
        assertEquals("2", cam.setting("vicfg -act list", "reverse"));

        // Player audio threads are counted before closing, so exactly one must end once the
        // activity is destroyed.
        long players = audioThreads();
        phone.close();
        phone.until("player's audio thread ends", 3000, () -> audioThreads() == players - 1);
    }

    /**
     * Finds player audio threads by the suffix of their class name.
     */
    private static long audioThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().endsWith("ScreenPlayer$AudioThread")).count();
    }

    @Test
    public void aWrongDevicePasswordAsksAgainAndTheRightOneIsKept() throws Exception {
        ApCamera cam = Phone.camera();
        // The camera already has a password this phone does not know, so the stored default stays
        // in place after the wrong answer.
        cam.passwordSetElsewhere("Kitchen77");
        Phone.joinWifi(cam.ssid(), Phone.LOOPBACK);
        SharedPreferencesUtil.setSplashVersionCode(1);
        Phone phone = new Phone().launch().until(LocalMainActivity.class, 20000);
        phone.until("password prompt", 5000, () -> Phone.dialog() != null && Phone.dialog().isShowing());
        Phone.answer(R.id.et_local_password, "Wrong1234", R.id.btn_sure_ok);
        phone.until("password asked again", 5000, () -> Phone.dialog() != null && Phone.dialog().isShowing());
        assertEquals("admin", LocalFileUtils.getDevicePassword(JcoApplication.get().getLocalDeviceId()));
        Phone.answer(R.id.et_local_password, "Kitchen77", R.id.btn_sure_ok);
        phone.until("preview", 5000, () -> LocalFileUtils.getDeviceThumbPathByIp(JcoApplication.get().getLocalDeviceId()) != null);
        assertEquals("Kitchen77", LocalFileUtils.getDevicePassword(JcoApplication.get().getLocalDeviceId()));
    }

    /**
     * Gives the resource id that a view's background drawable was created from, read through its
     * Robolectric shadow.
     */
    private static int background(android.app.Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Asserts non-null so that a missing popup fails here, with a clear message, rather than in
     * the click that follows.
     */
    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup;
    }
}
