/*
 * Keeps a process-wide, last-in-first-out record of activities. Callers push activities in, read
 * the most recent one, and finish either a single activity or every activity above the first one
 * of a given class. One lazily created instance and one static stack are shared by all callers.
 */
package com.calrolix.ffb.baseacitylib;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity的栈管理器
 */
public class ActivityStack {
    private static ActivityStack Instance = null;
    /**
     * Stays null until the first pushActivity call. getTopActivity and hasActivity treat null as
     * an empty stack.
     */
    private static Stack activityStack;

    private ActivityStack() {
    }

    /**
     * 获取Activity堆栈管理器实例
     * @return
     */
    public static ActivityStack getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (Instance == null) {
            Instance = new ActivityStack();
        }
        return Instance;
    }

    /**
     * 结束指定的Activity
     * @param activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            activityStack.remove(activity);
            System.gc();
        }
    }

    //结束cls的Activity以上的Activity
    public void finishActivitiesAbove(Class<?> cls) {
        Activity activity = null;
        // Each pass finishes the top activity through finishActivity, which also removes it, so
        // the next pass sees a new top. The loop stops when the stack is empty or when the top's
        // class equals cls exactly; a subclass of cls does not match.
        for (; ; ) {
            activity = getTopActivity();
            if (activity == null)
                break;
            if (activity.getClass().equals(cls))
                break;
            else
                finishActivity(activity);
        }
    }

    //判断栈内是否存在该Activtiy了
    public boolean hasActivity(String clazzName) {
        if (activityStack == null)
            return false;
        boolean hasActivity = false;
        for (Object activityItem : activityStack) {
            // The check compares fully qualified class names, so clazzName must be a name such as
            // "com.x.MainActivity", not a simple name.
            if (activityItem.getClass().getName().equals(clazzName)) {
                hasActivity = true;
                break;
            }
        }
        return hasActivity;
    }

    /**
     * 结束栈顶的Activity
     */
    public void finishTopActivity() {
        // This only calls finish; the activity's entry stays in the stack.
        Activity activity = getTopActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 把指定Activity加入到堆栈管理器
     * @param activity Activity引用
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null)
            activityStack = new Stack();
        // The activity is appended at the end, so lastElement in getTopActivity returns the most
        // recently pushed activity.
        activityStack.add(activity);
    }

    /**
     * 获取堆栈顶的Activity信息
     * @return 栈顶的Activity，栈为空时返回null
     */
    public Activity getTopActivity() {
        Activity activity = null;
        if (activityStack != null && activityStack.size() != 0) {
            activity = (Activity) activityStack.lastElement();
        }
        return activity;
    }
}
