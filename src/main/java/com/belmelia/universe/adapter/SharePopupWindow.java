/*
 * Builds a full-screen popup from popup_share whose buttons each share one web page through
 * ShareSDK and then close the popup. Every constructor ends in the six-argument one, which stores
 * the page data, initialises MobSDK and wires the cancel button, the outside-tap handler and five
 * platform buttons. share() builds web-page parameters from the stored fields and registers this
 * popup as the platform's listener. The onComplete, onError and onCancel results are then shown as
 * toasts on the activity's UI thread.
 */
package com.belmelia.universe.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belmelia.universe.R;
import com.belmelia.universe.utils.T;
import com.mob.MobSDK;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * The share sheet for a web page (a rank, a group, a course chapter...): WeChat, Moments, QQ,
 * QZone or Weibo through ShareSDK, with the page's url, title, text and image. The same layout
 * as ShareSignIn's (popup_share); a tap above the sheet closes it.
 */
public class SharePopupWindow extends PopupWindow implements PlatformActionListener {
    private final Activity context;
    private final String url;
    private final String title;
    private final String desc;
    private final String img;
    private final boolean isVip;
    private final View popupWindow;

    public SharePopupWindow(Activity context, String url, String title) {
        // The shorter constructors pass null for the missing description and image and false for
        // isVip.
        this(context, url, title, null, null, false);
    }

    public SharePopupWindow(Activity context, String url, String title, String desc) {
        this(context, url, title, desc, null, false);
    }

    public SharePopupWindow(Activity context, String url, String title, String desc, String img) {
        this(context, url, title, desc, img, false);
    }

    /** isVip: a members' chapter; its link (chosen by the caller) is shared the same way. */
    public SharePopupWindow(Activity context, String url, String title, String desc, String img, boolean isVip) {
        super(context);
        this.context = context;
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.img = img;
        this.isVip = isVip;
        popupWindow = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        // The SDK is initialised here, before any platform is fetched in share().
        MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        setContentView(popupWindow);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full screen, so the touch listener on the root also sees taps on the area above the
        // sheet.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        setAnimationStyle(R.style.popupAnimation_1);
        final View layout = popupWindow.findViewById(R.id.popup_window_layout);
        popupWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The popup closes only when the finger lifts above the top of the sheet layout.
                // Returning true consumes every touch, so nothing under the popup reacts.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < layout.getTop()) {
                    dismiss();
                }
                return true;
            }
        });
        popupWindow.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bind(R.id.popup_share_wechat, Wechat.NAME);
        bind(R.id.popup_share_timeline, WechatMoments.NAME);
        bind(R.id.popup_share_qq, QQ.NAME);
        bind(R.id.popup_share_qqzone, QZone.NAME);
        bind(R.id.popup_share_weibo, SinaWeibo.NAME);
    }

    private void bind(int id, final String platformName) {
        popupWindow.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes right away; the share result comes later through this class's
                // listener methods.
                share(platformName);
                dismiss();
            }
        });
    }

    private void share(String platformName) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        // Falls back to the title when there is no description, e.g. desc null and title "Rank"
        // gives the text "Rank".
        String text = TextUtils.isEmpty(desc) ? title : desc;
        // Weibo has no link card: the link goes into the text
        sp.setText(SinaWeibo.NAME.equals(platformName) ? text + " " + url : text);
        // Without an image URL the share goes out with no image set.
        if (!TextUtils.isEmpty(img)) {
            sp.setImageUrl(img);
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        // This popup receives the result, which is why it implements PlatformActionListener.
        platform.setPlatformActionListener(this);
        platform.share(sp);
    }

    /**
     * Only exposed to callers; sharing itself does not read it.
     */
    public boolean isVip() {
        return isVip;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        toast(R.string.share_success_thanks);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        toast(R.string.share_fail_try_again);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        toast(R.string.cancel_share);
    }

    private void toast(final int res) {
        // runOnUiThread shows the toast on the UI thread, whichever thread the share result
        // arrives on.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                T.showLong(context, res);
            }
        });
    }
}
