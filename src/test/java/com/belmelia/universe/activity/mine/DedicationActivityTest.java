/*
 * Robolectric tests drive the dedication screens against a local Backend whose Store tables the
 * assertions read directly. Setup creates a second user, signs the main user in, and has the
 * second user post one type 1 board and one type 2 board, so each board list opens with one item
 * and ded_boards holds two rows. Each test builds an activity, waits on asynchronous replies with
 * waitFor or settle, taps views, and then checks both the screen and the stored rows. The mine
 * helper looks up the signed-in user's board of a given type, and tearDown stops the backend after
 * every test.
 */
package com.belmelia.universe.activity.mine;

import static com.belmelia.universe.MineTestSupport.call;
import static com.belmelia.universe.MineTestSupport.imageWidths;
import static com.belmelia.universe.MineTestSupport.other;
import static com.belmelia.universe.MineTestSupport.png;
import static com.belmelia.universe.MineTestSupport.settle;
import static com.belmelia.universe.MineTestSupport.signIn;
import static com.belmelia.universe.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;
import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

/** The dedication screen: boards, today's count, adding a board, and who may delete one. */
@RunWith(RobolectricTestRunner.class)
public class DedicationActivityTest {
    /**
     * Recreated in setUp and stopped in tearDown, together with both users below.
     */
    private Backend backend;
    private Store.User me;
    private Store.User someone;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Only the main user goes through signIn; this other account owns the boards seeded below,
        // which lets the delete test check ownership.
        someone = other(backend, "13900000002", "明心");
        me = signIn(backend, "13900000001", "慧远", "0");
        // Both seeded boards belong to the other user, so mine() returns null for either type
        // until a test adds a board for the main user.
        call(backend, someone, "/circle/index/add-back", "type", 1, "content", "张三,李四");
        call(backend, someone, "/circle/index/add-back", "type", 2, "content", "王五");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void showsBoardsAndCountsATapToDedicate() throws Exception {
        DedicationActivity a = Robolectric.buildActivity(DedicationActivity.class).setup().get();
        RecyclerView live = a.findViewById(R.id.name_boards1);
        RecyclerView celestial = a.findViewById(R.id.name_boards2);
        // Each list must hold exactly the one board seeded for its type in setUp.
        waitFor("both boards", () -> live.getAdapter().getItemCount() == 1 && celestial.getAdapter().getItemCount() == 1);
        TextView today = a.findViewById(R.id.tv_today_info);
        // The spaces around the digit keep a count such as 10 or 20 from matching, since " 0 "
        // does not occur in " 10 ".
        waitFor("today's count", () -> today.getText().toString().contains(" 0 "));
        assertTrue(((TextView) a.findViewById(R.id.tv_content1)).getText().toString().contains("愿以此功德"));

        // One tap on the animation counts as one dedication: the count goes from 0 to 1 and one
        // row lands in ded_clicks.
        a.findViewById(R.id.animation_view).performClick();
        waitFor("the tap counted", () -> today.getText().toString().contains(" 1 "));
        // a second tap inside the cooldown is not sent
        a.findViewById(R.id.animation_view).performClick();
        // Settling lets any request from the second tap finish, so the unchanged count and single
        // stored row show it was never sent, not that it is still pending.
        settle();
        assertTrue(today.getText().toString().contains(" 1 "));
        assertEquals(1, backend.store.table("ded_clicks").size());
    }

    @Test
    public void eachImageOfAMessageShowsItsOwnPicture() throws Exception {
        // The two routes serve PNGs 30 and 40 pixels wide, so the measured widths reveal which
        // picture each img tag received.
        backend.route("/a.png", r -> new Backend.Raw("image/png", png(30, 20)));
        backend.route("/b.png", r -> new Backend.Raw("image/png", png(40, 10)));
        // The first ded_messages row's content is replaced with HTML holding two img tags that
        // point at those routes.
        Json.put(backend.store.table("ded_messages").get(0), "content",
                "<p><img src=\"" + backend.url() + "/a.png\"><img src=\"" + backend.url() + "/b.png\"></p>");

        DedicationActivity a = Robolectric.buildActivity(DedicationActivity.class).setup().get();
        TextView content = a.findViewById(R.id.tv_content1);
        // The wait holds while no image is measured or any image still measures 200, a width
        // neither served PNG has. The widths must then be 30 and 40 in tag order, which fails if
        // both tags show the same bitmap.
        waitFor("both pictures", () -> !imageWidths(content).isEmpty()
                && !imageWidths(content).contains(200));
        assertEquals(Arrays.asList(30, 40), imageWidths(content));
    }

    @Test
    public void sharesTheScreenThroughTheShareSdk() throws Exception {
        // Records are cleared first, so get(0) below is the share made by this test.
        ShareSDK.clearSharedRecords();
        DedicationActivity a = Robolectric.buildActivity(DedicationActivity.class).setup().get();
        settle();
        a.findViewById(R.id.ll_share).performClick();
        // The share button opens a PopupWindow, and the most recent popup on the application is
        // taken as the share menu.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popup_share_timeline).performClick();
        settle();
        // Tapping the timeline entry must record a share to the WechatMoments platform.
        assertEquals(WechatMoments.NAME, ShareSDK.getSharedRecords().get(0).platform);
    }

    @Test
    public void addsALivingBoardWithTheNamesTypedIn() throws Exception {
        AddLiveBoardActivity a = Robolectric.buildActivity(AddLiveBoardActivity.class).setup().get();
        settle();
        a.findViewById(R.id.tv_add).performClick();
        settle(); // the dialog wires its buttons once shown
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The typed name is accepted through the dialog's positive button; the commit view then
        // submits the board.
        d.getInputEditText().setText("赵六");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        a.findViewById(R.id.tv_commint).performClick();
        // Before the commit, mine(1) is null, because setUp seeded only the other user's boards.
        waitFor("the board stored", () -> mine(1) != null);
        assertEquals("赵六", mine(1).optString("content"));
    }

    @Test
    public void editsOwnCelestialBoardFromTheScreen() throws Exception {
        // The main user now owns a type 2 board, which makes two celestial boards and three rows
        // in ded_boards.
        call(backend, me, "/circle/index/add-back", "type", 2, "content", "孙七");
        DedicationActivity a = Robolectric.buildActivity(DedicationActivity.class).setup().get();
        RecyclerView celestial = a.findViewById(R.id.name_boards2);
        waitFor("both celestial boards", () -> celestial.getAdapter().getItemCount() == 2);
        // Measuring and laying out at 2000x400 makes the RecyclerView bind its view holders;
        // without this, findViewHolderForAdapterPosition returns null.
        celestial.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        celestial.layout(0, 0, 2000, 400);
        // the newest board comes first: it is mine, and a tap opens it for editing
        celestial.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_bg).performClick();
        // The edit screen is started for a result, so its intent is read from the for-result queue
        // and then reused to build AddCelestialBoardActivity.
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AddCelestialBoardActivity.class.getName(), edit.intent.getComponent().getClassName());

        AddCelestialBoardActivity e = Robolectric.buildActivity(AddCelestialBoardActivity.class, edit.intent).setup().get();
        e.findViewById(R.id.tv_add).performClick();
        settle();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText("周八");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        e.findViewById(R.id.tv_commint).performClick();
        // The typed name is joined to the existing content with a comma. The row count staying at
        // three shows the existing board was updated rather than a new one added.
        waitFor("the board updated", () -> "孙七,周八".equals(mine(2).optString("content")));
        assertEquals(3, backend.store.table("ded_boards").size());
    }

    @Test
    public void onlyTheOwnerOrAManagerMayDeleteABoard() throws Exception {
        DedicationActivity a = Robolectric.buildActivity(DedicationActivity.class).setup().get();
        RecyclerView live = a.findViewById(R.id.name_boards1);
        waitFor("the boards", () -> live.getAdapter().getItemCount() == 1);

        // removeBoard is invoked directly on the screen. Because the main user is not a manager
        // and the board belongs to the other user, both rows must remain.
        a.removeBoard(0, 1);
        settle();
        assertEquals("someone else's board stays", 2, backend.store.table("ded_boards").size());

        // Setting is_manage to 1 in the main user's info makes the same call delete the board,
        // leaving one row.
        Json.put(me.info, "is_manage", 1);
        a.removeBoard(0, 1);
        waitFor("a manager deletes it", () -> backend.store.table("ded_boards").size() == 1);

        // With the manager flag cleared again, the owner deletes their own board through
        // delete-back, passing their own id as delete_id; mine(2) then finds nothing.
        Json.put(me.info, "is_manage", 0);
        call(backend, me, "/circle/index/add-back", "type", 2, "content", "孙七");
        JSONObject own = mine(2);
        call(backend, me, "/circle/index/delete-back", "back_id", own.optString("back_id"), "delete_id", me.id);
        assertEquals(null, mine(2));
    }

    /**
     * Returns the signed-in user's first board of the given type, or null if there is none. The
     * scan synchronizes on the list, so a write made under the same lock cannot change it
     * mid-iteration.
     */
    private JSONObject mine(int type) {
        List<JSONObject> boards = backend.store.table("ded_boards");
        synchronized (boards) {
            for (JSONObject b : boards) if (b.optLong("uid") == me.id && b.optInt("type") == type) return b;
        }
        return null;
    }
}
