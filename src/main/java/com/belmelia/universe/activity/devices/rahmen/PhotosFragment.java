/*
 * Inflates a page with a banner text view and binds the banner field to it through ButterKnife.
 * Once the hosting activity exists, it fills a list with ten copies of one image address. The int
 * given at construction is stored in a field.
 */
package com.belmelia.universe.activity.devices.rahmen;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;

import java.util.ArrayList;
import java.util.List;

public class PhotosFragment extends Fragment {
    /**
     * Set by the one-argument constructor; it stays 0 when the system re-creates the fragment
     * through the empty constructor.
     */
    private int type;
    private List<String> photoList = new ArrayList<>();

    @BindView(R.id.banner)
    TextView banner;

    private Activity context;

    /**
     * The no-argument constructor lets the system re-create this fragment by itself after process
     * death.
     */
    public PhotosFragment() {
    }

    public PhotosFragment(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_photos, container, false);
        // Binding must follow inflation so that the banner field comes from this root view before
        // the view is returned.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity is non-null here, since the fragment is attached by the time
        // onActivityCreated runs.
        context = getActivity();

        photoList.add("http://images.example/1495423559.png");
        photoList.add("http://images.example/1495423559.png");
        photoList.add("http://images.example/1495423559.png");
        photoList.add("http://images.example/1495423559.png");
        photoList.add("http://images.example/1495423559.png");
        photoList.add("http://images.example/1495423559.png");
        photoList.add("http://images.example/1495423559.png");
        photoList.add("http://images.example/1495423559.png");
        photoList.add("http://images.example/1495423559.png");
        photoList.add("http://images.example/1495423559.png");
    }
}
