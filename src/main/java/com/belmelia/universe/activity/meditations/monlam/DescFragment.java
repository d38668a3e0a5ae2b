/*
 * Shows one description string. newInstance stores it in the fragment's arguments, and
 * onCreateView binds the layout with ButterKnife and puts the text into its TextView.
 */
package com.belmelia.universe.activity.meditations.monlam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belmelia.universe.R;

/**
 * The description page of an activity group: shows the group's text.
 */
public class DescFragment extends Fragment {
    @BindView(R.id.group_text)
    TextView mGroupText;
    private Unbinder unbinder;

    public static DescFragment newInstance(String desc) {
        DescFragment fragment = new DescFragment();
        Bundle args = new Bundle();
        // Keeping the text in the arguments rather than a field lets it survive when the system
        // re-creates the fragment.
        args.putString("desc", desc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monlam_desc, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Without arguments the text is left empty.
        mGroupText.setText(getArguments() == null ? "" : getArguments().getString("desc"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view is destroyed drops the binding's view references until the next
        // onCreateView.
        unbinder.unbind();
    }
}
