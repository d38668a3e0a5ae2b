/*
 * Binds the share popup's seven view fields by resource ID and clears them again on unbind. Each
 * lookup fails with an exception if the view is missing from the layout or has the wrong type, so
 * the layout must contain every listed ID.
 */
package com.belmelia.universe.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class ShareSignIn_ViewBinding implements Unbinder {
    private ShareSignIn target;

    public ShareSignIn_ViewBinding(ShareSignIn target, View source) {
        this.target = target;
        target.popupWindowLayout = Utils.findRequiredViewAsType(source, R.id.popup_window_layout, "field 'popupWindowLayout'", LinearLayout.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
        target.shareWechatTv = Utils.findRequiredViewAsType(source, R.id.popup_share_wechat, "field 'shareWechatTv'", LinearLayout.class);
        target.sharePyqTv = Utils.findRequiredViewAsType(source, R.id.popup_share_timeline, "field 'sharePyqTv'", LinearLayout.class);
        target.shareQqTv = Utils.findRequiredViewAsType(source, R.id.popup_share_qq, "field 'shareQqTv'", LinearLayout.class);
        target.shareQqzoneTv = Utils.findRequiredViewAsType(source, R.id.popup_share_qqzone, "field 'shareQqzoneTv'", LinearLayout.class);
        target.shareWeiboTv = Utils.findRequiredViewAsType(source, R.id.popup_share_weibo, "field 'shareWeiboTv'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ShareSignIn target = this.target;
        // Unbinding twice throws, since the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.popupWindowLayout = null;
        target.cancel = null;
        target.shareWechatTv = null;
        target.sharePyqTv = null;
        target.shareQqTv = null;
        target.shareQqzoneTv = null;
        target.shareWeiboTv = null;
    }
}
