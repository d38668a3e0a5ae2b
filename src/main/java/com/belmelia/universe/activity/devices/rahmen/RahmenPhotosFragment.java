/*
 * Shows a grid of RahmenBean tiles in four columns, using RahmenAdapter wrapped in an
 * LRecyclerViewAdapter. The view is inflated and bound in onCreateView. onActivityCreated then
 * rebuilds the list with seven references to one bean and sets the layout manager and the adapter.
 * The isPhoto flag passes straight to RahmenAdapter, where true hides each tile's duration label.
 */
package com.belmelia.universe.activity.devices.rahmen;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.RahmenBean;

import java.util.ArrayList;
import java.util.List;

public class RahmenPhotosFragment extends Fragment {
    private List<RahmenBean> photoList = new ArrayList<>();
    @BindView(R.id.recycler_view)
    LRecyclerView mRecyclerView;

    private Activity context;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private RahmenAdapter mRahmenAdapter;
    /**
     * Set only by the one-argument constructor and not saved, so a re-created fragment falls back
     * to false.
     */
    private boolean isPhoto = false;

    /**
     * The no-argument constructor lets the system re-create this fragment by itself after process
     * death; it shows the video list, as RahmenActivity creates it.
     */
    public RahmenPhotosFragment() {
    }

    public RahmenPhotosFragment(boolean isPhoto) {
        this.isPhoto = isPhoto;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_only_list, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is attached at this point, so getActivity returns the host.
        context = getActivity();

        // One bean instance is added seven times, so a change to it shows on every tile.
        RahmenBean rahmenBean = new RahmenBean();
        rahmenBean.setUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1585563655713&di=a67a6d92aad472ea0bb15177a6cbea1b&imgtype=0&src=http%3A%2F%2Ft7.baidu.com%2Fit%2Fu%3D1209016425%2C1621889291%26fm%3D79%26app%3D86%26f%3DJPEG%3Fw%3D1280%26h%3D975");
        // The list outlives the view, so a re-created view fills it again from empty.
        photoList.clear();
        photoList.add(rahmenBean);
        photoList.add(rahmenBean);
        photoList.add(rahmenBean);
        photoList.add(rahmenBean);
        photoList.add(rahmenBean);
        photoList.add(rahmenBean);
        photoList.add(rahmenBean);
        // Four tiles per row, so the seven entries fill one row and put three in a second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // The adapter holds photoList itself, so the list must be filled before it is attached;
        // later changes need a notify call.
        mRahmenAdapter = new RahmenAdapter(context, photoList, isPhoto);
        // The list view receives the wrapper, which hands item rows to RahmenAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mRahmenAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
    }

}
