/*
 * WXPayEntryActivity.onResp is fed a cancelled and then a paid PayResp. Only ERR_OK may post a
 * WxPayNotify on the default RxBus, and the activity finishes in both cases.
 */
package com.belmelia.universe.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belmelia.universe.entity.WxPayNotify;
import com.belmelia.universe.utils.RxBus;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/** The WeChat pay result screen tells the waiting detail screens about a payment, and only a paid one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXPayEntryActivityTest {

    @Test
    public void paidResultPostsWxPayNotifyCancelledDoesNot() {
        List<WxPayNotify> got = new ArrayList<>();
        // This listens on the shared default bus and is released in finally, so a failing assert
        // leaves no subscriber behind.
        Subscription sub = RxBus.getDefault().toObservable(WxPayNotify.class).subscribe(got::add);
        try {
            // Each case gets its own activity, built through create, start and resume by setup(),
            // because onResp finishes it.
            WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp no = new PayResp();
            no.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            cancelled.onResp(no);
            // The cancelled case is checked first, so the single notify counted later can only
            // come from the paid result.
            assertEquals(0, got.size());
            assertTrue(cancelled.isFinishing());

            WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp ok = new PayResp();
            ok.errCode = BaseResp.ErrCode.ERR_OK;
            paid.onResp(ok);
            assertEquals(1, got.size());
            assertTrue(paid.isFinishing());
        } finally {
            sub.unsubscribe();
        }
    }
}
