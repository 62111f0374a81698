/*
 * Robolectric tests of the cloud-mode main screen. Accounts and cameras are set up directly on the
 * Platform stub, then the app logs in through its login screen using AppRun. Helpers find a
 * camera's card in the device ListView by device id, read texts and background resource ids, fire
 * pull-to-refresh through the layout's listener, and check that a tapped card view starts a screen
 * carrying that camera's id. The tests cover the list and empty page, the kick-out dialog, card
 * badges and buttons, offline refresh, in-card video, tabs and the alarm dot, the user centre, and
 * the switch to local mode when the phone joins a camera's Wi-Fi.
 */
package com.evderix.jcoplus.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evderix.jcoplus.AppRun;
import com.evderix.jcoplus.account.activity.UserCenterFragment;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.broadcast.PushMsgBroadCastReceiver;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.cloud.activity.CloudServiceFragment;
import com.evderix.jcoplus.device.activity.DeviceListFragment;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.device.view.CardPlayerView;
import com.evderix.jcoplus.localconnect.activity.LocalMainActivity;
import com.evderix.jcoplus.message.activity.MessageFragment;
import com.evderix.jcoplus.share.activity.MyShareFragment;
import com.evderix.jcoplus.ui.dialog.ForceLogoutDialog;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.share.UserDeviceShareRequestV4;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;

import androidx.test.platform.app.InstrumentationRegistry;
import butterknife.internal.DebouncingOnClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The one password used by register, by bind's owner login, and by the login screen.
     */
    private static final String PW = "secret1";
    /**
     * Assigned by login; the helpers that read run.top() need login to have run first.
     */
    private AppRun run;

    /** A 2x2 PNG, as a phone's album would hand it over (base64). */
    private static final String PORTRAIT = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGM4EaABRAwQCgAljgUBqTNxyAAAAABJRU5ErkJggg==";

    /** A new account, registered through the platform's own path with the code it sent. */
    static String register() throws Exception {
        // The remainder is not zero-padded. For example, a nanoTime of 1234567890123 gives
        // 67890123 and the name "13967890123", while a remainder of 5 gives just "1395".
        String name = "139" + (System.nanoTime() % 100000000L);
        Platform p = Platform.get();
        p.sendRegisterCode(name);
        // The verification code sent on the line above is read back from the platform and used to
        // complete registration.
        p.register(name, PW, p.lastVerifyCode(name));
        return name;
    }

    /** The account binds a new camera (powered on, known to the platform) under this name. */
    static String bind(String account, String alias, boolean online) throws Exception {
        Platform p = Platform.get();
        // The nanoTime suffix keeps ids distinct between calls within a test run.
        String id = "CAM" + System.nanoTime();
        p.registerDevice(id, DeviceType.IPC, ProductType.IPC, 1, "factory", "model", "3.5.10");
        // Adding the device needs the account's session, so the owner logs in around addDevice and
        // logs out again, leaving no session open when the app logs in.
        p.login(account, PW);
        p.addDevice(id, alias);
        p.logout();
        // The online state is set after binding, so the list reads it from the platform.
        p.setDeviceOnline(id, online);
        return id;
    }

    /** Logs in on the login screen, as a person would after starting the app. */
    void login(String account) throws Exception {
        SharedPreferencesUtil.setSplashVersionCode(1);
        // AppRun starts the app; its top screen is the login screen, whose fields are filled next.
        run = AppRun.start(3000);
        ((EditText) run.top().findViewById(R.id.et_username)).setText(account);
        ((EditText) run.top().findViewById(R.id.et_password)).setText(PW);
        // ButterKnife's click debounce is a static flag that an earlier test may have left set.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        // Forces the static debounce flag back on so the commit click is not swallowed.
        debounce.setBoolean(null, true);
        run.top().findViewById(R.id.commit).performClick();
        // Follows the screens the login starts, for up to 3000 ms, and requires the main screen to
        // be on top.
        run.follow(3000);
        assertEquals(MainActivity.class, run.top().getClass());
    }

    View view(int id) {
        return run.top().findViewById(id);
    }

    /** The card of a camera on the list, scrolled into sight. */
    View card(String deviceId) {
        ListView list = (ListView) view(R.id.recycler_view);
        for (int i = 0; i < list.getCount(); i++) {
            if (((Device) list.getItemAtPosition(i)).getDeviceId().equals(deviceId)) {
                // setSelection scrolls the item into view, and idling the looper lays it out; the
                // child index is relative to the first visible row, so item 5 with row 3 first
                // visible is child 2.
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // Reached only when no adapter item has this device id.
        throw new AssertionError("no card for " + deviceId);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The simple name of the screen the app started last. */
    String nextScreen() {
        // Reading the next started activity consumes it, and this fails with a null pointer if
        // nothing was started. For example, "a.b.VideoActivity" gives "VideoActivity".
        String cls = nextStarted().getComponent().getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1);
    }

    /**
     * Pull to refresh. A pull ends in the refresh listener once the spinner's animation has run,
     * which no frame clock drives here, so the listener is handed the pull's end directly.
     */
    void pullDown() throws Exception {
        // mListener is read by reflection and onRefresh is called directly, then the app's
        // reaction is followed for up to 2000 ms.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view(R.id.pull_refresh))).onRefresh();
        run.follow(2000);
    }

    static int drawableRes(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Taps a view of a card and gives the screen it opens for that camera. */
    String tap(String deviceId, int viewId) {
        card(deviceId).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Peeks so that the intent is still queued; nextScreen consumes it, and later null checks
        // rely on that. The id may be under either the "deviceId" or the "device_id" extra.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(deviceId, intent.getStringExtra(intent.hasExtra("deviceId") ? "deviceId" : "device_id"));
        return nextScreen();
    }

    Fragment page() {
        // The fragment currently in main_container; the tab test compares its class.
        return ((FragmentActivity) run.top()).getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void listShowsTheAccountsCamerasWithTheirOnlineState() throws Exception {
        String account = register();
        String door = bind(account, "Front door", true);
        String garage = bind(account, "Garage", false);
        login(account);

        assertEquals(View.VISIBLE, view(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_empty).getVisibility());
        assertEquals("Front door", text(card(door), R.id.tv_device_nick));
        // An online card hides the offline layer and shows the play button; the offline card below
        // shows the opposite.
        assertEquals(View.GONE, card(door).findViewById(R.id.rl_device_offline).getVisibility());
        assertEquals(View.VISIBLE, card(door).findViewById(R.id.iv_play).getVisibility());
        assertEquals("Garage", text(card(garage), R.id.tv_device_nick));
        assertEquals(View.VISIBLE, card(garage).findViewById(R.id.rl_device_offline).getVisibility());
        assertEquals(View.GONE, card(garage).findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void accountWithoutCamerasShowsTheEmptyPageAndRefreshPicksUpABoundOne() throws Exception {
        login(register());
        assertEquals(View.VISIBLE, view(R.id.rl_empty).getVisibility());
        assertEquals(View.GONE, view(R.id.recycler_view).getVisibility());
        view(R.id.btn_add_device).performClick();
        // The empty page's add button opens the capture screen.
        assertEquals("DeviceCaptureActivity", nextScreen());

        // The account binds a camera meanwhile (the platform session is the app's own).
        String id = "CAM" + System.nanoTime();
        // No logout follows login, so these calls run in the app's own platform session and the
        // refresh can see the new camera.
        Platform.get().registerDevice(id, DeviceType.IPC, ProductType.IPC, 1, "factory", "model", "3.5.10");
        Platform.get().addDevice(id, "Nursery");
        pullDown();
        assertEquals(View.GONE, view(R.id.rl_empty).getVisibility());
        assertEquals("Nursery", text(card(id), R.id.tv_device_nick));
    }

    @Test
    public void refreshAfterTheSessionEndedShowsTheKickOutDialog() throws Exception {
        login(register());
        // Ending the platform session under the app makes the next refresh show ForceLogoutDialog
        // and stop the spinner.
        Platform.get().logout();
        pullDown();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ForceLogoutDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((SwipeRefreshLayout) view(R.id.pull_refresh)).isRefreshing());
    }

    @Test
    public void cardsShowUnreadAlarmsCloudServiceUpgradeAndWhoSharedTheCamera() throws Exception {
        String account = register();
        String alarmed = bind(account, "Hall", true);
        String quiet = bind(account, "Yard", true);
        String upgrading = bind(account, "Porch", true);
        // A newer firmware offered on the camera makes its card show the upgrade layer instead of
        // play.
        Camera.of(upgrading).upgradeTo("9.9.9");
        Platform p = Platform.get();
        // One unread motion alarm makes the Hall card's message icon the alert drawable.
        p.raiseAlarm(alarmed, 1, PushMsgType.MOTION, null, 0);
        long now = System.currentTimeMillis();
        // The long literal keeps the product from overflowing int: 30 * 86400000 = 2592000000,
        // which is above 2147483647.
        p.grantCloudService(account, alarmed, 1, ServiceType.IPCAM, "30 days", now, now + 30 * 86400000L);
        String owner = register();
        String shared = bind(owner, "Shop", true);
        p.login(owner, PW);
        UserDeviceShareRequestV4.Share share = new UserDeviceShareRequestV4.Share();
        share.device_id = shared;
        share.user_name = account;
        // The owner shares the camera with action 1; the account then logs in and accepts the
        // share before logging out.
        share.action = 1;
        p.shareOrCancel(Collections.singletonList(share));
        p.login(account, PW);
        p.answerShare(null, shared, true);
        p.logout();
        login(account);

        assertEquals(R.drawable.icon_alart_yes, drawableRes(card(alarmed).findViewById(R.id.iv_device_msg)));
        assertEquals(R.drawable.icon_alart, drawableRes(card(quiet).findViewById(R.id.iv_device_msg)));
        assertEquals(View.VISIBLE, card(alarmed).findViewById(R.id.iv_has_cloud).getVisibility());
        assertEquals(View.GONE, card(quiet).findViewById(R.id.iv_has_cloud).getVisibility());
        assertEquals(View.VISIBLE, card(shared).findViewById(R.id.ll_share).getVisibility());
        assertEquals(View.GONE, card(shared).findViewById(R.id.ll_self).getVisibility());
        // A shared card shows the owner's account name in place of the self-owned row.
        assertEquals(owner, text(card(shared), R.id.tv_share));
        assertEquals(View.VISIBLE, card(quiet).findViewById(R.id.ll_self).getVisibility());
        assertEquals(View.GONE, card(quiet).findViewById(R.id.rl_device_upgrade).getVisibility());
        assertEquals(View.VISIBLE, card(upgrading).findViewById(R.id.rl_device_upgrade).getVisibility());
        assertEquals(View.GONE, card(upgrading).findViewById(R.id.iv_play).getVisibility());
        // Tapping the upgrade layer opens the upgrade screen for that camera.
        assertEquals("DeviceUpgradeActivity", tap(upgrading, R.id.rl_device_upgrade));
    }

    @Test
    public void cardButtonsOpenTheirScreensForThatCamera() throws Exception {
        String account = register();
        String online = bind(account, "Hall", true);
        String offline = bind(account, "Yard", false);
        Platform.get().raiseAlarm(online, 1, PushMsgType.MOTION, null, 0);
        login(account);

        assertEquals("VideoActivity", tap(online, R.id.card_video));
        assertEquals("DeviceSettingActivity", tap(online, R.id.iv_device_set));
        assertEquals("UserCaptureActivity", tap(online, R.id.iv_device_share));
        assertEquals("SDAndCloudRecordActivity", tap(online, R.id.iv_device_cloud));
        assertEquals("AlarmMessageActivity", tap(online, R.id.iv_device_msg));
        // Opening the alarms clears the card's unread dot.
        assertEquals(R.drawable.icon_alart, drawableRes(card(online).findViewById(R.id.iv_device_msg)));
        assertEquals("DeviceOfflineHelpActivity", tap(offline, R.id.tv_look_help));
        assertEquals("DeviceSettingActivity", tap(offline, R.id.rl_device_offline));
        // An offline camera opens no live video.
        card(offline).findViewById(R.id.card_video).performClick();
        // Each earlier tap's intent was consumed by nextScreen, so null here means this click
        // started nothing.
        assertNull(nextStarted());
    }

    @Test
    public void refreshOnAnOfflineCardAsksThePlatformWhetherTheCameraIsBack() throws Exception {
        String account = register();
        String id = bind(account, "Yard", false);
        login(account);

        // The platform still reports the camera offline, so the refresh shows the offline toast
        // and keeps the layer.
        card(id).findViewById(R.id.tv_refresh_status).performClick();
        run.follow(1000);
        assertEquals(run.top().getString(R.string.dev_is_offline), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, card(id).findViewById(R.id.rl_device_offline).getVisibility());

        // Once the platform marks the camera online, the same refresh shows the online toast and
        // brings back play.
        Platform.get().setDeviceOnline(id, true);
        card(id).findViewById(R.id.tv_refresh_status).performClick();
        run.follow(1000);
        assertEquals(run.top().getString(R.string.device_online), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, card(id).findViewById(R.id.rl_device_offline).getVisibility());
        assertEquals(View.VISIBLE, card(id).findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void playOnACardShowsTheCamerasLiveVideoInTheCard() throws Exception {
        String account = register();
        String id = bind(account, "Hall", true);
        login(account);

        card(id).findViewById(R.id.iv_play).performClick();
        run.follow(2000);
        ViewGroup video = (ViewGroup) card(id).findViewById(R.id.card_video);
        // Playing adds a CardPlayerView as the last child of the card's video area and hides the
        // play button and background image.
        assertTrue(video.getChildAt(video.getChildCount() - 1) instanceof CardPlayerView);
        assertEquals(View.GONE, video.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.iv_bg).getVisibility());
    }

    @Test
    public void eachTabOpensItsPageAndANewAlarmMarksTheMessageTabUntilItIsOpened() throws Exception {
        String account = register();
        String id = bind(account, "Hall", true);
        login(account);
        assertEquals(DeviceListFragment.class, page().getClass());

        // tabs and pages run in parallel; ending on the device tab brings the list back, which
        // card() needs later.
        int[] tabs = {R.id.nav_item_message, R.id.nav_item_share, R.id.nav_item_cloud, R.id.nav_item_me, R.id.nav_item_device};
        Class<?>[] pages = {MessageFragment.class, MyShareFragment.class, CloudServiceFragment.class,
                UserCenterFragment.class, DeviceListFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            view(tabs[i]).performClick();
            run.follow(1000);
            assertEquals(pages[i], page().getClass());
            assertTrue(page().isResumed());
            assertTrue(view(tabs[i]).isSelected());
        }

        // The push channel hands a new alarm on as this broadcast.
        PushMsg alarm = Platform.get().raiseAlarm(id, 1, PushMsgType.MOTION, null, 0);
        // The alarm is delivered as the push broadcast with the PushMsg as its extra.
        run.top().sendBroadcast(new Intent(PushMsgBroadCastReceiver.INTENT_ACTION_ALARM_MSG)
                .putExtra(PushMsgBroadCastReceiver.EXTRA_MSG, alarm));
        run.follow(1000);
        // The unread dot is the message tab's second child; it shows after the broadcast and hides
        // once the tab is opened.
        View dot = ((ViewGroup) view(R.id.nav_item_message)).getChildAt(1);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(R.drawable.icon_alart_yes, drawableRes(card(id).findViewById(R.id.iv_device_msg)));
        view(R.id.nav_item_message).performClick();
        run.follow(1000);
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void userCentreShowsTheAccountAndItsRowsOpenTheirScreens() throws Exception {
        String account = register();
        Platform p = Platform.get();
        // Alias and portrait are set in the account's own session, which is closed again before
        // the app logs in.
        p.login(account, PW);
        p.setAlias("Anna");
        p.setPortrait(PORTRAIT);
        p.logout();
        login(account);
        view(R.id.nav_item_me).performClick();
        run.follow(3000);

        assertEquals(account, text(view(R.id.rl_user_top), R.id.tv_acount));
        assertEquals("Anna", text(view(R.id.rl_user_top), R.id.tv_nick));
        ImageView head = (ImageView) view(R.id.my_head);
        assertTrue(head.getDrawable() instanceof BitmapDrawable);
        // A result of -1 means the drawable was not created from a resource, so the head shows the
        // decoded portrait rather than a packaged image.
        assertEquals(-1, shadowOf(head.getDrawable()).getCreatedFromResId());

        // rows and screens run in parallel; each click is idled so that its started intent is
        // queued before nextScreen reads it.
        int[] rows = {R.id.rl_user_top, R.id.view_message, R.id.view_localfile, R.id.view_help, R.id.view_about};
        String[] screens = {"UserInfoActivity", "MessageSetActivity", "LocalFileListActivity",
                "HelpCommonQuestionActivity", "AboutActivity"};
        for (int i = 0; i < rows.length; i++) {
            view(rows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], nextScreen());
        }
    }

    @Test
    public void joiningACamerasOwnWifiSwitchesToLocalModeWhenTheListComesBack() throws Exception {
        String account = register();
        bind(account, "Hall", true);
        login(account);
        // One cached device before the switch, so the emptiness checked at the end shows that the
        // cache was cleared.
        assertEquals(1, DeviceCache.getInstance().getAllMyDevices().size());

        // Meanwhile the phone joins the camera's own access point.
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The SSID is quoted, as in Phone.joinWifi, and carries the HSIPC- prefix that the
        // local-mode cameras use.
        shadowOf(wifi).setExtraInfo("\"HSIPC-0001\"");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        DhcpInfo dhcp = new DhcpInfo();
        // The wifi_ip extra of the local-mode intent is asserted against this DHCP server address
        // below.
        dhcp.serverAddress = 0x0101A8C0;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // The switch is expected when the screen comes back, so the top activity is paused and
        // resumed, and the looper is idled to run what that posts.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(run.top());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(run.top());
        shadowOf(Looper.getMainLooper()).idle();

        Intent local = nextStarted();
        // Local mode means LocalMainActivity is started, the local login flag is set, the user
        // name and auto-login are cleared, and the device cache is empty.
        assertEquals(LocalMainActivity.class.getName(), local.getComponent().getClassName());
        assertEquals("192.168.1.1", local.getStringExtra("wifi_ip"));
        assertTrue(JcoApplication.get().isLocalLogin());
        assertNull(JcoApplication.get().getUserName());
        assertFalse(SharedPreferencesUtil.getAutoLogin());
        assertTrue(DeviceCache.getInstance().getAllMyDevices().isEmpty());
    }
}
