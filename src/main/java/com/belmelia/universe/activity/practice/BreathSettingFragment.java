/*
 * Shows and edits the breathing settings held in the host BreathingActivity's BreathBean.
 * onCreateView finds the music label and three check boxes and wires the music row to page 2 and
 * back to the host. onActivityCreated copies the bean's title and 1/0 flags into those views. Only
 * afterwards does it attach one shared listener, which writes all three boxes back into the bean
 * and calls the host's changeZazen(false). refreshSelectedBg updates the music label with a title
 * chosen on page 2.
 */
package com.belmelia.universe.activity.practice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.BreathBean;

/**
 * 观呼吸设置 (page 1 of BreathingActivity): the background music (page 2 chooses it) and the
 * play, bell and screen switches; each change is sent with set-chan.
 */
public class BreathSettingFragment extends Fragment {

    /**
     * Host activity, set in onActivityCreated and assumed to be BreathingActivity.
     */
    private BreathingActivity context;
    private TextView musicText;
    private CheckBox playBox;
    private CheckBox openBox;
    private CheckBox brightBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_breath_setting, container, false);
        musicText = view.findViewById(R.id.tv_breath_music);
        playBox = view.findViewById(R.id.cb_breath_play);
        openBox = view.findViewById(R.id.cb_breath_open);
        brightBox = view.findViewById(R.id.cb_breath_bright);
        view.findViewById(R.id.ll_breath_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.setChooseItem(2);
            }
        });
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = (BreathingActivity) getActivity();
        // The bean is read without a null check; BreathMainFragment's settings button opens this
        // page only when the bean is non-null.
        BreathBean bean = context.getBreathBean();
        musicText.setText(bean.getTitle());
        // Flags are ints: 1 checks the box, and any other value leaves it clear.
        playBox.setChecked(bean.getIs_play() == 1);
        openBox.setChecked(bean.getIs_open() == 1);
        brightBox.setChecked(bean.getIs_bright() == 1);
        // The listener is attached after the initial setChecked calls, so filling the boxes sends
        // no change.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // All three flags are rewritten from the boxes, not just the one toggled, so the
                // bean matches the screen whichever box fired. Example: play checked, open cleared
                // and bright checked give 1, 0, 1.
                BreathBean bean = context.getBreathBean();
                bean.setIs_play(playBox.isChecked() ? 1 : 0);
                bean.setIs_open(openBox.isChecked() ? 1 : 0);
                bean.setIs_bright(brightBox.isChecked() ? 1 : 0);
                // Called on every toggle, so each single change is sent at once.
                context.changeZazen(false);
            }
        };
        playBox.setOnCheckedChangeListener(listener);
        openBox.setOnCheckedChangeListener(listener);
        brightBox.setOnCheckedChangeListener(listener);
    }

    /** The title of the music just chosen on page 2. */
    public void refreshSelectedBg(String title) {
        // Only the label changes here; the bean's title is left as it is.
        musicText.setText(title);
    }
}
