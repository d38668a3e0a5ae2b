/*
 * Exercises the community feed screens under Robolectric against an in-process backend, seeded in
 * setUp with three users and three posts: two by the author and one by a stranger, none by the
 * signed-in user. Tests host FellowItemFragment or MainFellowsFragment in a bare FragmentActivity
 * and act through real view clicks. They then wait until the fragment's inner item count or a
 * backend store table reaches the expected value. The row and openMenu helpers force a tall layout
 * so rows far down exist as views. fellows reads the count under the list's header and footer
 * wrapper.
 */
package com.belmelia.universe.activity.fellows;

import static com.belmelia.universe.MineTestSupport.call;
import static com.belmelia.universe.MineTestSupport.find;
import static com.belmelia.universe.MineTestSupport.settle;
import static com.belmelia.universe.MineTestSupport.other;
import static com.belmelia.universe.MineTestSupport.signIn;
import static com.belmelia.universe.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainFellowsFragment;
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

import java.util.List;

import stubs.backend.Backend;
import stubs.backend.Fail;
import stubs.backend.Store;

/** The community feed: a user's posts, the follow tab showing only followed authors, the topic filter, likes and the post menu. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private Backend backend;
    private Store.User me;
    private Store.User author;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        author = other(backend, "13900000042", "明心");
        Store.User stranger = other(backend, "13900000043", "无名");
        // Only me goes through signIn; the author and stranger are backend users who post through
        // call.
        me = signIn(backend, "13900000041", "慧远", "0");
        // All three seeded posts use label "0" and an empty img_url, so the topic test can add the
        // only post carrying a real topic id.
        call(backend, author, "/circle/index/add-dynamic", "label_id", "0", "title", "一", "img_url", "");
        call(backend, author, "/circle/index/add-dynamic", "label_id", "0", "title", "二", "img_url", "");
        call(backend, stranger, "/circle/index/add-dynamic", "label_id", "0", "title", "三", "img_url", "");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void showsAUsersPosts() throws Exception {
        // The profile screen receives the author's id as an int extra under "UID".
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), MineBehaviorActivity.class).putExtra("UID", (int) author.id);
        MineBehaviorActivity a = Robolectric.buildActivity(MineBehaviorActivity.class, i).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // 2 = the author's two seeded posts; the stranger's post must not be listed.
        waitFor("the author's posts", () -> list.getAdapter().getItemCount() == 2);
        TextView name = a.findViewById(R.id.tv_fahao);
        waitFor("the author's name", () -> "明心".contentEquals(name.getText()));
    }

    @Test
    public void followTabShowsOnlyFollowedAuthors() throws Exception {
        // The follow is stored through the backend before the fragment loads, so the first load
        // already reflects it; 2 = the author's posts, without the stranger's.
        call(backend, me, "/circle/index/add-follow", "focus_user", author.id);
        FellowItemFragment f = feed(2);
        waitFor("the follow feed", () -> fellows(f) == 2);
    }

    @Test
    public void allTabFiltersByTheChosenTopic() throws Exception {
        String topic = null;
        // Finds the topic's id by its title in the labels table; topic stays null if no label has
        // that title.
        for (JSONObject l : backend.store.table("labels")) if ("经典分享".equals(l.optString("label_title"))) topic = l.optString("label_id");
        call(backend, author, "/circle/index/add-dynamic", "label_id", topic, "title", "四", "img_url", "");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFellowsFragment()).commitNow();
        ViewPager pager = host.findViewById(R.id.viewPager);
        // Selecting page 2 before the first layout makes the pager create that page in that pass.
        pager.setCurrentItem(2);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800); // the pager makes its pages when laid out
        FellowItemFragment all = (FellowItemFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        // 4 = the three seeded posts plus the topic post added above.
        waitFor("the whole feed", () -> fellows(all) == 4);

        host.findViewById(R.id.tv_all_topic).performClick();
        settle();
        // settle runs the pending transaction first, so the picker can be found by its tag.
        DialogFragment labels = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("chosenLabelFragment");
        waitFor("the topics", () -> find(labels.getView(), "经典分享") != null);
        find(labels.getView(), "经典分享").performClick();
        // Only the post added with that topic's id remains.
        waitFor("only that topic's posts", () -> fellows(all) == 1);
        assertEquals("#经典分享", ((TextView) host.findViewById(R.id.tv_all_topic)).getText().toString());
    }

    @Test
    public void aRefreshAnsweredWithAFailureDoesNotBlockTheNextOne() throws Exception {
        FellowItemFragment f = feed(0);
        waitFor("the feed", () -> fellows(f) == 3);
        // Keeps the real handler so it can be restored after the failing one.
        Backend.Handler list = backend.handler("/circle/index/dynamic-list");
        backend.route("/circle/index/dynamic-list", r -> {
            throw new Fail(500, "busy");
        });
        f.refreshList();
        // Lets the failed refresh complete before the real handler returns; otherwise the next
        // refresh could be the one that fails.
        settle();
        backend.route("/circle/index/dynamic-list", list);
        call(backend, author, "/circle/index/add-dynamic", "label_id", "0", "title", "四", "img_url", "");
        // The second refresh must still be sent and applied after the failure: 4 = three seeded
        // posts plus the new one.
        f.refreshList();
        waitFor("the new post listed", () -> fellows(f) == 4);
    }

    @Test
    public void likeOnAPostIsStored() throws Exception {
        FellowItemFragment f = feed(0);
        waitFor("the feed", () -> fellows(f) == 3);
        // The post titled 三 is the stranger's.
        row(f, "三").findViewById(R.id.iv_zan).performClick();
        waitFor("the like stored", () -> backend.store.table("likes").size() == 1);
        // The like row records the signed-in user's id, not the post author's.
        assertEquals(me.id, backend.store.table("likes").get(0).optLong("uid"));
    }

    @Test
    public void postMenuOfAnotherUsersPostReportsButDoesNotDelete() throws Exception {
        FellowItemFragment f = feed(0);
        waitFor("the feed", () -> fellows(f) == 3);
        View menu = openMenu(f, "三");
        assertEquals(View.GONE, menu.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv_hide).getVisibility());
        menu.findViewById(R.id.tv_report).performClick();
        // Report opens WarnActivity, which Robolectric records; the test then launches it from
        // that same intent so the post's extras carry over.
        Intent report = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(WarnActivity.class.getName(), report.getComponent().getClassName());

        WarnActivity w = Robolectric.buildActivity(WarnActivity.class, report).setup().get();
        ((RadioButton) w.findViewById(R.id.rb_reason1)).setChecked(true);
        w.findViewById(R.id.tv_commint).performClick();
        List<JSONObject> reports = backend.store.table("reports");
        waitFor("the report stored", () -> reports.size() == 1);
        // The first reason button must be stored as this reason text.
        assertEquals("广告或垃圾信息", reports.get(0).optString("reason"));
        // Reporting removes no post: all three remain.
        assertEquals(3, backend.store.table("dynamics").size());
    }

    @Test
    public void postMenuOfOwnPostsHidesAndDeletes() throws Exception {
        // Two own posts bring the feed to 5, so hiding and deleting shift the rows below them.
        call(backend, me, "/circle/index/add-dynamic", "label_id", "0", "title", "四", "img_url", "");
        call(backend, me, "/circle/index/add-dynamic", "label_id", "0", "title", "五", "img_url", "");
        FellowItemFragment f = feed(0);
        waitFor("the feed", () -> fellows(f) == 5);

        openMenu(f, "四").findViewById(R.id.tv_hide).performClick();
        waitFor("the post hidden", () -> fellows(f) == 4);
        // Hiding drops the row but keeps the post in the store, with is_show set to "0".
        assertEquals("0", post("四").optString("is_show"));
        // the rows below it moved up: the last one still likes its own post
        row(f, "一").findViewById(R.id.iv_zan).performClick();
        waitFor("the like stored", () -> backend.store.table("likes").size() == 1);
        // The like must go to 一's post id, so a shifted row's click follows the data now at its
        // position.
        assertEquals(post("一").optString("dynamic_id"), backend.store.table("likes").get(0).optString("dynamic_id"));

        row(f, "三").findViewById(R.id.iv_zan).performClick();
        waitFor("the second like stored", () -> backend.store.table("likes").size() == 2);

        openMenu(f, "五").findViewById(R.id.tv_delete).performClick();
        settle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the post deleted", () -> post("五") == null);
        // 3 = five posts minus the hidden one and the deleted one.
        waitFor("the row removed", () -> fellows(f) == 3);
        // a liked row, moved up again, sends no like for the post its view showed before
        row(f, "三").findViewById(R.id.iv_zan).performClick();
        settle();
        // Still 2: tapping the already-liked row again stores no new like.
        assertEquals(2, backend.store.table("likes").size());
    }

    @Test
    public void theFollowedLabelOfAJustFollowedAuthorDoesNotUnfollow() throws Exception {
        FellowItemFragment f = feed(0);
        waitFor("the feed", () -> fellows(f) == 3);
        row(f, "三").findViewById(R.id.tv_follow).performClick();
        waitFor("the follow stored", () -> backend.store.table("follows").size() == 1);
        // Looked up again through row so the view reflects the rebind after the follow.
        TextView followed = row(f, "三").findViewById(R.id.tv_follow);
        assertEquals("已关注", followed.getText().toString());
        followed.performClick();
        settle();
        // Tapping the followed label leaves the single follow in place.
        assertEquals(1, backend.store.table("follows").size());
    }

    @Test
    public void aRecreatedScreenClosesThePostMenuItRestores() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FellowItemFragment f = new FellowItemFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        waitFor("the feed", () -> fellows(f) == 3);
        openMenu(f, "三");
        // recreate destroys and rebuilds the activity from its saved state; the rebuilt fragment
        // manager must hold no menu under its tag.
        host.recreate();
        settle();
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("FellowMoreFragment"));
    }

    @Test
    public void aRecreatedScreenClosesTheTopicPickerItRestores() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFellowsFragment()).commitNow();
        host.get().findViewById(R.id.tv_all_topic).performClick();
        settle();
        host.recreate();
        settle();
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("chosenLabelFragment"));
    }

    /**
     * Hosts a new FellowItemFragment of the given type in a fresh activity; commitNow makes its
     * view exist on return, while its data loads later.
     */
    private FellowItemFragment feed(int type) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FellowItemFragment f = new FellowItemFragment();
        f.setType(type);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    /** The laid-out row of the feed showing this text. */
    private static View row(FellowItemFragment f, String title) throws Exception {
        settle();
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        // A 4000-pixel exact height lets the RecyclerView bind every row, so find can reach rows
        // far down the feed; settle first applies pending updates.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = find(list, title);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }

    /** Taps the menu of the row showing this text; returns the menu's view. */
    private static View openMenu(FellowItemFragment f, String title) throws Exception {
        row(f, title).findViewById(R.id.iv_menu).performClick();
        settle();
        // Looked up on the activity's fragment manager under the tag FellowMoreFragment.
        DialogFragment menu = (DialogFragment) f.getActivity().getSupportFragmentManager().findFragmentByTag("FellowMoreFragment");
        return menu.getView();
    }

    private JSONObject post(String title) {
        // Linear search by title returning the first match, or null once the post has left the
        // store, which is how the delete test sees the removal.
        for (JSONObject d : backend.store.table("dynamics")) if (title.equals(d.optString("title"))) return d;
        return null;
    }

    private static int fellows(FellowItemFragment f) {
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        // LRecyclerView wraps the items with its header and footer rows
        LRecyclerViewAdapter wrap = (LRecyclerViewAdapter) list.getAdapter();
        // -1 lets waitFor conditions run before an adapter is attached without throwing.
        return wrap == null ? -1 : wrap.getInnerAdapter().getItemCount();
    }
}
