/*
 * Drives the post detail screen against a backend started per test. setUp creates an author and a
 * signed-in user, the author posts, the user comments, and the post is parsed into the FellowBean
 * that open passes as "fellowBean". The tests cover a reward within and above the server balance,
 * a top-up through PayTask, comments and replies, the likers tab and a recreated screen. Balances
 * are read back from the backend's "peas" table. tearDown ends the screen's lifecycle before
 * stopping the backend.
 */
package com.belmelia.universe.activity.fellows;

import static com.belmelia.universe.MineTestSupport.call;
import static com.belmelia.universe.MineTestSupport.clickInLatestDialog;
import static com.belmelia.universe.MineTestSupport.find;
import static com.belmelia.universe.MineTestSupport.latestDialogText;
import static com.belmelia.universe.MineTestSupport.other;
import static com.belmelia.universe.MineTestSupport.peas;
import static com.belmelia.universe.MineTestSupport.settle;
import static com.belmelia.universe.MineTestSupport.signIn;
import static com.belmelia.universe.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.fellows.entiy.FellowBean;
import com.belmelia.universe.control.Global;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;
import stubs.backend.Store;

/** A post's detail: its header, comments and replies, and rewarding the author within the balance. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorDetailActivityTest {
    private Backend backend;
    private Store.User me;
    private Store.User author;
    private FellowBean post;
    /**
     * Kept so tearDown can end the screen and the recreate test can rebuild it.
     */
    private ActivityController<BehaviorDetailActivity> screen;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        author = other(backend, "13900000022", "明心");
        me = signIn(backend, "13900000021", "慧远", "100");
        // call returns the server's data for the new post; its dynamic_id links the comment that
        // follows.
        JSONObject d = (JSONObject) call(backend, author, "/circle/index/add-dynamic", "label_id", "0", "title", "今日随喜", "img_url", "");
        call(backend, me, "/circle/index/add-comment", "dynamic_id", d.getString("dynamic_id"), "comment_content", "善哉");
        // Parsed from the same JSON, so the extra matches the server's post.
        post = JSON.parseObject(d.toString(), FellowBean.class);
    }

    @After
    public void tearDown() {
        // the screen's bus subscriptions end with it (the bus outlives the test)
        if (screen != null) screen.pause().stop().destroy();
        backend.stop();
    }

    private BehaviorDetailActivity open() {
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), BehaviorDetailActivity.class).putExtra("fellowBean", post);
        screen = Robolectric.buildActivity(BehaviorDetailActivity.class, i).setup();
        return screen.get();
    }

    @Test
    public void showsThePostAndRewardsTheAuthor() throws Exception {
        // The server balance is set to 30 before the screen opens.
        peas(backend, me, 30);
        BehaviorDetailActivity a = open();
        assertEquals("今日随喜", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("明心", ((TextView) a.findViewById(R.id.tv_nickname)).getText().toString());
        TextView comments = a.findViewById(R.id.tv_comment);
        // The comment from setUp makes the count 1.
        waitFor("the comment count", () -> comments.getText().toString().contains("1"));

        reward(a, "10");
        clickInLatestDialog("确认"); // the app's own text on its iOS-style dialog
        waitFor("the reward stored", () -> backend.store.table("rewards").size() == 1);
        // 30 − 10 = 20 for the rewarder, and the author ends with 10.
        assertEquals(20, balance(me));
        assertEquals(10, balance(author));
    }

    @Test
    public void rewardAboveTheBalanceIsRefused() throws Exception {
        // The server holds 5 peas, below the reward of 10.
        peas(backend, me, 5);
        BehaviorDetailActivity a = open();
        // the app's own copy of the balance still says 100; the server knows better
        reward(a, "10");
        clickInLatestDialog("确认"); // the app's own text on its iOS-style dialog
        // After settling, no reward exists and the balance is still 5.
        settle();
        assertEquals(0, backend.store.table("rewards").size());
        assertEquals(5, balance(me));
    }

    @Test
    public void shortBalanceTopsUpThroughBillingAndTheAppSeesTheNewBalance() throws Exception {
        peas(backend, me, 5);
        // The app's copy also says 5, so the app itself finds the balance short and offers the
        // top-up dialog.
        Global.getG().getSQUser().setRemnant("5");
        BehaviorDetailActivity a = open();
        reward(a, "10");
        assertTrue(latestDialogText().contains("豌豆不足"));
        clickInLatestDialog("充值");
        waitFor("the top-up sheet", () -> a.getSupportFragmentManager().findFragmentByTag("topUpFragment") != null);
        DialogFragment topUp = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("topUpFragment");
        waitFor("the sheet shown", () -> topUp.getDialog() != null);
        // Marks the next payment as paid before the sheet's pay button is tapped.
        PayTask.markNextPaymentPaid();
        settle();
        topUp.getDialog().findViewById(R.id.iv_select_ali).performClick();
        settle();
        topUp.getDialog().findViewById(R.id.tv_topup).performClick();
        waitFor("the payment result", () -> latestDialogText().contains("充值成功"));
        // 5 + the top-up = 605 on the server, and the app's copy must catch up to the string
        // "605".
        assertEquals(605, balance(me));
        waitFor("the app's copy of the balance", () -> "605".equals(Global.getG().getSQUser().getRemnant()));
    }

    @Test
    public void commentsOnThePostAndRepliesToAComment() throws Exception {
        // The author's second comment, so the list opens with 2.
        call(backend, author, "/circle/index/add-comment", "dynamic_id", post.getDynamic_id(), "comment_content", "欢迎");
        BehaviorDetailActivity a = open();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor("the comments", () -> comments(list) == 2);
        a.findViewById(R.id.tv_reply).performClick();
        settle();
        ((EditText) a.findViewById(R.id.edit_text)).setText("随喜");
        a.findViewById(R.id.tv_comment_edit).performClick();
        waitFor("the new comment listed", () -> comments(list) == 3);

        // Measured and laid out so the RecyclerView creates item views that find can search.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        TextView welcome = (TextView) find(list, "明心 : 欢迎");
        Spanned text = (Spanned) welcome.getText();
        // Taps the clickable span at the end of the author's comment, so the next send is a reply
        // to that comment.
        text.getSpans(text.length() - 1, text.length(), ClickableSpan.class)[0].onClick(welcome); // tap the comment's text
        ((EditText) a.findViewById(R.id.edit_text)).setText("感恩");
        a.findViewById(R.id.tv_comment_edit).performClick();
        waitFor("the reply listed", () -> comments(list) == 4);
        JSONObject reply = null;
        // Keeps the last matching comment; its replied_uid must be the author's id.
        for (JSONObject c : backend.store.table("comments")) if ("感恩".equals(c.optString("comment_content"))) reply = c;
        assertEquals(author.id, reply.optLong("replied_uid"));
    }

    @Test
    public void likersTabListsWhoLikedThePost() throws Exception {
        call(backend, author, "/circle/index/add-likes", "dynamic_id", post.getDynamic_id());
        BehaviorDetailActivity a = open();
        ViewPager pager = a.findViewById(R.id.pager);
        // Switches to the second tab, then measures and lays out the pager so its page can be
        // created.
        pager.setCurrentItem(1);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        Fragment likers = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        // Waits until the likers page has a view whose list holds one liker.
        waitFor("the likers", () -> likers.getView() != null && comments(likers.getView().findViewById(R.id.recycler_view)) == 1);
        RecyclerView list = likers.getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertTrue(find(list, "明心") != null);
    }

    @Test
    public void aRecreatedScreenListsTheNewComment() throws Exception {
        open();
        // The activity is destroyed and rebuilt, and screen.get() then returns the new instance.
        screen.recreate();
        BehaviorDetailActivity a = screen.get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor("the comments", () -> comments(list) == 1);
        a.findViewById(R.id.tv_reply).performClick();
        settle();
        ((EditText) a.findViewById(R.id.edit_text)).setText("随喜");
        a.findViewById(R.id.tv_comment_edit).performClick();
        waitFor("the new comment listed", () -> comments(list) == 2);
    }

    /**
     * Counts the inner adapter's items, leaving out LRecyclerViewAdapter's wrapper; returns -1
     * while no adapter is set, so no wait can match early.
     */
    private static int comments(RecyclerView list) {
        LRecyclerViewAdapter wrap = (LRecyclerViewAdapter) list.getAdapter();
        return wrap == null ? -1 : wrap.getInnerAdapter().getItemCount();
    }

    /**
     * Opens the reward input, types the amount and confirms; callers then handle the confirmation
     * or shortfall dialog that follows.
     */
    private void reward(BehaviorDetailActivity a, String num) throws InterruptedException {
        a.findViewById(R.id.tv_reward).performClick();
        settle(); // the dialog wires its buttons once shown (and ButterKnife's click debounce ends)
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(num);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
    }

    private int balance(Store.User u) {
        // Returns 0 when the user has no balance row.
        for (JSONObject x : backend.store.table("peas")) if (x.optLong("user_id") == u.id) return x.optInt("balance");
        return 0;
    }
}
