/*
 * Feeds a ViewPager with one PostFragment per MantraPostBean in the list it is given, and uses
 * each bean's title as the tab text. Pager position i maps to list index i. Each page gets its
 * bean and the array id through fragment arguments, and onCreateView fills in the course name,
 * date range, target and remark from them.
 */
package com.belmelia.universe.activity.meditations.array;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.MantraPostBean;

import java.util.ArrayList;

/**
 * The course tabs of ArrayInfoActivity: one page per course of the array, titled with the course
 * name and showing its vow (dates, target and remark).
 */
public class ArrayPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    /**
     * Held by reference, not copied. getCount, getItem and getPageTitle all index into this list,
     * so a later change to it changes what the pager reports.
     */
    private final ArrayList<MantraPostBean> posts;
    private final String arrayId;

    public ArrayPagerAdapter(Context context, FragmentManager fm, ArrayList<MantraPostBean> posts, String arrayId) {
        // With this behavior only the visible page's fragment reaches the resumed state;
        // neighbouring pages kept by the pager stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.posts = posts;
        this.arrayId = arrayId;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return PostFragment.newInstance(posts.get(position), arrayId);
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return posts.get(position).getPost_title();
    }

    /** One course of the array. */
    public static class PostFragment extends Fragment {

        /**
         * Data travels in the arguments Bundle rather than in fields, so the framework can rebuild
         * the fragment with the same post after it has been destroyed and recreated.
         */
        static PostFragment newInstance(MantraPostBean post, String arrayId) {
            PostFragment fragment = new PostFragment();
            Bundle args = new Bundle();
            args.putParcelable("mantraPostBean", post);
            args.putString("arrayId", arrayId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_array_post, container, false);
            // Reads back the parcel stored by newInstance. The time line shows only the start when
            // task_end is empty, and otherwise "start - end". String.valueOf makes sure setText
            // always receives text for the target.
            MantraPostBean post = getArguments().getParcelable("mantraPostBean");
            ((TextView) view.findViewById(R.id.course_name)).setText(post.getPost_title());
            ((TextView) view.findViewById(R.id.task_time)).setText(TextUtils.isEmpty(post.getTask_end())
                    ? post.getTask_st() : post.getTask_st() + " - " + post.getTask_end());
            ((TextView) view.findViewById(R.id.task_total)).setText(String.valueOf(post.getTask_target()));
            ((TextView) view.findViewById(R.id.task_remark)).setText(post.getRemark());
            return view;
        }
    }
}
