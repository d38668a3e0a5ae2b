/*
 * Shows a bottom share sheet as a popup that saves one bitmap to external storage and shares it as
 * an image through ShareSDK to one of five platforms. The constructor inflates the layout, binds
 * its views through the generated binding class, initialises the Mob SDK and then wires every
 * button in init. Each share button writes the bitmap to a new PNG, passes its path to
 * shareToPlatform and closes the popup at once. The result arrives later through the
 * PlatformActionListener callbacks, which post a toast on the activity's UI thread. Only the
 * cancel button calls the exit listener.
 */
package com.belmelia.universe.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.utils.T;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ShareSignIn extends PopupWindow implements PlatformActionListener {
    /**
     * These view fields are filled by ShareSignIn_ViewBinding when ButterKnife.bind runs in the
     * constructor, so they are null before that call and after unbind.
     */
    @BindView(R.id.popup_window_layout)
    LinearLayout popupWindowLayout;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.popup_share_wechat)
    LinearLayout shareWechatTv;
    @BindView(R.id.popup_share_timeline)
    LinearLayout sharePyqTv;
    @BindView(R.id.popup_share_qq)
    LinearLayout shareQqTv;
    @BindView(R.id.popup_share_qqzone)
    LinearLayout shareQqzoneTv;
    @BindView(R.id.popup_share_weibo)
    LinearLayout shareWeiboTv;
    private static final String TAG = "ShareSignIn";
    /**
     * Holds the inflated content view, not a PopupWindow; init installs it as this popup's content
     * and the touch listener is attached to it.
     */
    private View popupWindow;
    /**
     * The activity is kept because toasts and runOnUiThread in the share callbacks need it.
     */
    private Activity context;


    /**
     * Called only when the cancel button is pressed, after the popup is dismissed; tapping above
     * the panel dismisses without calling it.
     */
    public interface OnActivityExitListener {
        void onBack();
    }

    private ShareSignIn.OnActivityExitListener mOnActivityExitListener;

    /**
     * mIsSignIn must not be null, because the if below unboxes it and a null Boolean throws
     * NullPointerException; bitmap is kept by the click listeners and written to disk on each
     * share tap.
     */
    public ShareSignIn(Activity context, Boolean mIsSignIn, Bitmap bitmap, OnActivityExitListener mOnActivityExitListener) {
        super(context);
        this.context = context;
        this.mOnActivityExitListener = mOnActivityExitListener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupWindow = inflater.inflate(R.layout.popup_share, null);
        // Binding must come before the cancel label is changed and before init, since both use the
        // bound fields.
        ButterKnife.bind(this, popupWindow);
        // The SDK is initialised here, before any button can be tapped, so shareToPlatform can
        // look up platforms.
        MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");

        // In sign-in mode the cancel button gets the clear_false text; its click behaviour stays
        // the same.
        if (mIsSignIn) {
            cancel.setText(R.string.clear_false);
        }
        init(bitmap);
    }

    private void init(final Bitmap bitmap) {
        this.setContentView(popupWindow);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus off, the popup does not take key input from the activity behind it.
        this.setFocusable(false);
        this.setAnimationStyle(R.style.popupAnimation_1);

        // The content fills the window width, so a touch above the top edge of the inner panel
        // counts as outside; for example with the panel top at 600 px, lifting a finger at y = 300
        // dismisses, while y = 700 does not. Returning true consumes every touch on the content
        // view.
        popupWindow.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = popupWindowLayout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // Every share button follows the same steps with a different platform name; each tap
        // writes a fresh file, so repeated taps leave several PNGs behind.
        sharePyqTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = saveBitmap(bitmap);
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setShareType(Platform.SHARE_IMAGE);
                shareParams.setImagePath(path);
                shareToPlatform(WechatMoments.NAME, shareParams);
                dismiss();
            }
        });
        shareWechatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = saveBitmap(bitmap);
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setShareType(Platform.SHARE_IMAGE);
                shareParams.setImagePath(path);
                shareToPlatform(Wechat.NAME, shareParams);
                dismiss();
            }
        });

        shareQqTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = saveBitmap(bitmap);
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setShareType(Platform.SHARE_IMAGE);
                shareParams.setImagePath(path);
                shareToPlatform(QQ.NAME, shareParams);
                dismiss();
            }
        });

        shareQqzoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = saveBitmap(bitmap);
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setShareType(Platform.SHARE_IMAGE);
                shareParams.setImagePath(path);
                shareToPlatform(QZone.NAME, shareParams);
                dismiss();
            }
        });

        shareWeiboTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = saveBitmap(bitmap);
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setShareType(Platform.SHARE_IMAGE);
                shareParams.setImagePath(path);
                shareToPlatform(SinaWeibo.NAME, shareParams);
                dismiss();
            }
        });

        // Dismisses first and then notifies the listener, which may be null if none was given.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnActivityExitListener != null) {
                    mOnActivityExitListener.onBack();
                }
            }
        });
        // 响应键盘
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * The result is posted to the activity's UI thread so the toast is shown from the main thread,
     * whatever thread delivers the callback.
     */
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        context.runOnUiThread(new Runnable() {
            public void run() {
                T.showLong(context, R.string.share_success_thanks);
            }
        });
    }

    /**
     * The throwable is logged inside the posted runnable, after the failure toast.
     */
    public void onError(Platform platform, int i, final Throwable throwable) {
        context.runOnUiThread(new Runnable() {
            public void run() {
                T.showLong(context, R.string.share_fail_try_again);
                Logger.e("ssss~~~~~~ " + throwable);
            }
        });
    }

    public void onCancel(Platform platform, int i) {
        context.runOnUiThread(new Runnable() {
            public void run() {
                T.showLong(context, R.string.cancel_share);
            }
        });
    }

    /**
     * The listener is set on every call, so this popup's callbacks receive the result for
     * whichever platform was chosen.
     */
    private void shareToPlatform(String platformName, Platform.ShareParams shareParams) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(this);
        platform.share(shareParams);
    }

    /**
     * Replaces the listener passed to the constructor; passing null stops the cancel button from
     * notifying anyone.
     */
    public void setOnActivityExitListener(OnActivityExitListener listener) {
        mOnActivityExitListener = listener;
    }

    /*
    保存图片到本地
     */
    public String saveBitmap(Bitmap bm) {
        // Stays null unless the file is created and compressed, so any exception before the path
        // is read makes this method return null.
        String filePath = null;
        try {
            // Files go into a wwsqImage folder under the external storage root, which is created
            // with its parents if absent.
            String sdcardPath = Environment.getExternalStorageDirectory() + "/" + "wwsqImage/";
            File sp = new File(sdcardPath);
            if (!sp.exists()) {
                sp.mkdirs();
            }
            // Naming by current milliseconds gives each tap a distinct file, for example
            // 12345.png.
            File f = new File(sdcardPath, System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The path is taken before flushing and closing, so a failure in flush or close still
            // returns this path.
            filePath = f.getAbsolutePath();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

}
