package com.belmelia.universe.activity.fellows;

import static com.belmelia.universe.MineTestSupport.call;
import static com.belmelia.universe.MineTestSupport.other;
import static com.belmelia.universe.MineTestSupport.signIn;
import static com.belmelia.universe.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belmelia.universe.R;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.backend.Store;

/** The community feed: a user's posts, and the follow tab showing only followed authors. */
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
        me = signIn(backend, "13900000041", "慧远", "0");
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
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), MineBehaviorActivity.class).putExtra("UID", (int) author.id);
        MineBehaviorActivity a = Robolectric.buildActivity(MineBehaviorActivity.class, i).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor("the author's posts", () -> list.getAdapter().getItemCount() == 2);
        TextView name = a.findViewById(R.id.tv_fahao);
        waitFor("the author's name", () -> "明心".contentEquals(name.getText()));
    }

    @Test
    public void followTabShowsOnlyFollowedAuthors() throws Exception {
        call(backend, me, "/circle/index/add-follow", "focus_user", author.id);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FellowItemFragment f = new FellowItemFragment();
        f.setType(2);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        waitFor("the follow feed", () -> fellows(f) == 2);
    }

    private static int fellows(FellowItemFragment f) {
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        // LRecyclerView wraps the items with its header and footer rows
        LRecyclerViewAdapter wrap = (LRecyclerViewAdapter) list.getAdapter();
        return wrap == null ? -1 : wrap.getInnerAdapter().getItemCount();
    }
}
