package com.belmelia.universe.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belmelia.universe.entity.WxPayNotify;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat pay result screen (the SDK delivers the result of a PayReq to
 * {package}.wxapi.WXPayEntryActivity). A successful payment is posted as WxPayNotify through
 * RxBus, where the detail screens that started the top-up refresh the balance; any other result
 * is shown as a toast. The screen closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent() returns the newest result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are acted on, but every response closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only a successful payment is posted, with the tag "WXPayEntryActivity"; cancels
                // and failures post nothing.
                RxBus.getDefault().post(new WxPayNotify(), "WXPayEntryActivity");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                T.showShort(this, "支付已取消");
            } else {
                T.showShort(this, "支付失败");
            }
        }
        // Runs for every response, so the screen never stays open.
        finish();
    }
}
