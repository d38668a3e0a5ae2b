/*
 * Robolectric tests of RahmenActivity, which use no backend. In the first test, a tab label moves
 * the ViewPager. The videos button swaps the tabs for a titled list of seven videos, the photos
 * button brings the tabs back, and the connect button starts RahmenPlayActivity. The second test
 * recreates the screen while the video list is shown. It checks that the screen returns in that
 * mode with exactly one RahmentViewpagerFragment. tearDown closes the player before the main
 * screen.
 */
package com.belmelia.universe.activity.devices.rahmen;

import static com.belmelia.universe.activity.dao.CoursesFixture.count;
import static com.belmelia.universe.activity.dao.CoursesFixture.tap;
import static com.belmelia.universe.activity.dao.CoursesFixture.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belmelia.universe.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The photo frame: picture kinds in tabs, the video list, and the frame's player screen. */
@RunWith(RobolectricTestRunner.class)
public class RahmenActivityTest {
    private ActivityController<RahmenActivity> controller;
    private ActivityController<RahmenPlayActivity> play;

    @After
    public void tearDown() {
        if (play != null) play.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void browsesPicturesAndVideosAndOpensTheFramesPlayer() {
        controller = Robolectric.buildActivity(RahmenActivity.class).setup();
        RahmenActivity a = controller.get();
        ViewPager kinds = a.findViewById(R.id.rahmen_viewpager);
        // The parent of the label view is tapped, and the pager is then expected on the second
        // page, index 1.
        tap((View) withText(a.getTabs(), "佛像").getParent());
        assertEquals(1, kinds.getCurrentItem());

        tap(a.findViewById(R.id.iv_videos));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, a.getTabs().getVisibility());
        // The video list shows seven rows, and the tabs are hidden while it is up.
        assertEquals(7, count((LRecyclerView) a.findViewById(R.id.recycler_view)));

        tap(a.findViewById(R.id.iv_photos));
        assertEquals(View.VISIBLE, a.getTabs().getVisibility());

        tap(a.findViewById(R.id.iv_ble_connect));
        Intent next = shadowOf(a).getNextStartedActivity();
        // The connect button only records an intent, so its target class is checked before the
        // player is built from it.
        assertEquals(RahmenPlayActivity.class.getName(), next.getComponent().getClassName());
        play = Robolectric.buildActivity(RahmenPlayActivity.class, next).setup();
        assertNotNull(withText(play.get().getWindow().getDecorView(), "家图集"));
    }

    @Test
    public void aRecreatedScreenShowsTheVideoListItShowedAlone() {
        controller = Robolectric.buildActivity(RahmenActivity.class).setup();
        tap(controller.get().findViewById(R.id.iv_videos));

        // recreate() destroys the activity and creates it again with saved state, as on a
        // configuration change.
        controller.recreate();
        RahmenActivity a = controller.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, a.getTabs().getVisibility());
        // Counts every RahmentViewpagerFragment the manager holds; exactly one means the restore
        // did not add a second one beside the restored one.
        int mains = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof RahmentViewpagerFragment) mains++;
        }
        assertEquals(1, mains);
        assertEquals(7, count((LRecyclerView) a.findViewById(R.id.recycler_view)));
    }
}
