/*
 * Drives the live-video screen end to end under Robolectric. Each test signs in a fresh account
 * through Live, opens the main screen, taps a camera card, then checks two things: what the
 * activity shows, and what the camera reports through Camera.of. Most actions go through
 * Live.click, Live.turn or Live.back, which then advance the main looper. Effects that arrive
 * later are awaited with Live.eventually instead of being asserted at once. Each test uses its own
 * device ids, and recordings and snapshots are looked up in directories keyed by that test's user.
 */
package com.evderix.jcoplus.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.device.activity.PlaybackActivity;
import com.evderix.jcoplus.device.activity.SDAndCloudRecordActivity;
import com.evderix.jcoplus.device.activity.VideoActivity;
import com.evderix.jcoplus.device.bean.DeviceItemBean;
import com.evderix.jcoplus.localfile.bean.ImageBean;
import com.evderix.jcoplus.message.activity.AlarmMessageActivity;
import com.evderix.jcoplus.scan.UserCaptureActivity;
import com.evderix.jcoplus.setting.activity.DeviceSettingActivity;
import com.evderix.jcoplus.util.FileUtil;
import com.evderix.jcoplus.util.FishUtil;
import com.evderix.jcoplus.util.PermissionUtil;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.constant.device.SuspendLevel;
import com.velravik.sdk.platform.stub.Platform;
import com.velravik.sdk.throwable.PlatformApiError;
import com.yunantong.iosapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs each test on a simulated Android framework, so popups, toasts, permission
 * requests and started intents are read back through its shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

    /** Opens the main screen and taps the picture on the card of the given camera. */
    static VideoActivity fromCard(String alias) throws Exception {
        // Live.card finds the card by its visible alias text, so the alias given must match the
        // name passed to addDevice, for example "Cam live1".
        Live.click(Live.find(Live.card(alias), R.id.card_video));
        Intent next = Live.started();
        // Live.started takes the next started intent off the queue. Null means the tap started
        // nothing, which the offline-camera test expects.
        if (next == null) {
            return null;
        }
        // Opening through Live registers the controller, so later Live.turn and Live.back calls on
        // this activity can find it. The extra second of running gives the stream time to start.
        VideoActivity video = Live.open(VideoActivity.class, next);
        Live.run(1000);
        return video;
    }

    @Test
    public void cardOpensTheLiveVideoOfAnOnlineCamera() throws Exception {
        Live.signIn("live1");
        VideoActivity video = fromCard("Cam live1");
        // Polls up to 600 times in 50 ms steps, so a camera that never streams fails after about
        // 30 s of app clock instead of hanging.
        assertTrue(Live.eventually(() -> Camera.of("live1").isSendingVideo()));
        // Checked only after the camera is confirmed streaming. The offline test checks the same
        // button for the opposite state.
        assertTrue(video.findViewById(R.id.iv_record).isEnabled());
    }

    @Test
    public void snapshotAndRecordingAreFilesThatOpenInTheirViewers() throws Exception {
        Live live = Live.signIn("live2");
        VideoActivity video = fromCard("Cam live2");
        Live.click(video, R.id.iv_capture);
        // The snapshot directory is keyed by user, and each signIn makes a new user, so one
        // capture must leave exactly one file.
        File[] shots = FileUtil.getSnapshotDir(live.user).listFiles();
        assertEquals(1, shots.length);
        assertNotNull(BitmapFactory.decodeFile(shots[0].getPath()));
        // The viewer's intent carries an ImageBean under "SELECT_OBJ", and its fileName must name
        // the snapshot just taken.
        Live.click(video, R.id.iv_snap_show);
        ImageBean shown = (ImageBean) Live.started().getSerializableExtra("SELECT_OBJ");
        assertEquals(shots[0].getName(), shown.fileName);

        Live.click(video, R.id.iv_record);
        // Three seconds of app clock between the two taps give the recording some content, so the
        // file is non-empty and one thumbnail is written.
        Live.run(3000);
        Live.click(video, R.id.iv_record);
        File[] records = FileUtil.getRecordDir(live.user).listFiles();
        assertEquals(1, records.length);
        assertTrue(records[0].length() > 0);
        assertEquals(1, FileUtil.getRecordThumbsDir(live.user).listFiles().length);
        // Registers the recording's written duration with ShadowMediaPlayer. This has to happen
        // before the playback screen opens, so that its player can prepare the file.
        Live.decodable(records[0]);
        Live.click(video, R.id.iv_snap_show_play);
        // follow fails unless the intent just started targets PlaybackActivity, and only then
        // opens it.
        PlaybackActivity playback = Live.follow(PlaybackActivity.class);
        assertEquals(records[0].getPath(), playback.getIntent().getStringExtra("record_path"));
        assertEquals(View.VISIBLE, playback.findViewById(R.id.video_controller_bottom).getVisibility());
    }

    @Test
    public void qualityAndFlipChosenOnTheScreenAreWhatTheCameraReturns() throws Exception {
        Live.signIn("live3");
        VideoActivity video = fromCard("Cam live3");
        Live.click(video, R.id.iv_quality);
        Live.click(Live.popup(R.id.btn_smooth));
        // The quality is read back from the camera, not from the screen: choosing btn_smooth must
        // end with the camera reporting quality 1.
        assertTrue(Live.eventually(() -> Camera.of("live3").getVideoQuality() == 1));
        assertEquals(R.drawable.icon_lowres, drawn(video, R.id.iv_quality));

        Live.click(video, R.id.iv_full);
        // Robolectric does not rotate by itself, so turn applies the landscape orientation that
        // iv_full requested. Only after that do the title bar and full-screen bar swap visibility.
        Live.turn(video);
        assertEquals(View.GONE, video.findViewById(R.id.rl_title).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.rl_full_top).getVisibility());
        Live.click(video, R.id.iv_full_flip_type);
        Live.click(Live.popup(R.id.ll_flip_vert));
        assertTrue(Live.eventually(() -> Camera.of("live3").getFlip() == FlipType.VERTICAL));
        Live.click(video, R.id.iv_full_back);
        // The second turn follows the portrait request made by iv_full_back, bringing the title
        // bar back.
        Live.turn(video);
        assertEquals(View.VISIBLE, video.findViewById(R.id.rl_title).getVisibility());

        Live.back(video);
        // A new activity built from the same intent has none of the old instance's view state. The
        // vertical-flip icon can therefore only come from what the camera reports.
        video = Live.open(VideoActivity.class, video.getIntent());
        Live.run(1000);
        assertEquals(R.drawable.icon_f_vert, drawn(video, R.id.iv_full_flip_type));
    }

    /**
     * Returns the drawable resource id that the view's background was inflated from, so icons can
     * be compared by resource instead of by pixels.
     */
    static int drawn(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void anOfflineCameraOpensNoLiveVideo() throws Exception {
        Live.signIn("live4");
        // The camera goes offline on the platform before the main screen loads, so tapping its
        // card starts no video screen.
        Platform.get().setDeviceOnline("live4", false);
        assertNull(fromCard("Cam live4"));
        // the list was loaded while it was on line
        DeviceCache.getInstance().updateDeviceOnlineStatus("live4", OnlineType.OFFLINE);
        // Opens the video screen straight from a "device_id" extra, bypassing the card. This
        // checks that the screen itself neither pulls video nor enables recording for an offline
        // camera.
        VideoActivity video = Live.open(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("device_id", "live4"));
        Live.run(1000);
        assertFalse(Camera.of("live4").isSendingVideo());
        assertFalse(video.findViewById(R.id.iv_record).isEnabled());
    }

    @Test
    public void splitPlaysEveryCameraAndTheSideListSwitchesTheBigOne() throws Exception {
        Live.signIn("live5", "live6");
        VideoActivity video = fromCard("Cam live5");
        // The first tap on iv_screen turns on split view, which must make both cameras stream. The
        // second tap must stop the one that is not in front.
        Live.click(video, R.id.iv_screen);
        assertTrue(Live.eventually(() -> Camera.of("live5").isSendingVideo() && Camera.of("live6").isSendingVideo()));
        Live.click(video, R.id.iv_screen);
        assertTrue(Live.eventually(() -> !Camera.of("live6").isSendingVideo()));

        Live.click(video, R.id.iv_full);
        Live.turn(video);
        // In landscape, iv_full_more brings up the side list whose adapter items are
        // DeviceItemBean entries.
        Live.click(video, R.id.iv_full_more);
        ListView side = video.findViewById(R.id.pull_refresh_list);
        // Scans adapter items rather than child views, so rows outside the visible area are found
        // too. performItemClick gets a null view, with position and id both set to i.
        for (int i = 0; i < side.getCount(); i++) {
            if (((DeviceItemBean) side.getItemAtPosition(i)).getDeviceId().equals("live6")) {
                side.performItemClick(null, i, i);
            }
        }
        assertTrue(Live.eventually(() -> Camera.of("live6").isSendingVideo()));
        // After the switch, the full-screen title must show the alias of the newly chosen camera.
        assertEquals("Cam live6", ((TextView) video.findViewById(R.id.iv_full_title)).getText().toString());
    }

    @Test
    public void talkAsksForTheMicrophoneAndListenPlaysTheCamerasSound() throws Exception {
        Live.signIn("live7");
        VideoActivity video = fromCard("Cam live7");
        Live.click(video, R.id.iv_talk);
        // Robolectric records the permission request without answering it, so the denial is fed
        // back by hand with PermissionUtil.REQUEST_CODE_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(video).getLastRequestedPermission().requestedPermissions[0]);
        video.onRequestPermissionsResult(PermissionUtil.REQUEST_CODE_AUDIO, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(video.getString(R.string.permission_must_audio), ShadowToast.getTextOfLatestToast());
        assertFalse(Camera.of("live7").isTalkingBack());

        // Once the permission is granted, the next tap must start talk-back straight away. Bytes
        // above zero show that audio actually reached the camera.
        shadowOf(video.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Live.click(video, R.id.iv_talk);
        assertTrue(Live.eventually(() -> Camera.of("live7").isTalkingBack()));
        assertTrue(Live.eventually(() -> Camera.of("live7").getTalkBackBytes() > 0));
        Live.click(video, R.id.iv_talk);
        assertTrue(Live.eventually(() -> !Camera.of("live7").isTalkingBack()));
        // iv_voice turns on listening, so the camera must send audio and the button must switch to
        // its "yes" icon.
        Live.click(video, R.id.iv_voice);
        assertTrue(Live.eventually(() -> Camera.of("live7").isSendingAudio()));
        assertEquals(R.drawable.icon_voice_yes1, drawn(video, R.id.iv_voice));
    }

    @Test
    public void aRecorderShowsFourChannelsAndTheStripPicksTheNextFour() throws Exception {
        // Signs in with no IPCs. The 8-channel recorder is added before the main screen loads, so
        // its card is present when the list is fetched.
        Live.signIn();
        Platform.get().registerDevice("nvr1", DeviceType.NVR, ProductType.NVR, 8, "factory", "model", "3.5.10");
        Platform.get().addDevice("nvr1", "Cam nvr1");
        VideoActivity video = fromCard("Cam nvr1");
        // A recorder first shows channels 1 to 4 at once.
        assertTrue(Live.eventually(() -> Arrays.equals(new int[]{1, 2, 3, 4}, Camera.of("nvr1").getShownChannels())));
        assertEquals(View.VISIBLE, video.findViewById(R.id.fl_channel_view).getVisibility());
        ViewPager strip = video.findViewById(R.id.channel_pager);
        // Picks the strip's second child page. Its location1 entry must move the player to
        // channels 5 to 8, and the window labels must follow.
        Live.click(Live.find(strip.getChildAt(1), R.id.location1));
        assertTrue(Live.eventually(() -> Arrays.equals(new int[]{5, 6, 7, 8}, Camera.of("nvr1").getShownChannels())));
        assertTrue(Live.eventually(() -> Arrays.asList("CH 5", "CH 6", "CH 7", "CH 8").equals(windowLabels(video))));
    }

    /** What the player's windows say they show, row by row. */
    static List<String> windowLabels(VideoActivity video) {
        // Window labels are the content descriptions of the player's direct children.
        ViewGroup player = video.findViewById(R.id.splayer);
        List<View> windows = new ArrayList<>();
        for (int i = 0; i < player.getChildCount(); i++) {
            windows.add(player.getChildAt(i));
        }
        // Sorting by top, then left, reads the grid row by row. In a 2×2 layout, windows at (0,0),
        // (0,w), (h,0) and (h,w) give CH 5, CH 6, CH 7, CH 8. A null description becomes the text
        // "null".
        windows.sort(Comparator.comparingInt(View::getTop).thenComparingInt(View::getLeft));
        return windows.stream().map(w -> String.valueOf(w.getContentDescription())).collect(Collectors.toList());
    }

    @Test
    public void aFisheyeTurnsItsSceneAndItsRecordingPlaysThroughTheFisheyeRenderer() throws Exception {
        Live live = Live.signIn();
        Platform.get().registerDevice("fish1", DeviceType.FISH_EYE_IPC, ProductType.IPC, 1, "factory", "model", "3.5.10");
        Platform.get().addDevice("fish1", "Cam fish1");
        VideoActivity video = fromCard("Cam fish1");
        // A fisheye first shows the instop display icon. One tap must store display scene 1 for
        // this id in FishUtil and switch to the inssid icon.
        assertEquals(R.drawable.icon_f_instop, drawn(video, R.id.iv_display));
        Live.click(video, R.id.iv_display);
        assertEquals(1, FishUtil.getFishDisplayScene("fish1"));
        assertEquals(R.drawable.icon_f_inssid, drawn(video, R.id.iv_display));

        Live.click(video, R.id.iv_record);
        Live.run(2000);
        Live.click(video, R.id.iv_record);
        File record = FileUtil.getRecordDir(live.user).listFiles()[0];
        // A fisheye recording carries "_fish_" in its name. Its player must still reach the
        // visible controller bar once the file is made decodable.
        assertTrue(record.getName().contains("_fish_"));
        Live.decodable(record);
        Live.click(video, R.id.iv_snap_show_play);
        PlaybackActivity playback = Live.follow(PlaybackActivity.class);
        assertEquals(View.VISIBLE, playback.findViewById(R.id.video_controller_bottom).getVisibility());
    }

    @Test
    public void aBatteryCameraIsWokenForTheLiveVideoAndSentToSleepWhenLeft() throws Exception {
        Live.signIn("live8");
        Camera.of("live8").fitBattery(5000, 4000);
        // The battery camera starts suspended. Opening live video must both start the stream and
        // cancel the suspend, and leaving with Back must undo both.
        Platform.get().setSuspend("live8", SuspendLevel.SUSPEND);
        VideoActivity video = fromCard("Cam live8");
        assertTrue(Live.eventually(() -> Camera.of("live8").isSendingVideo()));
        assertTrue(Live.eventually(() -> suspendLevel("live8") == SuspendLevel.CANCEL_SUSPEND));
        Live.back(video);
        assertTrue(Live.eventually(() -> !Camera.of("live8").isSendingVideo()));
        assertTrue(Live.eventually(() -> suspendLevel("live8") == SuspendLevel.SUSPEND));
    }

    /**
     * Turns the checked PlatformApiError into an AssertionError, so the lookup can be used inside
     * a BooleanSupplier lambda, which cannot throw checked exceptions.
     */
    static SuspendLevel suspendLevel(String deviceId) {
        try {
            return Platform.get().suspendLevel(deviceId);
        } catch (PlatformApiError e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theButtonsLeadToSettingsAlarmsPlaybackAndShare() throws Exception {
        Live.signIn("live9");
        VideoActivity video = fromCard("Cam live9");
        Live.click(video, R.id.iv_set);
        assertStarted(DeviceSettingActivity.class, "device_id");
        Live.click(video, R.id.iv_msg);
        assertStarted(AlarmMessageActivity.class, "device_id");
        Live.click(video, R.id.iv_cloud);
        // The cloud screen's extra key is "deviceId", not the "device_id" the other three screens
        // use.
        assertStarted(SDAndCloudRecordActivity.class, "deviceId");
        // The share button is found by position, as the second child of the title bar. Reordering
        // that layout makes this click hit another view.
        Live.click(((ViewGroup) video.findViewById(R.id.rl_title)).getChildAt(1));
        assertStarted(UserCaptureActivity.class, "device_id");
    }

    /**
     * The expected id "live9" is fixed, so this only fits the test that signs in with live9. Each
     * call consumes one started intent, so the order of calls must follow the order of clicks.
     */
    static void assertStarted(Class<?> screen, String deviceIdKey) {
        Intent next = Live.started();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals("live9", next.getStringExtra(deviceIdKey));
    }

    /** A recording still plays once its camera has left the account. */
    @Test
    public void aRecordingPlaysAfterItsCameraIsDeleted() throws Exception {
        Live live = Live.signIn("live10");
        VideoActivity video = fromCard("Cam live10");
        Live.click(video, R.id.iv_record);
        Live.run(2000);
        Live.click(video, R.id.iv_record);
        File record = FileUtil.getRecordDir(live.user).listFiles()[0];
        Live.decodable(record);
        // The recording is finished and made decodable before the camera is deleted. After the
        // deletion the main screen is reloaded, so the account no longer lists the camera.
        Live.back(video);
        Platform.get().deleteDevice("live10");
        Live.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Live.run(1000);
        // The playback screen is opened from the file path alone. The test expects its
        // player_pause image to show the pause drawable.
        PlaybackActivity playback = Live.open(PlaybackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class).putExtra("record_path", record.getPath()));
        Live.run(1000);
        ImageView state = playback.findViewById(R.id.player_pause);
        assertEquals(R.drawable.ico_video_pause, shadowOf(state.getDrawable()).getCreatedFromResId());
    }

    /** A recorder's one-window button shows the selected channel alone. */
    @Test
    public void aRecorderSwitchesToOneWindow() throws Exception {
        Live.signIn();
        Platform.get().registerDevice("nvr2", DeviceType.NVR, ProductType.NVR, 4, "factory", "model", "3.5.10");
        Platform.get().addDevice("nvr2", "Cam nvr2");
        VideoActivity video = fromCard("Cam nvr2");
        // Waits for the four-channel start so that the iv_screen tap switches from the grid, not
        // from a layout still being built.
        assertTrue(Live.eventually(() -> Arrays.equals(new int[]{1, 2, 3, 4}, Camera.of("nvr2").getShownChannels())));
        Live.click(video, R.id.iv_screen);
        Live.run(1000);
        ViewGroup player = video.findViewById(R.id.splayer);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < player.getChildCount(); i++) {
            View window = player.getChildAt(i);
            // Counts a window as "alone" when it is visible and as wide as the whole player.
            // Exactly one window, channel 1, must qualify.
            if (window.getVisibility() == View.VISIBLE && window.getWidth() == player.getWidth()) {
                shown.add(String.valueOf(window.getContentDescription()));
            }
        }
        assertEquals(Arrays.asList("CH 1"), shown);
    }
}
