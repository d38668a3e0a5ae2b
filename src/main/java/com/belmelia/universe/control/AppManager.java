/*
 * Tracks the app's open activities in a static stack and builds navigation helpers on top of it.
 * Activities are pushed with addActivity and dropped with removeActivity or finishActivity.
 * getLastActivity returns the most recently pushed one, which startTaskPerfect and the reLogin
 * overloads use as their context. reLogin clears stored login values, resets the database manager,
 * opens LoginActivity and finishes every other tracked activity, while appExit finishes all of
 * them and ends the process.
 */
package com.belmelia.universe.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.orhanobut.logger.Logger;
import com.belmelia.universe.activity.login.LoginActivity;
import com.belmelia.universe.activity.notice.NoticeTaskActivity;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.database.gen.SQPostDao;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.SPPrivateUtils;

import java.util.Stack;

/**
 * The singleton is built with new rather than launched, and its shared state lives in static
 * fields.
 */
public class AppManager extends Activity {

    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private static String TAG = "AppManager";

    // 获取单例
    public static AppManager getInstance() {
        // The instance is created lazily on first call; the stack is created here too, so the
        // other members can use it once getInstance has run.
        if (instance == null) {
            instance = new AppManager();
        }
        // 添加集合
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        return instance;
    }

    /**
     * Activity堆栈 添加Activity到Activity容器中
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {// 添加集合
            activityStack = new Stack<>();
        }
        // 直接添加到堆栈
        activityStack.add(activity);
        Log.d(TAG, "size = " + activityStack.size());
    }

    /**
     * Activity堆栈 获取Activity堆栈中最后一个压入的Activity
     *
     * @return Activity
     */
    public Activity getLastActivity() {
        // Reads the top of the stack without removing it; on an empty stack, index -1 makes this
        // throw ArrayIndexOutOfBoundsException.
        return activityStack.get(activityStack.size() - 1);
    }

    /**
     * 得到当前activity 队列的大小
     * @return
     */
    public int getStackSize(){
        return activityStack.size();
    }

    /**
     * 结束Activity
     *
     * @param activity 在Activity堆栈中，这个activity会被finish掉
     */
    public void finishActivity(Activity activity) {
        // Only an activity that is not yet finishing is removed from the stack and finished, so a
        // second call for the same activity does nothing.
        if (null != activity) {
            if (!activity.isFinishing()) {
                if (null != activityStack) {
                    activityStack.remove(activity);
                    if (!activity.isFinishing()) {
                        ActivityCompat.finishAfterTransition(activity);
                    }
                    Logger.e("size = " + activityStack.size());
                }
            }
        }
    }

    /**
     * 移除Activity
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (null != activity) {
            if (null != activityStack) {
                activityStack.remove(activity);
                Log.d(TAG, "size = " + activityStack.size());
            }
        }
    }

    /**
     * 结束Activity
     *
     * @param clazz 在Activity堆栈中，指定的类型的activity会被finish掉
     */
    public void finishActivity(Class<?> clazz) {
        // Matching uses exact class equality, so subclasses do not match; iteration runs from the
        // oldest pushed entry upward.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(clazz)) {
                finishActivity(activity);
                // Stops after the first match, which also keeps the loop from continuing over the
                // stack after finishActivity has removed an element from it.
                break;
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // Each live activity is finished in stack order, oldest first; the stack is emptied only
        // after the loop, so it is not altered during iteration.
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 判断指定类型的Activity是否在堆栈中
     */
    public boolean isActivityExist(Class<?> clazz) {
        // Scans the whole stack even after a match; the result is true if any entry has exactly
        // this class.
        boolean isExist = false;
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(clazz)) {
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * 获取指定的Activity
     *
     * @param clazz
     * @return 如果没找到则返回null
     */
    public static Activity getActivity(Class<?> clazz) {
        // Static and null-tolerant, it returns the oldest matching instance, so it can be called
        // before getInstance has created the stack.
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                if (activity.getClass().equals(clazz)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * 退出应用程序
     */
    public void appExit() {
        try {
            finishAllActivity();
            // Ends the process with status 0 once every tracked activity has been asked to finish.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SQPost worshipPost;

    public void startTaskPerfect(SQPostPractice postPractice) {
        if (!TextUtils.isEmpty(postPractice.getTitle())) {
            // Marks the practice title as done by storing true under the title itself as a key,
            // then opens NoticeTaskActivity with the practice under the extra "SQPostPractice";
            // nothing happens for an empty title.
            SPPrivateUtils.put(getLastActivity(), postPractice.getTitle(), true);
            //跳转到达成页面
            Intent intent = new Intent(getLastActivity(), NoticeTaskActivity.class);
            Bundle extras = new Bundle();
            extras.putParcelable("SQPostPractice", postPractice);
            intent.putExtras(extras);
            getLastActivity().startActivity(intent);
        }
    }

    private SQPostDao sqPostDao;

    public void reLogin() {
        reLogin(getLastActivity(), "");
    }

    public void reLogin(String outLoginInfo) {
        reLogin(getLastActivity(), outLoginInfo);
    }

    public void reLogin(int resId) {
        try {
            reLogin(getLastActivity(), getLastActivity().getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is only added as the "outLoginInfo" extra when it is non-empty, so the
     * no-argument overload sends none.
     */
    public void reLogin(Activity activity, String outLoginInfo) {
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        if (!TextUtils.isEmpty(outLoginInfo))
            loginIntent.putExtra("outLoginInfo", outLoginInfo);
        // Removes the stored token, login type and shared data before opening the login screen, so
        // the next screen starts without the old session values.
        SPPrivateUtils.remove(activity, "accessToken");
        SPPrivateUtils.remove(activity, "login_type");
        SPPrivateUtils.remove(activity, "share_data_universe");
        GreenDaoManager.removeInstance();
        activity.startActivity(loginIntent);
        // LoginActivity entries are kept and already-finishing ones skipped; the stack itself is
        // not cleared here.
        for (Activity item : activityStack) {
            if (item.getClass() != LoginActivity.class && !item.isFinishing()) {
                item.finish();
            }
        }
    }


}
