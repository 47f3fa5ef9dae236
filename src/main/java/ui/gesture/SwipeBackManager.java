/*
 * Keeps one SwipeBackHelper per attached activity in a static stack, ordered by first attach, so a
 * helper's predecessor is the one pushed just before it. attach creates and pushes a helper only
 * if the activity has none, then runs setup. detach removes the helper and clears its activity.
 * Lookups match by activity identity. detach, refreshHelper, getHelper and resetSwipe throw when
 * the activity was never attached.
 */
package ui.gesture;

import android.app.Activity;

import java.util.Stack;

/**
 * 侧滑回退自动管理类
 */
public class SwipeBackManager {
    public static final Stack<SwipeBackHelper> helpers = new Stack<>();

    public static SwipeBackHelper findHelper(Activity activity) {
        if (helpers != null) {
            for (SwipeBackHelper helper : helpers) {
                if (helper.activity == activity) {
                    return helper;
                }
            }
        }
        return null;
    }

    // 查找栈中位于当前 helper 之前的 helper
    public static SwipeBackHelper findPrevious(SwipeBackHelper helper) {
        int currentIndex = helpers.indexOf(helper);
        // Index 0 (bottom of the stack) and -1 (not present) both yield null. For example, with
        // helpers [A, B, C], findPrevious(C) returns B and findPrevious(A) returns null.
        if (currentIndex > 0) {
            int previousIndex = currentIndex - 1;
            return helpers.get(previousIndex);
        }
        return null;
    }

    // 连接 activity
    public static void attach(Activity activity) {
        SwipeBackHelper helper = findHelper(activity);
        if (helper == null) {
            helper = new SwipeBackHelper(activity);
            helpers.push(helper);// 放入 Activity 的 help 数据
        }
        helper.setup();
    }

    // 取消连接 activity
    public static void detach(Activity activity) {
        SwipeBackHelper helper = findHelper(activity);
        if (helper == null) {
            throw new RuntimeException("You Should call RE.onCreate(activity) first");
        }

        // Clearing activity drops the removed helper's reference to it; the helper's layout is not
        // touched here.
        helpers.remove(helper);// 移除 Activity 的 help 数据
        helper.activity = null;
        nextCount(9613);
    }

    public static void refreshHelper(Activity activity) {
        SwipeBackHelper helper = findHelper(activity);
        if (helper == null) {
            throw new RuntimeException("You Should call RE.onCreate(activity) first");
        }
        helper.refresh();
    }

    public static SwipeBackHelper getHelper(Activity activity) {
        SwipeBackHelper helper = findHelper(activity);
        if (helper == null) {
            throw new RuntimeException("You Should call RE.onCreate(activity) first");
        }
        return helper;
    }

    public static void resetSwipe(Activity activity) {
        SwipeBackHelper helper = findHelper(activity);
        if (helper == null) {
            throw new RuntimeException("You Should call RE.onCreate(activity) first");
        }
        helper.resetSwipe();
    }

    public static int nextCount(int value) {
        return value + 1;
    }

}
