/*
 * Small helpers for Robolectric screen tests: open starts an activity named by an intent's
 * component and runs it to the resumed state, next opens whatever the app started last, and idle,
 * click, all and text run pending main-looper work or search the view tree for what is on screen.
 * Every step that starts a screen or clicks ends with idle, so a test can check the results right
 * away.
 */
package com.evderix.jcoplus.files;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Opens screens the way the app does and finds what a person sees on them. */
final class Screens {
    private Screens() {
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so an intent with no component fails
        // here; the cast is unchecked and is only as right as the caller's type.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // the app's background tasks (file scans, deletes) finish before the test looks
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // setup() runs the screen through create, start, resume and making it visible, so its
        // views are laid out.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /** Opens the screen the app asked for last. */
    static <T extends Activity> T next() throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each call opens a different
        // screen; if none was started it returns null and open fails.
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static void idle() {
        // Runs main-looper tasks due within the next 500 ms of looper time.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns every visible view with this id, in depth-first order from the root.
     */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, null, out);
        return out;
    }

    static View text(View root, String text) {
        List<View> out = new ArrayList<>();
        collect(root, 0, text, out);
        // Returns the first visible TextView whose text is exactly this string, or null if none,
        // so clicking the result fails when the text is absent.
        return out.isEmpty() ? null : out.get(0);
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    private static void collect(View v, int id, String text, List<View> out) {
        // A view that is not visible is skipped along with all its children, so matches inside a
        // hidden parent are never found.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A null text means search by id; otherwise the id is ignored and the text must match in
        // full.
        if (text == null ? v.getId() == id : v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, text, out);
            }
        }
    }
}
