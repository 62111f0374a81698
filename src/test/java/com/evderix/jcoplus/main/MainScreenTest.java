package com.evderix.jcoplus.main;

import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evderix.jcoplus.AppRun;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.scan.DeviceCaptureActivity;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String PW = "secret1";
    private AppRun run;

    /** A new account, registered through the platform's own path with the code it sent. */
    static String register() throws Exception {
        String name = "139" + (System.nanoTime() % 100000000L);
        Platform p = Platform.get();
        p.sendRegisterCode(name);
        p.register(name, PW, p.lastVerifyCode(name));
        return name;
    }

    /** The account binds a new camera (powered on, known to the platform) under this name. */
    static String bind(String account, String alias, boolean online) throws Exception {
        Platform p = Platform.get();
        String id = "CAM" + System.nanoTime();
        p.registerDevice(id, DeviceType.IPC, ProductType.IPC, 1, "factory", "model", "3.5.10");
        p.login(account, PW);
        p.addDevice(id, alias);
        p.logout();
        p.setDeviceOnline(id, online);
        return id;
    }

    /** Logs in on the login screen, as a person would after starting the app. */
    AppRun login(String account) throws Exception {
        SharedPreferencesUtil.setSplashVersionCode(1);
        run = AppRun.start(3000);
        ((EditText) run.top().findViewById(R.id.et_username)).setText(account);
        ((EditText) run.top().findViewById(R.id.et_password)).setText(PW);
        run.top().findViewById(R.id.commit).performClick();
        run.follow(3000);
        assertEquals(MainActivity.class, run.top().getClass());
        return run;
    }

    View view(int id) {
        return run.top().findViewById(id);
    }

    /** The card of a camera on the list. */
    View card(String deviceId) {
        ListView list = (ListView) view(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((Device) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getDeviceId().equals(deviceId)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card for " + deviceId);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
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
        assertEquals(View.GONE, card(door).findViewById(R.id.rl_device_offline).getVisibility());
        assertEquals(View.VISIBLE, card(door).findViewById(R.id.iv_play).getVisibility());
        assertEquals("Garage", text(card(garage), R.id.tv_device_nick));
        assertEquals(View.VISIBLE, card(garage).findViewById(R.id.rl_device_offline).getVisibility());
        assertEquals(View.GONE, card(garage).findViewById(R.id.iv_play).getVisibility());
    }

    /**
     * Pull to refresh. A pull ends in the refresh listener once the spinner's animation has run,
     * which no frame clock drives here, so the listener is handed the pull's end directly.
     */
    void pullDown() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view(R.id.pull_refresh))).onRefresh();
        run.follow(2000);
    }

    @Test
    public void accountWithoutCamerasShowsTheEmptyPageAndRefreshPicksUpABoundOne() throws Exception {
        login(register());
        assertEquals(View.VISIBLE, view(R.id.rl_empty).getVisibility());
        assertEquals(View.GONE, view(R.id.recycler_view).getVisibility());
        view(R.id.btn_add_device).performClick();
        assertEquals(DeviceCaptureActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The account binds a camera meanwhile (the platform session is the app's own).
        String id = "CAM" + System.nanoTime();
        Platform.get().registerDevice(id, DeviceType.IPC, ProductType.IPC, 1, "factory", "model", "3.5.10");
        Platform.get().addDevice(id, "Nursery");
        pullDown();
        assertEquals(View.GONE, view(R.id.rl_empty).getVisibility());
        assertEquals("Nursery", text(card(id), R.id.tv_device_nick));
    }
}
