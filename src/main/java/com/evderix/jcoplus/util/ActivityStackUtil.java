/*
 * Keeps one process-wide stack of activities so that code can finish them in bulk. Callers push
 * each activity with add, and the removal methods pop or remove entries and finish them. Lookups
 * by class compare the exact runtime class and search from the top, so the most recently added
 * instance wins. The field is private, so entries leave the stack only through the methods here.
 */
package com.evderix.jcoplus.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity多activity清除调用时用这个工具类
 */
public class ActivityStackUtil {
    /**
     * Index 0 holds the oldest entry and the last index is the top.
     */
    private static Stack<Activity> activityStack;

    static {
        activityStack = new Stack<Activity>();
    }

    /**
     * 将Activity加入堆栈
     */
    public static void add(Activity act) {
        activityStack.push(act);
    }

    /**
     * FragmentActivity is an Activity, so this overload pushes onto the same stack as
     * add(Activity).
     */
    public static void add(FragmentActivity act) {
        activityStack.push(act);
    }

    private static void finish(Activity act) {
        // Skips null entries and activities that are already finishing, so finish is not requested
        // twice.
        if (act != null && !act.isFinishing()) {
            act.finish();
        }
    }

    /**
     * 将栈顶Activity移除并finish
     */
    public static void removeTop() {
        if (!activityStack.isEmpty()) {
            // An empty stack is a no-op. Otherwise the top entry leaves the stack even when finish
            // is skipped.
            Activity activity = activityStack.pop();
            finish(activity);
        }
    }

    /**
     * 将指定Activity移除出堆栈并finish
     */
    public static void remove(Activity act) {
        if (act != null) {
            // Stack.remove drops only the first matching occurrence. finish is called directly,
            // without the isFinishing check, even when act was never on the stack.
            activityStack.remove(act);
            act.finish();
        }
    }

    /**
     * 移除并finish所有Activity
     */
    public static void clearAll() {
        // Pops from the top down, so the newest activity is finished first.
        while (!activityStack.isEmpty()) {
            finish(activityStack.pop());
        }
    }

    /**
     * 从栈顶向下查找指定类型的Activity，返回其在栈中的位置，找不到返回-1
     */
    private static int findPosition(Class<? extends Activity> activityClazz) {
        // Scans an array copy whose index i matches stack index i, so the returned position can be
        // used with get.
        Object[] array = activityStack.subList(0, activityStack.size()).toArray();
        int len = array.length;
        if (activityClazz != null) {
            for (int i = len - 1; i >= 0; i--) {
                Object obj = array[i];
                // Requires an exact class match, so a subclass of activityClazz is not found. A
                // null class skips the scan and yields -1.
                if (activityClazz == obj.getClass()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Finishes every activity whose runtime class is exactly activityClazz, not just the topmost
     * one. A null class does nothing.
     */
    public static void removeAllActivityByClass(Class<? extends Activity> activityClazz) {
        Object[] array = activityStack.subList(0, activityStack.size()).toArray();
        int len = array.length;
        List<Activity> activityList = new ArrayList<Activity>();
        if (activityClazz != null) {
            for (int i = len - 1; i >= 0; i--) {
                Object obj = array[i];
                if (activityClazz == obj.getClass()) {
                    // Matches are collected first and removed afterwards, so removals cannot shift
                    // indexes during the scan.
                    activityList.add(activityStack.get(i));
                }
            }
        }
        if (activityList.size() > 0) {
            for (Activity activity : activityList) {
                // Entries are removed newest first, and finish is called without the isFinishing
                // check.
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 栈中查找指定类型的Activity，并将处于该Activity之上的所有Activity移除并finish，然后返回栈顶Activity；
     * 找不到时清空整个栈
     */
    public static Activity clearActivityTop(Class<? extends Activity> activityClazz) {
        int position = findPosition(activityClazz);
        if (position == -1) {
            clearAll();
        } else {
            // Example: for stack [A, B, C, D] with B at position 1, size is 4, so the loop runs
            // for i = 3 and 2. It pops D, then C, and B is returned as the new top.
            int end = activityStack.size();
            for (int i = end - 1; i > position; i--) {
                Activity activity = activityStack.pop();
                finish(activity);
            }
        }
        // Returns null when the stack ends up empty, which is always so after the not-found
        // branch.
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    /**
     * 栈中查找指定类型的Activity，若存在于栈中则直接返回该指定类型的Activity
     */
    public static Activity find(Class<? extends Activity> activityClazz) {
        int position = findPosition(activityClazz);
        return position != -1 ? activityStack.get(position) : null;
    }

    /**
     * 获取栈顶Activity
     */
    public static Activity getTop() {
        // Stack.peek throws EmptyStackException on an empty stack, so at least one activity must
        // have been added.
        return activityStack.peek();
    }
}
