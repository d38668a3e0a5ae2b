/*
 * These tests check that RxBus delivers by event class alone. Each subscriber gets exactly the
 * events of its class, whatever tag was passed to post. An event of a class nobody subscribed to
 * is dropped, and nothing arrives after unsubscribe.
 */
package com.belmelia.universe.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.belmelia.universe.entity.RxNotifyRefresh;
import com.belmelia.universe.entity.RxSinglePostList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/** Subscribers pick events by class; the tag a sender names does not filter delivery. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxBusTest {

    @Test
    public void eventsReachTheSubscribersOfTheirClassWhateverTheTag() {
        List<RxNotifyRefresh> refreshes = new ArrayList<>();
        List<RxSinglePostList> lists = new ArrayList<>();
        // The counts are asserted straight after post with no waiting, so these subscribers must
        // be called on the posting thread.
        Subscription a = RxBus.getDefault().toObservable(RxNotifyRefresh.class).subscribe(refreshes::add);
        Subscription b = RxBus.getDefault().toObservable(RxSinglePostList.class).subscribe(lists::add);
        try {
            RxNotifyRefresh refresh = new RxNotifyRefresh("PracticeSettingFragment");
            RxBus.getDefault().post(refresh, "PersonalPracticeFragment");
            RxBus.getDefault().post(new RxSinglePostList(-11), "SomeOtherScreen");
            RxBus.getDefault().post("a string nobody listens for", "MainActivity");

            assertEquals(1, refreshes.size());
            assertSame(refresh, refreshes.get(0));
            assertEquals(1, lists.size());
            assertEquals(-11, lists.get(0).getType());
        } finally {
            // Unsubscribing in finally keeps the shared default bus from feeding these lists after
            // a failed assertion, which would leak into later tests.
            a.unsubscribe();
            b.unsubscribe();
        }
        // This event is posted after unsubscribe, so the count must stay at 1.
        RxBus.getDefault().post(new RxNotifyRefresh("late"), "PersonalPracticeFragment");
        assertEquals(1, refreshes.size());
    }
}
