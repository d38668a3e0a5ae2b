// Stand-in for cn.bingoogolapple swipebacklayout BGASwipeBackHelper (the library is not served):
// a drag to the right (from the left edge when set so) moves the activity's content with the
// finger; let go past the threshold and the delegate's onSwipeBackLayoutExecuted runs (the app
// then calls swipeBackward(), which finishes the activity), else the content slides back and
// onSwipeBackLayoutCancel runs.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

public class BGASwipeBackHelper {

    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }

    private static Application sApplication;

    private final Activity mActivity;
    private final Delegate mDelegate;
    private boolean mSwipeBackEnable = true;
    private boolean mIsOnlyTrackingLeftEdge = true;
    private float mSwipeBackThreshold = 0.3f;
    private boolean mIsSliding = false;
    private float mDownX;
    private float mDownY;
    private boolean mTracking = false;

    /** Called once from the Application; problemViewClassList lists views that scroll sideways. */
    public static void init(Application application, List<Class<? extends View>> problemViewClassList) {
        // Only the application is stored and the class list is ignored. The library uses that list
        // to let those views handle their own horizontal drags instead of starting a swipe.
        sApplication = application;
    }

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        mActivity = activity;
        mDelegate = delegate;
        Window window = activity.getWindow();
        if (window != null) {
            window.setCallback(new SwipeCallback(window.getCallback()));
        }
    }

    public BGASwipeBackHelper setSwipeBackEnable(boolean swipeBackEnable) {
        mSwipeBackEnable = swipeBackEnable;
        return this;
    }

    public BGASwipeBackHelper setIsOnlyTrackingLeftEdge(boolean isOnlyTrackingLeftEdge) {
        mIsOnlyTrackingLeftEdge = isOnlyTrackingLeftEdge;
        return this;
    }

    public BGASwipeBackHelper setIsWeChatStyle(boolean isWeChatStyle) {
        // This setter ignores its argument, as do setShadowResId, setIsNeedShowShadow,
        // setIsShadowAlphaGradient and setIsNavigationBarOverlap. In the library they change how
        // the sliding page and the shadow beside it are drawn.
        return this;
    }

    public BGASwipeBackHelper setShadowResId(int shadowResId) {
        return this;
    }

    public BGASwipeBackHelper setIsNeedShowShadow(boolean isNeedShowShadow) {
        return this;
    }

    public BGASwipeBackHelper setIsShadowAlphaGradient(boolean isShadowAlphaGradient) {
        return this;
    }

    public BGASwipeBackHelper setSwipeBackThreshold(float threshold) {
        if (threshold >= 0.0f && threshold <= 1.0f) {
            mSwipeBackThreshold = threshold;
        }
        return this;
    }

    public BGASwipeBackHelper setIsNavigationBarOverlap(boolean overlap) {
        return this;
    }

    public boolean isSliding() {
        return mIsSliding;
    }

    /** Closes the activity as a completed swipe does. */
    public void swipeBackward() {
        // The activity closes with no transition animation, whereas the library's swipeBackward
        // plays its own slide-out animation.
        mActivity.finish();
        mActivity.overridePendingTransition(0, 0);
    }

    /** Closes the activity (back key). */
    public void backward() {
        mActivity.finish();
    }

    private View content() {
        View decor = mActivity.getWindow().getDecorView();
        return decor instanceof ViewGroup && ((ViewGroup) decor).getChildCount() > 0 ? ((ViewGroup) decor).getChildAt(0) : decor;
    }

    private boolean onTouch(MotionEvent ev) {
        if (!mSwipeBackEnable || !mDelegate.isSupportSwipeBack()) {
            return false;
        }
        View content = content();
        int width = Math.max(1, content.getWidth());
        float edge = 24 * mActivity.getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mTracking = !mIsOnlyTrackingLeftEdge || mDownX <= edge;
                mIsSliding = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (!mTracking) return false;
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                if (!mIsSliding && dx > 8 * mActivity.getResources().getDisplayMetrics().density && Math.abs(dx) > Math.abs(dy)) {
                    mIsSliding = true;
                }
                if (mIsSliding) {
                    float x = Math.max(0, dx);
                    content.setTranslationX(x);
                    mDelegate.onSwipeBackLayoutSlide(x / width);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean wasSliding = mIsSliding;
                mTracking = false;
                mIsSliding = false;
                if (!wasSliding) return false;
                float offset = Math.max(0, ev.getRawX() - mDownX) / width;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset > mSwipeBackThreshold) {
                    content.setTranslationX(width);
                    mDelegate.onSwipeBackLayoutExecuted();
                } else {
                    content.animate().translationX(0).setDuration(150).start();
                    mDelegate.onSwipeBackLayoutCancel();
                }
                return true;
            }
            default:
                return false;
        }
    }

    private class SwipeCallback implements Window.Callback {
        private final Window.Callback base;

        SwipeCallback(Window.Callback base) {
            this.base = base;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (onTouch(event)) {
                return true;
            }
            return base.dispatchTouchEvent(event);
        }

        @Override public boolean dispatchKeyEvent(KeyEvent event) { return base.dispatchKeyEvent(event); }
        @Override public boolean dispatchKeyShortcutEvent(KeyEvent event) { return base.dispatchKeyShortcutEvent(event); }
        @Override public boolean dispatchTrackballEvent(MotionEvent event) { return base.dispatchTrackballEvent(event); }
        @Override public boolean dispatchGenericMotionEvent(MotionEvent event) { return base.dispatchGenericMotionEvent(event); }
        @Override public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) { return base.dispatchPopulateAccessibilityEvent(event); }
        @Override public View onCreatePanelView(int featureId) { return base.onCreatePanelView(featureId); }
        @Override public boolean onCreatePanelMenu(int featureId, Menu menu) { return base.onCreatePanelMenu(featureId, menu); }
        @Override public boolean onPreparePanel(int featureId, View view, Menu menu) { return base.onPreparePanel(featureId, view, menu); }
        @Override public boolean onMenuOpened(int featureId, Menu menu) { return base.onMenuOpened(featureId, menu); }
        @Override public boolean onMenuItemSelected(int featureId, MenuItem item) { return base.onMenuItemSelected(featureId, item); }
        @Override public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) { base.onWindowAttributesChanged(attrs); }
        @Override public void onContentChanged() { base.onContentChanged(); }
        @Override public void onWindowFocusChanged(boolean hasFocus) { base.onWindowFocusChanged(hasFocus); }
        @Override public void onAttachedToWindow() { base.onAttachedToWindow(); }
        @Override public void onDetachedFromWindow() { base.onDetachedFromWindow(); }
        @Override public void onPanelClosed(int featureId, Menu menu) { base.onPanelClosed(featureId, menu); }
        @Override public boolean onSearchRequested() { return base.onSearchRequested(); }
        @Override public boolean onSearchRequested(SearchEvent searchEvent) { return base.onSearchRequested(searchEvent); }
        @Override public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) { return base.onWindowStartingActionMode(callback); }
        @Override public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) { return base.onWindowStartingActionMode(callback, type); }
        @Override public void onActionModeStarted(ActionMode mode) { base.onActionModeStarted(mode); }
        @Override public void onActionModeFinished(ActionMode mode) { base.onActionModeFinished(mode); }
    }
}
