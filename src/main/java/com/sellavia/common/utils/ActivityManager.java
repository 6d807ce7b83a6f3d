/*
 * Keeps one shared list of activities that each activity must add itself to and remove itself
 * from. The list is used to check whether a class is running and to finish activities by simple
 * class name.
 */
package com.sellavia.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Live activities, in start order. Tags are the activities' simple class names.
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public boolean isActivityRunning(Class<?> cls) {
        for (Activity activity : activities) {
            // An instance that is already finishing counts as not running.
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    //关闭指定的界面
    public void finsihActivity(String tag) {
        // Iterates over a copy, so a finish() that leads to remove() during the loop cannot break
        // the iteration. Every activity whose simple name matches is finished, not only the first.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getSimpleName().equals(tag)) {
                activity.finish();
            }
        }
    }

    //关闭其他界面
    public void finsihOtherActivity(String tag) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().getSimpleName().equals(tag)) {
                activity.finish();
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
