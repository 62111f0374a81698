package com.evderix.jcoplus.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evderix.jcoplus.account.model.impl.LoginModelImpl;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.model.impl.DeviceListModel;
import com.evderix.jcoplus.setting.activity.DeviceSettingActivity;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.yunantong.iosapp.R;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.stub.Platform;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** A new user with a camera, and the screens the app opens for it. */
final class Cams {
    private static int count;

    final String user;
    final String id;

    Cams(String user, String id) {
        this.user = user;
        this.id = id;
    }

    /** A new account signed in through the app's login, owning a camera of the given kind. */
    static Cams own(DeviceType type, int channels, String rom) throws Exception {
        Cams c = new Cams(signIn(), "cam" + count);
        Platform.get().registerDevice(c.id, type, type == DeviceType.IPC ? ProductType.IPC : ProductType.NVR,
                channels, "Factory", "M1", rom);
        Platform.get().addDevice(c.id, "Door");
        loadList();
        return c;
    }

    static Cams own() throws Exception {
        return own(DeviceType.IPC, 1, Camera.FACTORY_ROM);
    }

    /** Registers a new account and signs it in. */
    static String signIn() throws Exception {
        String user = "set" + (++count) + "@mail.test";
        Platform.get().sendRegisterCode(user);
        Platform.get().register(user, "secret1", Platform.get().lastVerifyCode(user));
        return signIn(user);
    }

    static String signIn(String user) {
        new LoginModelImpl().login(user, "secret1").toBlocking().first();
        return user;
    }

    /** Fills the app's device cache as the list screen does. */
    static void loadList() {
        DeviceCache.getInstance().setDeviceCacheList(new DeviceListModel().getDevices().toBlocking().first());
    }

    Activity settings() {
        return open(new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class).putExtra("device_id", id));
    }

    static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a view and opens the screen it starts, if any. */
    static Activity tap(Activity a, int viewId) {
        a.findViewById(viewId).performClick();
        idle();
        return next();
    }

    /** Opens the screen the app started last, if any. */
    static Activity next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    /** Taps the right button of the screen's title bar and opens what it starts. */
    static Activity titleRight(Activity a) {
        ((ViewGroup) a.findViewById(R.id.rl_title)).getChildAt(1).performClick();
        idle();
        return next();
    }

    /** Sets the time of the time picker on top and confirms it. */
    static void time(int hour, int minute) {
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The child screen closed: its result goes back to the screen that started it. */
    static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Taps a view of the dialog on top. */
    static void tapDialog(int viewId) {
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
        idle();
    }

    /** Picks an entry of the list dialog on top. */
    static void pick(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) d).getListView()
                : d instanceof AlertDialog ? ((AlertDialog) d).getListView() : (ListView) d.findViewById(R.id.channel_list);
        click(list, position);
    }

    static void click(ListView list, int position) {
        list.performItemClick(null, position, position);
        idle();
    }

    /** A row of a check list as the list draws it. */
    static View row(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row of a check list. */
    static void check(Activity a, int listId, int position) {
        row(a, listId, position).findViewById(R.id.time_zone_list_tv).performClick();
        idle();
    }

    static boolean checked(Activity a, int listId, int position) {
        return row(a, listId, position).findViewById(R.id.time_zone_list_iv).getVisibility() == View.VISIBLE;
    }

    static String text(Activity a, int viewId) {
        View v = a.findViewById(viewId);
        return (v instanceof SettingsItemView ? ((SettingsItemView) v).getRightTextView() : (TextView) v).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets real time pass (the app's timers run on their own threads) until the check holds. */
    static boolean waitFor(Callable<Boolean> check, long seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!check.call() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            idle();
        }
        return check.call();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
