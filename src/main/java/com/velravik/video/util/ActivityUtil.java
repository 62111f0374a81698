/*
 * Wraps Activity.startActivity so callers pass a target class, either on a new Intent or on one
 * the caller built, and can add a fade or slide transition. A delayed variant posts the fade start
 * to the main thread. It also asks ActivityManager whether a named screen or the app's process is
 * in front, and shows the signed-out notice.
 */
package com.velravik.video.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.velravik.video.R;

import java.util.List;

/** Starting screens (plain, faded, delayed) and telling what is in the foreground. */
public class ActivityUtil {

    public static void start(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void start(Activity activity, Class<?> cls, Intent intent) {
        startActivityByIntent(activity, cls, intent);
    }

    public static void startActivityByIntent(Activity activity, Class<?> cls, Intent intent) {
        // setClass replaces any component the intent already named, so the caller's extras and
        // flags are kept but the target is always cls.
        intent.setClass(activity, cls);
        activity.startActivity(intent);
    }

    public static void startByFade(Activity activity, Class<?> cls) {
        start(activity, cls);
        // overridePendingTransition has to follow startActivity directly to apply to that start:
        // fade_in animates the new screen and fade_out the caller.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startFadeByIntent(Activity activity, Class<?> cls, Intent intent) {
        startActivityByIntent(activity, cls, intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Fades to the screen after the delay; the calling screen closes when finish is set. */
    public static void startByFadeAndDelay(final Activity activity, long delayMillis, final Class<?> cls,
                                           final boolean finish) {
        // Posting to the main looper runs the start on the UI thread whatever thread called, and
        // the Runnable keeps the activity referenced until the delay ends.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen that is already finishing when the delay ends starts nothing and is not
                // finished a second time.
                if (activity.isFinishing()) {
                    return;
                }
                startByFade(activity, cls);
                if (finish) {
                    activity.finish();
                }
            }
        }, delayMillis);
    }

    public static void startRL(Activity activity, Class<?> cls) {
        start(activity, cls);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void startRLByIntent(Activity activity, Class<?> cls, Intent intent) {
        startActivityByIntent(activity, cls, intent);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /** True when the top screen of the app's task is the named activity class. */
    public static boolean isForegroundActivity(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is asked for, and its top activity's full class name is
        // compared, so className must be fully qualified.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    public static boolean isAppRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The first process named after the package decides the answer, and any importance
            // other than foreground gives false.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** The context to show a dialog over: the given one when it is a live screen. */
    public static Context getTopActiveContext(Context context) {
        // Returns its argument unchanged.
        return context;
    }

    /** Tells the user that the account signed in elsewhere and this phone was signed out. */
    public static void showKickOutDialog(Context context) {
        // show() builds and displays the dialog at once, and the null listener lets OK simply
        // close it.
        new AlertDialog.Builder(context)
                .setMessage(R.string.kick_out_tip)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
