package com.belmelia.universe.activity.meditations.message;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.GroupsFixture;
import com.belmelia.universe.entity.GroupBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.meditations.GroupsFixture.call;
import static com.belmelia.universe.activity.meditations.GroupsFixture.day;
import static com.belmelia.universe.activity.meditations.GroupsFixture.waitFor;
import static org.junit.Assert.assertEquals;

/** Job 8: the inbox shows the manager's invitation; reading it and accepting makes the member manager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupMessageActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = GroupsFixture.start();
    }

    @After
    public void tearDown() {
        GroupsFixture.stop(backend);
    }

    @Test
    public void readsAndAcceptsAManagerInvitation() throws Exception {
        Store.User manager = GroupsFixture.user(backend, "13900000061", "Manager");
        Store.User member = GroupsFixture.user(backend, "13900000062", "Member");
        JSONObject g = GroupsFixture.group(backend, manager, "Message circle", 0, 1, day(-1), day(10));
        String id = g.optString("id");
        call(backend, member, "/group/index/join-group", "group_id", id);
        call(backend, manager, "/group/index/change-manager", "group_id", id, "invited_uid", member.id, "content", "Please take over");
        assertEquals(403, GroupsFixture.reply(backend, member, "/group/index/change-manager", "group_id", id,
                "invited_uid", manager.id, "content", "no").getInt("errcode"));

        GroupsFixture.signIn(member);
        JSONObject detail = ((JSONObject) call(backend, member, "/group/index/detail", "group_id", id)).getJSONObject("group");
        assertEquals("1", detail.getString("unread_count"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMessageActivity.class)
                .putExtra("GroupBean", (android.os.Parcelable) JSON.parseObject(detail.toString(), GroupBean.class));
        GroupMessageActivity a = Robolectric.buildActivity(GroupMessageActivity.class, intent).setup().get();
        waitFor(() -> GroupsFixture.shows(a, "Please take over"));

        RecyclerView inbox = a.findViewById(R.id.group_sms_recycle);
        GroupsFixture.itemShowing(inbox, "Please take over").performClick();
        waitFor(() -> a.findViewById(R.id.tv_sms_receive_confirm) != null && GroupsFixture.shows(a, "Manager"));
        assertEquals("0", ((JSONObject) call(backend, member, "/group/index/detail", "group_id", id)).getJSONObject("group").getString("unread_count"));

        a.findViewById(R.id.tv_sms_receive_confirm).performClick();
        waitFor(() -> {
            try {
                return ((JSONObject) call(backend, member, "/group/index/detail", "group_id", id)).getJSONObject("group").getInt("is_manager") == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(0, ((JSONObject) call(backend, manager, "/group/index/detail", "group_id", id)).getJSONObject("group").getInt("is_manager"));
    }
}
