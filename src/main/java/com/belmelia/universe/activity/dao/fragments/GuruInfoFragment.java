/*
 * Shows a lecturer's introduction text. The fragment can be created before the text is known and
 * updated later through setIntroduce, which writes the text into the arguments and, when a view
 * exists, into the TextView. A view created afterwards therefore still shows the latest text.
 */
package com.belmelia.universe.activity.dao.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;

/**
 * 讲师简介
 */
public class GuruInfoFragment extends Fragment {
    private static final String ARG_INFO = "introduce";

    @BindView(R.id.group_text)
    TextView mGroupText;

    public static GuruInfoFragment newInstance(String introduce) {
        GuruInfoFragment fragment = new GuruInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INFO, introduce);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows a new introduction, e.g. once the lecturer detail has arrived. */
    public void setIntroduce(String introduce) {
        if (getArguments() != null) {
            // Storing it in the arguments makes onCreateView show this text when the view is built
            // or rebuilt.
            getArguments().putString(ARG_INFO, introduce);
        }
        if (mGroupText != null) {
            mGroupText.setText(introduce);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guru_info, container, false);
        ButterKnife.bind(this, view);
        // No arguments, or no stored text, shows an empty string.
        mGroupText.setText(getArguments() == null ? "" : getArguments().getString(ARG_INFO, ""));
        return view;
    }
}
