/*
 * Base for the app's activities: it turns on edge swipe-to-go-back through BGASwipeBackHelper,
 * applies an immersive status bar, and can add, show or hide a shared quick-controls fragment in a
 * bottom container. Back presses and completed swipes both close the page through the helper.
 * Every touch is first checked against the focused EditText so the soft keyboard closes when the
 * user taps elsewhere. getResources resets the configuration to defaults on each call.
 */
package com.belmelia.universe;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.gyf.immersionbar.ImmersionBar;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.exoplayer.QuickControlsFragment;
import com.belmelia.universe.exoplayer.UniversePlayProgressListener;

public class BaseActivity extends AppCompatActivity implements BGASwipeBackHelper.Delegate {
    /**
     * Cached AppManager, filled lazily by getAppManager and cleared by exit.
     */
    private AppManager appManager;

    public void registerProgressListener(UniversePlayProgressListener progressListener) {
        // Listeners go into the application's shared lock-guarded list rather than into this
        // activity.
        BaseApplication.getInstance().registerProgressListener(progressListener);
    }

    public void unRegisterProgressListener(UniversePlayProgressListener progressListener) {

    }

    /**
     * Quick-controls fragment in R.id.bottom_container; null until showQuickControl adds it or
     * finds one already in the container.
     */
    private QuickControlsFragment fragment;
protected BGASwipeBackHelper mSwipeBackHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 创建SwipeBackHelper
        // 打开程序后，默认开启向右滑动关闭页面

        initSwipeBackFinish();
        // The swipe helper is built just above, before the framework onCreate, so it is set for
        // everything that runs afterwards, including onBackPressed.
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.colorPrimaryDark).autoDarkModeEnable(true).init();
    }

    protected void showQuickControl(boolean isShow) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Picks up a quick-controls fragment the fragment manager already holds, such as one
        // restored after recreation, so a second copy is not added.
        if (fragment == null && getSupportFragmentManager().findFragmentById(R.id.bottom_container) instanceof QuickControlsFragment) {
            fragment = (QuickControlsFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_container);
        }
        if (isShow) {
            if (fragment == null) {
                fragment = QuickControlsFragment.newInstance();
                // commitAllowingStateLoss lets this run after onSaveInstanceState without
                // throwing; the layout must contain R.id.bottom_container for add to work.
                transaction.add(R.id.bottom_container, fragment).commitAllowingStateLoss();
            } else {
                transaction.show(fragment).commitAllowingStateLoss();
            }
        } else {
            // With no fragment there is nothing to hide and the transaction is left uncommitted.
            if (fragment != null) {
                transaction.hide(fragment).commitAllowingStateLoss();
            }
        }
    }

    private void initSwipeBackFinish() {
        mSwipeBackHelper = new BGASwipeBackHelper(this, this);

        // 设置滑动返回是否可用
        mSwipeBackHelper.setSwipeBackEnable(true);
        // 设置是否仅仅跟踪左侧边缘的滑动返回
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true);
        // 设置是否是微信滑动返回样式
        mSwipeBackHelper.setIsWeChatStyle(true);
        // 设置阴影资源 id
        mSwipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow);
        // 设置是否显示滑动返回的阴影效果
        mSwipeBackHelper.setIsNeedShowShadow(true);
        // 设置阴影区域的透明是否根据滑动的距离渐变
        mSwipeBackHelper.setIsShadowAlphaGradient(true);
        // 设置触发释放后自动滑动返回的阈值
        mSwipeBackHelper.setSwipeBackThreshold(0.3f);
        // 设置底部导航条是否悬浮在内容上
        mSwipeBackHelper.setIsNavigationBarOverlap(false);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return true;
    }

    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {

    }

    @Override
    public void onSwipeBackLayoutCancel() {

    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        // Called when a swipe completes; closing the page is handed to the helper.
        mSwipeBackHelper.swipeBackward();
    }

    @Override
    public void onBackPressed() {
        // 正在滑动返回的时候取消返回按钮事件
        if (mSwipeBackHelper.isSliding()) {
            return;
        }
        // Ordinary back presses also go through the helper instead of super.onBackPressed.
        mSwipeBackHelper.backward();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // A fresh default Configuration replaces the current one on every call, so settings such
        // as a non-default system font scale are not applied to this activity's resources.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public AppManager getAppManager() {
        if (appManager == null) {
            appManager = AppManager.getInstance();
        }
        return appManager;
    }

    /**
     * 结束Activity
     */
    public void exit(Activity activity) {
        // A cached manager is used once and then dropped; otherwise getAppManager fetches and
        // caches the singleton. Both paths finish the given activity.
        if (appManager != null) {
            appManager.finishActivity(activity);
            appManager = null;
        } else {
            getAppManager().finishActivity(activity);
        }
    }

    public int getStatusAndTitleBarHeight(View mTopView) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; if it is absent resourceId is 0 and
        // only the view's bottom is returned.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        // getBottom is relative to the view's parent and is 0 before layout. Example: a 72 px
        // status bar plus a top view ending at 168 px gives 240.
        result += mTopView.getBottom();
        return result;
    }

    /**
     * On a recreate the manager restores the pages that were in the container, which the
     * activity's fields do not reference; they are removed so the activity adds a single fresh set.
     */
    protected void removeRestoredPages(Bundle savedInstanceState, int containerId) {
        if (savedInstanceState == null)
            return;
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == containerId)
                restored.remove(fragment);
        }
        // commitNow removes the old pages synchronously, before the caller adds its new ones.
        restored.commitNow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        if (isShouldHideInput(v, event)) {
            hideSoftInput(this, v);
        }
        // The event is always dispatched further, whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(event);
    }

    // 隐藏软键盘
    public void hideSoftInput(Context context, View view) {
        InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager == null) return;
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // 触摸点不在输入框范围内时返回true
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int leftTop[] = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            // Strict comparisons treat a touch exactly on the edge as outside. Example: an
            // EditText at (40, 300) sized 200x60 keeps the keyboard for a touch at (100, 330) but
            // hides it for (100, 400).
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
