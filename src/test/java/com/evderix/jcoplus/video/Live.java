package com.evderix.jcoplus.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** A signed-in user with cameras, and the screens the app opens for him. */
final class Live {
    static final String PASSWORD = "pw123456";
    private static int users;

    final String user = "1380000" + String.format("%04d", ++users);

    /** A new account that owns the given IPCs, signed in the way the login screen does it. */
    static Live signIn(String... cameraIds) throws Exception {
        Live live = new Live();
        Platform p = Platform.get();
        p.sendRegisterCode(live.user);
        p.register(live.user, PASSWORD, p.lastVerifyCode(live.user));
        p.login(live.user, PASSWORD);
        for (String id : cameraIds) {
            p.registerDevice(id, DeviceType.IPC, ProductType.IPC, 1, "factory", "model", "3.5.10");
            p.addDevice(id, "Cam " + id);
        }
        AccountService.getService().login(1, live.user, PASSWORD, UserType.PHONE, "", "", "", null, "")
                .toBlocking().first();
        JcoApplication.get().setUserName(live.user);
        return live;
    }

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        run(300);
        return controller.get();
    }

    /** The phone turns to the orientation the activity asked for, as the system does. */
    static void turn(Activity activity) {
        boolean land = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        CONTROLLERS.get(activity).configurationChange(
                new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        run(300);
    }

    /** Leaves the screen with Back. */
    static void back(Activity activity) {
        activity.onBackPressed();
        CONTROLLERS.remove(activity).pause().stop().destroy();
        run(300);
    }

    /** A view of the pop-up window shown last. */
    static View popup(int id) {
        return find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), id);
    }

    /** Opens the main screen as after login; gives the card of the camera with this name. */
    static View card(String alias) throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        run(1000);
        ListView list = (ListView) find(main.getWindow().getDecorView(), R.id.recycler_view);
        tall(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(alias)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card of " + alias);
    }

    /** Lays a list out tall enough to hold every row, as scrolling through it would show them. */
    static void tall(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
    }

    /** The activity the app started last (null when none), opened as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Class<T> expected) throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + next);
        }
        return open(expected, next);
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the app's clock and the stand-ins' threads run. */
    static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * What a phone's decoder finds in a recording of the player stand-in: the length it wrote,
     * and the first frame at once.
     */
    static void decodable(File record) throws IOException {
        Matcher m = Pattern.compile("duration (\\d+) ms").matcher(new String(Files.readAllBytes(record.toPath())));
        if (!m.find()) {
            throw new AssertionError("no finished recording in " + record);
        }
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Integer.parseInt(m.group(1)), 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.getPath()), info);
    }

    /** Whether the condition comes true while the app runs (at most 10 s of its clock). */
    static boolean eventually(BooleanSupplier condition) {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            run(50);
        }
        return condition.getAsBoolean();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        if (!view.performClick()) {
            throw new AssertionError("nothing handles a click on " + view);
        }
        run(300);
    }

    /** The texts shown under root. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first view with this id under root (also in pop-ups and list rows). */
    static View find(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
