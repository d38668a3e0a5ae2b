/*
 * Supplies one CourseFragmentContent page per MantraPostBean in the titles list and uses each
 * bean's post title as the tab label. getItem packs the bean into a Bundle under "mantraPostBean".
 * It passes that Bundle to the fragment factory along with the page position, the activity, the
 * group id and the version.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belmelia.universe.activity.meditations.group.CourseFragmentContent;
import com.belmelia.universe.activity.meditations.group.GroupMainActivity;
import com.belmelia.universe.entity.MantraPostBean;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter {

    private GroupMainActivity context;
    private String groupId;
    private int group_version;
    private ArrayList<MantraPostBean> titles;

    public MyPagerAdapter(GroupMainActivity context, FragmentManager fm, ArrayList<MantraPostBean> titles,String groupId,int group_version) {
        super(fm);
        this.context = context;
        this.titles = titles;
        this.groupId = groupId;
        this.group_version = group_version;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getPost_title();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * FragmentPagerAdapter calls this only when the manager holds no fragment for the position, so
     * the bundle is built once per page while that fragment is kept.
     */
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("mantraPostBean", titles.get(position));
        return CourseFragmentContent.getInstance(position, bundle, context,groupId,group_version);
    }
}
