package com.evderix.jcoplus.message;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evderix.jcoplus.AppRun;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: accounts and cameras made through the stand-ins' own acts (as their owners would
 * on other phones), and the app run from its launcher to the signed-in main screen.
 */
public final class Phone {
    public static final String PASSWORD = "secret1";

    private Phone() {
    }

    /** Registers an account (with the code its SMS shows) and binds cameras to it, named "Cam id". */
    public static void account(String name, String... cameraIds) throws Exception {
        Platform p = Platform.get();
        p.sendRegisterCode(name);
        p.register(name, PASSWORD, p.lastVerifyCode(name));
        p.login(name, PASSWORD);
        for (String id : cameraIds) {
            p.registerDevice(id, DeviceType.IPC, ProductType.IPC, 1, "jco", "ipc", Camera.FACTORY_ROM);
            p.addDevice(id, "Cam " + id);
        }
        p.logout();
    }

    /** Starts the app from its launcher and signs in on its login screen, up to the main screen. */
    public static AppRun signIn(String name) throws Exception {
        SharedPreferencesUtil.setSplashVersionCode(1);
        // The phone is on vibrate: the host's media player can't open the scanner's beep.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        AppRun run = AppRun.start(2500);
        logIn(run, name);
        return run;
    }

    /** Signs in on the login screen in front; returns the main screen. */
    public static Activity logIn(AppRun run, String name) throws Exception {
        ((EditText) run.top().findViewById(R.id.et_username)).setText(name);
        ((EditText) run.top().findViewById(R.id.et_password)).setText(PASSWORD);
        run.top().findViewById(R.id.commit).performClick();
        return settle(run).top();
    }

    /** Signs out on the "me" tab of the main screen, up to the login screen. */
    public static void signOut(AppRun run, Activity main) throws Exception {
        main.findViewById(R.id.nav_item_me).performClick();
        settle(run);
        main.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_ok).performClick();
        settle(run);
    }

    /** The person pulls the list down to refresh it. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Follows the app while the work it does on other threads lands. */
    public static AppRun settle(AppRun run) throws Exception {
        for (int i = 0; i < 16; i++) {
            Thread.sleep(50);
            run.follow(250);
        }
        return run;
    }

    /** Taps the view showing this text on the screen. */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(activity));
        }
        view.performClick();
    }

    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    public static String string(int resId, Object... args) {
        return RuntimeEnvironment.getApplication().getString(resId, args);
    }
}
