/*
 * Keeps one process-wide stack of activities, so any code can reach the newest one or close
 * activities by instance, by exact class, or all at once. The stack is a static field that every
 * AppManager instance shares. Activities must be pushed with addActivity to be found later. Each
 * finish path both calls Activity.finish and drops the activity from the stack.
 */
package com.lanlavia.smartpaw.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity管理工具类
 */
public final class AppManager {
    private static final Stack<Activity> ACTIVITYSTACK = new Stack<Activity>();

    private static AppManager instance;

    private AppManager() {

    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        ACTIVITYSTACK.add(activity);
    }

    public Activity currentActivity() {
        Activity activity = null;
        // Stack.lastElement throws NoSuchElementException when the stack is empty, so this needs
        // at least one added activity.
        activity = ACTIVITYSTACK.lastElement();
        return activity;
    }

    public void finishActivity() {
        Activity activity = null;
        activity = ACTIVITYSTACK.lastElement();
        finishActivity(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removes only the first equal entry, so an activity added twice stays on the stack
            // once.
            ACTIVITYSTACK.remove(activity);
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        // 遍历副本，避免在遍历时从栈中移除元素
        for (Activity activity : new ArrayList<Activity>(ACTIVITYSTACK)) {
            // Exact class match, so subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        // Size is read once and nothing is removed inside the loop; the single clear afterwards
        // empties the stack.
        for (int i = 0, size = ACTIVITYSTACK.size(); i < size; i++) {
            if (null != ACTIVITYSTACK.get(i)) {
                ACTIVITYSTACK.get(i).finish();
            }
        }
        ACTIVITYSTACK.clear();
    }

}
