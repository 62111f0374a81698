package com.evderix.jcoplus.local;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.localconnect.activity.LocalMainActivity;
import com.evderix.jcoplus.localconnect.activity.LocalVideoActivity;
import com.evderix.jcoplus.localconnect.utils.LocalFileUtils;
import com.evderix.jcoplus.localconnect.utils.LocalSessionUtils;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import bbvideo.ApCamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone of the local-mode tests: its Wi-Fi, the screens the app opens (followed the way the
 * system would, while real time passes for the app's timers and the camera's stream) and taps.
 */
final class Phone {
    static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();

    Activity top;
    /** The last screen of another app the app opened (system settings). */
    Intent elsewhere;
    private ActivityController<? extends Activity> controller;

    private static final List<ApCamera> cameras = new ArrayList<>();

    /** A camera just powered up, its access point answering on this machine. */
    static ApCamera camera() {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        // the app keeps its device session in a static; one left by an earlier test is dropped
        LocalSessionUtils.getInstance().closeSession();
        ApCamera camera = new ApCamera("HSIPC-" + id.substring(6), LOOPBACK, "VR" + id);
        cameras.add(camera);
        return camera;
    }

    /**
     * After a test: the cameras are switched off, which ends their streams, and the players' sound
     * and picture threads, which the app never ends, are stopped so they do not spin on.
     */
    static void release() throws Exception {
        for (ApCamera camera : cameras) {
            camera.powerOff();
        }
        cameras.clear();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getClass().getName();
            if (name.endsWith("ScreenPlayer$AudioThread") || name.endsWith("GLFrameRenderer$YUVBufferThread")) {
                Field outer = thread.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                Object player = outer.get(thread);
                Field flag = player.getClass().getDeclaredField("alreadyCacheData");
                flag.setAccessible(true);
                flag.setBoolean(player, false);
            }
        }
    }

    /** Joins a Wi-Fi whose DHCP server is gateway; the system announces the change. */
    static void joinWifi(String ssid, String gateway) {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(wifi).setExtraInfo("\"" + ssid + "\"");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        DhcpInfo dhcp = new DhcpInfo();
        byte[] b = parse(gateway);
        dhcp.serverAddress = (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static byte[] parse(String address) {
        try {
            return InetAddress.getByName(address).getAddress();
        } catch (java.net.UnknownHostException e) {
            throw new IllegalArgumentException(address);
        }
    }

    /** Starts the app on the camera's Wi-Fi and waits for the preview on the device page. */
    static Phone preview(ApCamera cam) throws Exception {
        joinWifi(cam.ssid(), LOOPBACK);
        SharedPreferencesUtil.setSplashVersionCode(1);
        Phone phone = new Phone().launch().until(LocalMainActivity.class, 20000);
        return phone.until("preview", 5000,
                () -> LocalFileUtils.getDeviceThumbPathByIp(JcoApplication.get().getLocalDeviceId()) != null);
    }

    /** A camera this phone has set up before (it knows the password): the full live view. */
    static Phone liveView(ApCamera cam) throws Exception {
        cam.passwordSetElsewhere("Porch2024");
        LocalFileUtils.setDevicePassword(cam.ssid().substring("HSIPC-".length()), "Porch2024");
        Phone phone = preview(cam);
        phone.page().getView().findViewById(R.id.glsurface_main).performClick();
        phone.until(LocalVideoActivity.class, 3000);
        return phone.until("live view", 5000, () -> phone.top.findViewById(R.id.iv_set).isEnabled());
    }

    /** Starts the launcher. */
    Phone launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    Phone start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(cls, intent).setup();
            top = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Lets 100 ms of the app's clock and a little real time pass, and opens what the app started. */
    void step() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // screens of other apps (system settings) are left to the system
        if (next != null && next.getComponent() != null) {
            start(next);
        } else if (next != null) {
            elsewhere = next;
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Steps until the condition holds; fails after maxMillis of real time. */
    Phone until(String what, long maxMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.call()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            step();
        }
        return this;
    }

    Phone until(Class<? extends Activity> screen, long maxMillis) throws Exception {
        return until(screen.getSimpleName(), maxMillis, () -> screen.isInstance(top));
    }

    /** Back to a screen below the top one. */
    void backTo(Activity below) {
        top.finish();
        top = below;
        step();
    }

    /** Taps the right-hand button of the top screen's title bar. */
    void tapTitleRight() {
        assertTrue(((android.view.ViewGroup) top.findViewById(R.id.rl_title)).getChildAt(1).performClick());
        step();
    }

    /** The person leaves the top screen for good: the system destroys it. */
    void close() {
        controller.pause().stop().destroy();
        step();
    }

    /** The person leaves the top screen for another app and comes back. */
    void leaveAndReturn() {
        controller.pause().stop().restart().start().resume();
        step();
    }

    /** A platform account that has logged in on this phone before (saved name and password). */
    static String account() throws Exception {
        String name = "u" + UUID.randomUUID().toString().substring(0, 8) + "@mail.test";
        Platform.get().sendRegisterCode(name);
        Platform.get().register(name, "Secret99", Platform.get().lastVerifyCode(name));
        SharedPreferencesUtil.setLastLoginAccountName(name);
        SharedPreferencesUtil.setAccountPwd(name, "Secret99");
        return name;
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T top(Class<T> cls) {
        return (T) top;
    }

    /** The page shown in the main container of a main screen. */
    Fragment page() {
        return ((FragmentActivity) top).getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Taps a view of the top screen and lets the app react. */
    void tap(int id) {
        assertTrue(top.findViewById(id).performClick());
        step();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view of the latest dialog. */
    static void tapDialog(int id) {
        assertTrue(dialog().findViewById(id).performClick());
    }

    /** Picks an entry of the latest list dialog. */
    static void pick(int position) {
        android.widget.ListView list = ((android.support.v7.app.AlertDialog) dialog()).getListView();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Types into the dialog's field and taps its button. */
    static void answer(int field, String text, int button) {
        Dialog d = dialog();
        ((EditText) d.findViewById(field)).setText(text);
        d.findViewById(button).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the top screen shows this text. */
    boolean shows(String text) {
        return shows(top.getWindow().getDecorView(), text);
    }

    private static boolean shows(android.view.View v, String text) {
        if (v.getVisibility() != android.view.View.VISIBLE) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
