/*
 * A container fragment. When its activity is created, it puts a DeviceListFragment into
 * file_browse_contain, and DeviceListFragment then swaps file lists into that same activity
 * container.
 */
package com.belmelia.universe.activity.devices.voice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmelia.universe.R;

public class FileBrowseFragment extends Fragment {

    public static FileBrowseFragment newInstance() {
        return new FileBrowseFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_browse,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs before super. Because the container is empty on the first run, this replace is not
        // added to the back stack, so Back from the device list never leaves an empty container.
        // Each later run of onActivityCreated replaces the content again.
        changeFragment(R.id.file_browse_contain, DeviceListFragment.newInstance(),DeviceListFragment.class.getSimpleName());
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Replaces the content of the container with the given fragment and, when the container
     * already holds a fragment, puts the change on the back stack, so Back returns to the
     * previous content; commits even when state is already saved.
     */
    public void changeFragment(int id, Fragment fragment,String tag){
        // The container is looked up through the activity, which finds it because this fragment's
        // view is attached by now.
        if(fragment == null || getActivity() == null || getActivity().findViewById(id) == null){
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if(fragmentManager == null){
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if(ft == null){
            return;
        }

        if(!TextUtils.isEmpty(tag)){
            ft.replace(id,fragment,tag);
        }else{
            ft.replace(id,fragment);
        }

        // Checks the container's current content before the commit runs.
        if(fragmentManager.findFragmentById(id) != null){
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }
}
