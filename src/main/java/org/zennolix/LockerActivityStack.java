/*
 * Keeps a static stack of activities so callers can later finish one by instance or by exact
 * class. Callers push activities, and an activity leaves the stack only through remove, finish or
 * finishByClass.
 */
package org.zennolix;

import android.app.Activity;

import java.util.Stack;

public class LockerActivityStack {
    private static Stack<Activity> activityStack;
    private static LockerActivityStack instance;

    private LockerActivityStack() {
        activityStack = new Stack<>();
    }

    public static LockerActivityStack getInstance() {
        if (instance == null) {
            instance = new LockerActivityStack();
        }
        return instance;
    }

    // 入栈
    public void push(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes the first activity in the stack whose class equals the given one.
     */
    public void finishByClass(Class<?> clz) {
        Activity destActivity = null;
        // Iterates from the oldest pushed activity; equals on the class means subclasses do not
        // match.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(clz)) {
                destActivity = activity;
                break;
            }
        }
        if (destActivity != null)
            finish(destActivity);
    }

    // 从栈中移除
    public void remove(Activity activity) {
        // Only drops the reference; the activity itself keeps running.
        activityStack.remove(activity);
    }

    // 栈中销毁指定的Activity
    public void finish(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }
}
