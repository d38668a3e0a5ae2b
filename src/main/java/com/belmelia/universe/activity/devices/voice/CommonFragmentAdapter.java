/*
 * Feeds a ViewPager2 from a list of Fragment instances that the caller builds and hands over, and
 * returns those same instances from createFragment instead of making new ones. getItemId and
 * containsItem both read ids from idOf, so the pager can tell which pages are still present after
 * a change. Every method that changes the list calls notifyDataSetChanged afterwards.
 */
package com.belmelia.universe.activity.devices.voice;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CommonFragmentAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments;
    /**
     * Weak keys let an entry disappear once its fragment is no longer referenced anywhere, so ids
     * of dropped pages do not pile up. A fragment that is removed and later re-added while still
     * referenced keeps its old id.
     */
    private final Map<Fragment, Long> ids = new WeakHashMap<>();
    private long nextId = 0;

    public CommonFragmentAdapter(@NonNull FragmentActivity fragmentActivity){
        super(fragmentActivity);
        fragments = new ArrayList<>();
    }

    public void setFragments(List<Fragment> fragments){
        // Copies the caller's list, so later edits to that list cannot change the pages without a
        // notify.
        this.fragments = new ArrayList<>(fragments);
        notifyDataSetChanged();
    }

    public void add(Fragment fragment){
        // Null and duplicate fragments are ignored, so each instance appears at most once.
        if (fragment != null && !fragments.contains(fragment)){
            fragments.add(fragment);
            notifyDataSetChanged();
        }
    }

    public void remove(Fragment fragment){
        if (fragment != null && fragments.contains(fragment)){
            fragments.remove(fragment);
            notifyDataSetChanged();
        }
    }

    public void clean(){
        fragments.clear();
        notifyDataSetChanged();
    }

    @NonNull @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return idOf(fragments.get(position));
    }

    @Override
    public boolean containsItem(long itemId) {
        for (Fragment f : fragments) {
            if (idOf(f) == itemId) return true;
        }
        return false;
    }

    private long idOf(Fragment fragment) {
        Long id = ids.get(fragment);
        if (id == null) {
            // Ids start at 0, rise by one for each new fragment, and are never handed out again.
            id = nextId++;
            ids.put(fragment, id);
        }
        return id;
    }
}
