package com.evderix.jcoplus.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evderix.jcoplus.AppRun;
import com.evderix.jcoplus.account.activity.LoginActivity;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What a person does on the account screens, in the fewest words. */
final class Ui {
    private Ui() {
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        tap();
        a.findViewById(id).performClick();
    }

    /**
     * A person's taps are never within one frame of each other: the main looper runs between
     * them. ButterKnife's click debounce is a static flag, so one left set by an earlier test is
     * cleared as well.
     */
    private static void tap() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void click(Dialog d, int id) {
        tap();
        d.findViewById(id).performClick();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Follows the app (its clock and, for work off the main thread, real time) until cls is on top. */
    static <T extends Activity> T until(AppRun run, Class<T> cls) throws Exception {
        for (int i = 0; i < 200 && run.top().getClass() != cls; i++) {
            run.follow(250);
            Thread.sleep(10);
        }
        assertEquals("last toast: " + toast(), cls, run.top().getClass());
        return cls.cast(run.top());
    }

    /** Takes the next started activity off the queue (one AppRun can't open, e.g. the camera app). */
    static Intent takeStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Hands what a screen opened for a result returned to the screen that opened it. */
    static void giveResult(Activity caller, Intent request, int resultCode, Intent data) {
        shadowOf(caller).receiveResult(request, resultCode, data);
    }

    /** A server on loopback that answers the start's reachability probe; the app is pointed at it. */
    static HttpServer probe() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("jco.probe.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /** An account made earlier (e.g. on another phone) with the code the platform sent it. */
    static void account(String name, String password) throws Exception {
        Platform.get().sendRegisterCode(name);
        Platform.get().register(name, password, Platform.get().lastVerifyCode(name));
    }

    /** Starts the app past its guide, logs in by hand and lands on the main screen. */
    static AppRun loggedIn(String name, String password) throws Exception {
        SharedPreferencesUtil.setSplashVersionCode(1);
        AppRun run = AppRun.start(2500);
        LoginActivity login = until(run, LoginActivity.class);
        type(login, R.id.et_username, name);
        type(login, R.id.et_password, password);
        click(login, R.id.commit);
        until(run, MainActivity.class);
        return run;
    }
}
