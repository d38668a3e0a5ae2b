/*
 * Shows five counters of the stored prayer wheel record in text views. onCreateView finds the
 * views, and onActivityCreated subscribes to SQPost events on RxBus and fills the views once.
 * onHiddenChanged refills them whenever the page is shown again. showStat re-reads the first post
 * with a positive hpid and flag 1 from the database instead of using the event's object, and
 * onDestroy ends the subscription.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmelia.universe.R;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.database.gen.SQPostDao;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

import com.belmelia.universe.utils.RxBus;

/**
 * The prayer wheel's statistics: the turns of today, this week, this month, this year and in
 * total, read from the stored record (the post with a positive hpid and flag 1) each time the
 * page is shown and when the device reports new counts.
 */
public class PrayerWheelStatFragment extends Fragment {

    private TextView dayText;
    private TextView weekText;
    private TextView monthText;
    private TextView yearText;
    private TextView totalText;
    /**
     * Held so onDestroy can unsubscribe; without it the bus would keep calling into a destroyed
     * fragment.
     */
    private Subscription rxSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prayer_wheel_stat, container, false);
        dayText = view.findViewById(R.id.tv_stat_day);
        weekText = view.findViewById(R.id.tv_stat_week);
        monthText = view.findViewById(R.id.tv_stat_month);
        yearText = view.findViewById(R.id.tv_stat_year);
        totalText = view.findViewById(R.id.tv_stat_total);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rxSubscription = RxBus.getDefault().toObservable(SQPost.class).subscribe(new Action1<SQPost>() {
            @Override
            public void call(SQPost sqPost) {
                // Events for posts without a positive hpid are ignored, and a hidden page skips
                // the reload because onHiddenChanged catches up when it is shown.
                if (sqPost.getHpid() > 0 && isVisible()) {
                    showStat();
                }
            }
        });
        showStat();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showStat();
        }
    }

    private void showStat() {
        // Guards against calls that arrive before onCreateView has set the views.
        if (dayText == null) {
            return;
        }
        List<SQPost> posts = GreenDaoManager.getInstance().getSession().getSQPostDao().queryBuilder()
                .where(SQPostDao.Properties.Hpid.gt(0))
                .where(SQPostDao.Properties.Flag.eq(1))
                .build().list();
        // With no matching record the views keep their previous text.
        if (posts.isEmpty()) {
            return;
        }
        SQPost sqPost = posts.get(0);
        // The record supplies each count as a ready string, so no formatting happens here.
        dayText.setText(sqPost.getDay_num_str());
        weekText.setText(sqPost.getWeek_num_str());
        monthText.setText(sqPost.getMonth_num_str());
        yearText.setText(sqPost.getYear_num_str());
        totalText.setText(sqPost.getTotal_num_str());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }
}
