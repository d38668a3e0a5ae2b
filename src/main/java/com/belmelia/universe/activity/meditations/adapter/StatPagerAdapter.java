/*
 * Serves one GroupStatFragment page per MantraPostBean and keeps a list of those fragments indexed
 * by position, so the activity can drive the page at a given index. A fragment enters that list
 * when getItem creates it. It also enters when instantiateItem returns one the FragmentManager
 * already holds, such as after a restore. setEditMoudle, setSeleted and setChangeType then forward
 * edit mode, select-all and sort type to the fragment at that position.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.orhanobut.logger.Logger;
import com.belmelia.universe.activity.meditations.group.GroupMainActivity;
import com.belmelia.universe.activity.meditations.group.GroupStatFragment;
import com.belmelia.universe.entity.MantraPostBean;

import java.util.ArrayList;

public class StatPagerAdapter extends FragmentPagerAdapter {

    private GroupMainActivity context;
    private String groupId;
    private int group_version;
    private ArrayList<MantraPostBean> titles;
    /**
     * One flag covers the whole adapter and is overwritten by each setEditMoudle call, whichever
     * page that call targets.
     */
    private boolean isEditMoudle = false;
    /**
     * Indexed by page position; slots for pages not yet instantiated hold null.
     */
    private ArrayList<GroupStatFragment> mStatFragments = new ArrayList<>();

    public StatPagerAdapter(GroupMainActivity context, FragmentManager fm, ArrayList<MantraPostBean> titles,String groupId,int group_version) {
        super(fm);
        this.context = context;
        this.titles = titles;
        this.groupId = groupId;
        this.group_version = group_version;
    }

    public boolean isEditMoudle() {
        return isEditMoudle;
    }

    //设置选择模式
    public void setEditMoudle(boolean isEditMoudle,int postion,boolean isAllSeleted) {
        // The page at postion must already be recorded in mStatFragments, or this call fails.
        this.isEditMoudle = isEditMoudle;
        mStatFragments.get(postion).setSeletedMoudle(isEditMoudle,isAllSeleted);
    }

    public void setSeleted(int postion,boolean isAllSeleted){
        mStatFragments.get(postion).setSeletedAll(isAllSeleted);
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
        Logger.e("StatPagerAdapter" ,"instantiateItem"+position);
        Object item = super.instantiateItem(container, position);
        if (item instanceof GroupStatFragment) {
            putFragment(position, (GroupStatFragment) item);
        }
        return item;
    }

    private void putFragment(int position, GroupStatFragment fragment) {
        // Pads with nulls up to the index so that set works out of order. For example, recording
        // position 2 in an empty list adds three nulls, then replaces index 2.
        while (mStatFragments.size() <= position) {
            mStatFragments.add(null);
        }
        mStatFragments.set(position, fragment);
    }

    @Override
    public GroupStatFragment getItem(int position) {
        GroupStatFragment groupStatFragment = new GroupStatFragment(titles.get(position), context, groupId, group_version);
        // Fragments are stored at their page position; a fragment restored by the FragmentManager
        // is recorded in instantiateItem.
        putFragment(position, groupStatFragment);
        return groupStatFragment;
    }

    //设置显示列表类型
    public void setChangeType(int position, int type) {
        mStatFragments.get(position).setSortType(type);
    }
}
