/*
 * Builds a pager with one PhotosFragment per title and hands it to the host activity's tab strip.
 * The fragments are created with their index and served by a FragmentPagerAdapter on the child
 * fragment manager. Pages are titled from TITLES by position, so that array sets both the page
 * count and the tab text.
 */
package com.belmelia.universe.activity.devices.rahmen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belmelia.universe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo frame's main page: one PhotosFragment per kind of picture in a pager, driven by the
 * tab strip of RahmenActivity.
 */
public class RahmentViewpagerFragment extends Fragment {

    /**
     * Order matters: the position of a title here is the index passed to PhotosFragment for that
     * page.
     */
    private static final String[] TITLES = {"推荐", "佛像", "唐卡"};

    private ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rahmen_viewpager, container, false);
        mViewPager = view.findViewById(R.id.rahmen_viewpager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            fragments.add(new PhotosFragment(i));
        }
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach resumed, and
        // the child manager ties the pages to this fragment's lifecycle.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // The cast throws if another activity hosts this fragment; the checks cover a detached
        // fragment and tabs that are not yet set.
        RahmenActivity activity = (RahmenActivity) getActivity();
        if (activity != null && activity.getTabs() != null) {
            activity.getTabs().setViewPager(mViewPager);
            // Runs after setViewPager, so the strip already holds this pager's tabs when it is
            // called.
            activity.setTabsValue();
        }
    }
}
