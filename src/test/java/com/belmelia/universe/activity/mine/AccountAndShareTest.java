/*
 * Covers the mine area's account screens and share cards under Robolectric, against a stub backend
 * with one user signed in by setUp. Account changes are checked both on that user's record in the
 * backend store and on Global's local signed-in user. Share cards are checked through the popup
 * windows they open and ShareSDK's recorded shares. Where a card shows its share only after a
 * delay, the main looper is idled first.
 */
package com.belmelia.universe.activity.mine;

import static com.belmelia.universe.MineTestSupport.call;
import static com.belmelia.universe.MineTestSupport.other;
import static com.belmelia.universe.MineTestSupport.settle;
import static com.belmelia.universe.MineTestSupport.signIn;
import static com.belmelia.universe.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.PracticeTestSupport;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import stubs.backend.AccountApi;
import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

/** The account screens and the share cards of the mine area. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndShareTest {
    private Backend backend;
    /**
     * The store's own record for the signed-in user, so password, phone and info changes made by
     * the backend can be read directly.
     */
    private Store.User me;

    @Before
    public void setUp() {
        backend = Backend.start();
        me = signIn(backend, "13900000011", "慧远", "0");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void changesThePasswordWithTheOldOne() throws Exception {
        ChangePswActivity a = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.change_old_psw_edit)).setText("pw13900000011");
        ((EditText) a.findViewById(R.id.change_psw_edit)).setText("newpass1");
        ((EditText) a.findViewById(R.id.change_psw_confirm_edit)).setText("newpass1");
        a.findViewById(R.id.change_true_btn).performClick();
        waitFor("the new password stored", () -> "newpass1".equals(me.password));
    }

    @Test
    public void changesThePhoneWithAnSmsCodeButNotToARegisteredOne() throws Exception {
        // A second user with this number makes it a registered one that the change must refuse.
        other(backend, "13900000012", "明心");
        ChangePhoneActivity a = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.change_phone_mobile_edit);
        phone.setText("13900000012");
        a.findViewById(R.id.change_phone_verification_code_btn).performClick();
        waitFor("the registered-number notice", () -> ShadowDialog.getLatestDialog() != null);
        // Refusing the registered number also means no SMS code was sent to it.
        assertNull(AccountApi.sentCode(backend, "13900000012"));

        Thread.sleep(600); // the screen ignores taps closer than 500 ms
        phone.setText("13900000019");
        a.findViewById(R.id.change_phone_verification_code_btn).performClick();
        waitFor("the SMS code", () -> AccountApi.sentCode(backend, "13900000019") != null);
        ((EditText) a.findViewById(R.id.change_phone_verification_code_edit)).setText(AccountApi.sentCode(backend, "13900000019"));
        // a wrong password is refused: once the reply is in, the signed-in user keeps the old phone
        ((EditText) a.findViewById(R.id.change_phone_psw_edit)).setText("wrongpass");
        Thread.sleep(600);
        a.findViewById(R.id.change_true_btn).performClick();
        // The refusal is read from the progress dialog closing once the reply is in. The local
        // user must still hold the old phone.
        waitFor("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("13900000011", Global.getG().getSQUser().getPhone());

        ((EditText) a.findViewById(R.id.change_phone_psw_edit)).setText("pw13900000011");
        Thread.sleep(600);
        a.findViewById(R.id.change_true_btn).performClick();
        // Both the backend record and Global's local user must hold the new number.
        waitFor("the new phone stored", () -> "13900000019".equals(me.phone)
                && "13900000019".equals(Global.getG().getSQUser().getPhone()));
    }

    @Test
    public void aRefusedPhoneChangeShowsTheServersReason() throws Exception {
        // No code was requested for this number, so the typed code does not match. The backend
        // refuses, and its message text is expected in a toast.
        ChangePhoneActivity a = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.change_phone_mobile_edit)).setText("13900000019");
        ((EditText) a.findViewById(R.id.change_phone_verification_code_edit)).setText("000000");
        ((EditText) a.findViewById(R.id.change_phone_psw_edit)).setText("pw13900000011");
        Thread.sleep(600); // the screen ignores taps closer than 500 ms
        a.findViewById(R.id.change_true_btn).performClick();
        waitFor("the refusal", () -> ShadowToast.showedToast("wrong verification code"));
        assertEquals("13900000011", Global.getG().getSQUser().getPhone());
    }

    @Test
    public void studentCardIsShownAndUpdated() throws Exception {
        // The college card is written into the user's info before the screen opens, with cid left
        // empty.
        Json.put(me.info, "college", Json.obj("fahao", "慧远", "mobile", "13900000011", "sex", 1, "classroom", "一班",
                "number", "F001", "enrolment", "2020-9-1", "cid", ""));
        StudentSettingActivity a = Robolectric.buildActivity(StudentSettingActivity.class).setup().get();
        TextView classroom = a.findViewById(R.id.tv_classroom);
        waitFor("the card", () -> "一班".contentEquals(classroom.getText()));
        classroom.performClick();
        settle();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The classroom row opens an input dialog; the new value goes into its edit text and is
        // confirmed with the positive button.
        d.getInputEditText().setText("二班");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        // complete_setting saves the card. The classroom must change, and number, a field not
        // edited, must still be "F001".
        a.findViewById(R.id.complete_setting).performClick();
        waitFor("the card stored", () -> "二班".equals(me.info.optJSONObject("college").optString("classroom")));
        assertEquals("F001", me.info.optJSONObject("college").optString("number"));
    }

    @Test
    public void allPracticeCardIsSharedThroughTheShareSdk() throws Exception {
        // Earlier records are cleared so that get(0) below is this test's share.
        ShareSDK.clearSharedRecords();
        SignInAllSutraActivity a = Robolectric.buildActivity(SignInAllSutraActivity.class).setup().get();
        TextView name = a.findViewById(R.id.user_name);
        waitFor("the card's data", () -> "慧远".contentEquals(name.getText()));
        assertTrue(((TextView) a.findViewById(R.id.tv_desc)).getText().toString().startsWith("累计"));
        // The share view is checked only after 1100 ms of idle time on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        View share = a.findViewById(R.id.app_hint_zan);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The share menu is a PopupWindow, taken from the application's shadow as the latest one
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popup_share_wechat).performClick();
        settle();
        assertEquals(Wechat.NAME, ShareSDK.getSharedRecords().get(0).platform);
    }

    @Test
    public void platformCardOffersItsShareOnceShown() throws Exception {
        ShareSDK.clearSharedRecords();
        SignInPlatformActivity a = Robolectric.buildActivity(SignInPlatformActivity.class).setup().get();
        TextView date = a.findViewById(R.id.today_date);
        waitFor("the card's date", () -> date.getText().toString().endsWith("当下共修数据"));
        TextView sign = a.findViewById(R.id.tv_sign);
        waitFor("the platform's count of today", () -> "0".contentEquals(sign.getText()));
        // No tap comes before this popup: after idling, the platform card's share popup is already
        // showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popup_share_qq).performClick();
        settle();
        assertEquals(QQ.NAME, ShareSDK.getSharedRecords().get(0).platform);
    }

    @Test
    public void platformCardLeavesOtherKeysThanBackToTheSystem() throws Exception {
        SignInPlatformActivity a = Robolectric.buildActivity(SignInPlatformActivity.class).setup().get();
        settle();
        // the window's own handling (volume, media keys) gets what the screen does not take
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void yearCardShowsTheUserAndTheirPractice() throws Exception {
        String[] titles = {"百字明", "心经"};
        int[] counts = {108, 21};
        for (int i = 0; i < 2; i++) {
            // The first post is looked up with index 1 and the second with index 2, together with
            // their titles.
            long postId = PracticeTestSupport.postId(backend, me, i + 1, titles[i]);
            // post/device/add returns the hpid that manual-add needs to record a count.
            JSONObject hp = (JSONObject) call(backend, me, "/post/device/add", "post_id", postId, "flag", 0);
            call(backend, me, "/separate/device/manual-add", "hpid", hp.getLong("hpid"), "number", counts[i]);
        }
        SignInYearSutraActivity a = Robolectric.buildActivity(SignInYearSutraActivity.class).setup().get();
        TextView name = a.findViewById(R.id.user_name);
        waitFor("the card's data", () -> "慧远".contentEquals(name.getText()));
        // Two practices are summed as 108 + 21 = 129.
        assertEquals("本年度共修 2 项，合计 129", ((TextView) a.findViewById(R.id.tv_desc)).getText().toString());
        RecyclerView list = a.findViewById(R.id.recycler);
        // measure(0, 0) passes unspecified specs, and the 4000-pixel-tall layout leaves room for
        // both rows, so both view holders get bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.chart_date)).getText().toString());
            assertEquals(String.valueOf(counts[i]), ((TextView) row.findViewById(R.id.chart_num)).getText().toString());
        }
    }
}
