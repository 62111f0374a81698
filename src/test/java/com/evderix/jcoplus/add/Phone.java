package com.evderix.jcoplus.add;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evderix.jcoplus.AppRun;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.util.BitmapUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;
import com.zxing.camera.CameraManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user's phone running the app: it signs up and logs in from the launcher, joins a Wi-Fi,
 * taps and types on the top screen, points the scanner at a picture and lets time pass. The app's
 * Rx clock is a test clock moved on together with the main looper, so waits need no real time.
 */
final class Phone {
    static final String PASSWORD = "secret1";

    private final TestScheduler clock = new TestScheduler();
    private final Map<Activity, Activity> openers = new HashMap<>();
    private final List<Activity> answered = new ArrayList<>();
    private final List<Activity> ended = new ArrayList<>();
    private Activity tapped;
    final String account = "u" + UUID.randomUUID().toString().substring(0, 8) + "@mail.test";
    AppRun run;

    /** Signs a new account up on the platform, starts the app from its launcher and logs in. */
    static Phone signIn() throws Exception {
        return signUp().logIn();
    }

    /** Signs a new account up on the platform; until the app logs in, the platform session is that account's. */
    static Phone signUp() throws Exception {
        Phone phone = new Phone();
        register(phone.account);
        Platform.get().login(phone.account, PASSWORD);
        return phone;
    }

    /** Starts the app from its launcher and logs in; the camera list is shown. */
    Phone logIn() throws Exception {
        Func1<Scheduler, Scheduler> toClock = scheduler -> clock;
        RxJavaHooks.setOnComputationScheduler(toClock);
        RxJavaHooks.setOnIOScheduler(toClock);
        RxJavaHooks.setOnNewThreadScheduler(toClock);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SharedPreferencesUtil.setSplashVersionCode(1);
        run = AppRun.start(3000);
        type(R.id.et_username, account);
        type(R.id.et_password, PASSWORD);
        tap(R.id.commit);
        until(MainActivity.class);
        return this;
    }

    static void register(String account) throws Exception {
        Platform.get().sendRegisterCode(account);
        Platform.get().register(account, PASSWORD, Platform.get().lastVerifyCode(account));
    }

    static void tearDown() {
        RxJavaHooks.reset();
    }

    /** A camera id as the maker gives them: 32 characters, new for each camera. */
    static String newCameraId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The maker registers a camera with the platform; it comes on line. */
    static String newCamera(DeviceType type) throws Exception {
        String id = newCameraId();
        Platform.get().registerDevice(id, type, ProductType.IPC, 1, "Maker", "C1", Camera.FACTORY_ROM);
        return id;
    }

    /** The phone joins the Wi-Fi network of that name. */
    void joinWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo("\"" + ssid + "\"");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"" + ssid + "\"");
        shadowOf(wifi).setBSSID("a4:5e:60:12:34:56");
        shadowOf(wifi).setNetworkId(1);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    Activity top() {
        return run.top();
    }

    void tap(int id) {
        tap(top(), id);
    }

    /** A tap on a view of that screen; a screen it opens reports its result back to it. */
    void tap(Activity screen, int id) {
        tapped = screen;
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A tap on a view of the top screen. */
    void tap(View view) {
        tapped = top();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A tap on the link in the text of the top screen's view. */
    void tapLink(int id) {
        tapped = top();
        TextView view = (TextView) top().findViewById(id);
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
        ShadowLooper.idleMainLooper();
    }

    /** The screen of that Intent opens, as when another screen of the app starts it. */
    void open(Intent intent) throws Exception {
        tapped = top();
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        pass(250);
    }

    /** A tap on the view of the top screen that shows that text. */
    void tapText(int textId) {
        tapped = top();
        find(top().getWindow().getDecorView(), top().getString(textId)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A tap on the back button of the top screen's title bar. */
    void tapTitleLeft() {
        tapTitle(0);
    }

    /** A tap on the right button of the top screen's title bar. */
    void tapTitleRight() {
        tapTitle(1);
    }

    private void tapTitle(int child) {
        tapped = top();
        ((ViewGroup) top().findViewById(R.id.rl_title)).getChildAt(child).performClick();
        ShadowLooper.idleMainLooper();
    }

    void type(int id, String text) {
        type(top(), id, text);
    }

    void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Lets the app run until the top screen's list has a row that shows that text. */
    View untilRow(int listId, String text) throws Exception {
        waitFor(() -> row(listId, text) != null, "a row with " + text);
        return row(listId, text);
    }

    /** The row of the top screen's list that shows that text; null when there is none. */
    View row(int listId, String text) {
        ListView list = (ListView) top().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The view in that tree that shows that text, or null. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The scanner's preview surface comes up and its camera is pointed at the camera's QR code. */
    void scanCode(String text) {
        SurfaceView preview = (SurfaceView) top().findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        CameraManager.get().pointAt(text == null ? null : BitmapUtil.createBarcodeBitmap(text, 240, 240));
    }

    /** Lets the app run until a screen of that class is on top. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T until(Class<T> screen) throws Exception {
        waitFor(() -> screen.isInstance(top()) && !top().isFinishing(), screen.getSimpleName());
        return (T) top();
    }

    /** Lets the app run until it shows a toast; gives its text. */
    String toast() throws Exception {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, "a toast");
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /**
     * Lets the app run until the condition holds: at least a minute of its clock and, for the work
     * of real threads (the scanner's decoding), ten seconds of real time.
     */
    private void waitFor(BooleanSupplier condition, String what) throws Exception {
        long realEnd = System.currentTimeMillis() + 10000;
        for (long t = 0; t < 60000 || System.currentTimeMillis() < realEnd; t += 250) {
            if (condition.getAsBoolean()) {
                return;
            }
            pass(250);
        }
        fail("waited for " + what + ", still on " + top().getClass().getSimpleName() + " " + run.texts());
    }

    /**
     * Lets the app's clock run. As the system does, a closed screen's result goes to the screen that
     * opened it, and the closed screen is paused, stopped and destroyed.
     */
    void pass(long millis) throws Exception {
        for (long t = 0; t < millis; t += 250) {
            clock.advanceTimeBy(250, TimeUnit.MILLISECONDS);
            Activity before = top();
            run.follow(250);
            Activity top = top();
            if (top != before) {
                openers.put(top, tapped);
            }
            if (top.isFinishing() && shadowOf(top).getResultIntent() != null && !answered.contains(top)) {
                answered.add(top);
                shadowOf(openers.get(top)).receiveResult(top.getIntent(),
                        shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            }
            for (Activity screen : openers.keySet()) {
                if (screen.isFinishing() && !ended.contains(screen)) {
                    ended.add(screen);
                    Instrumentation system = InstrumentationRegistry.getInstrumentation();
                    system.callActivityOnPause(screen);
                    system.callActivityOnStop(screen);
                    system.callActivityOnDestroy(screen);
                }
            }
            Thread.sleep(5);
        }
    }
}
