/*
 * Runs the first breathing page. Start parses the typed minutes and shows a hint for blank, zero
 * or negative values. It also refuses while the host BreathingActivity has no settings bean, then
 * asks the host for page 3 with those minutes. Settings opens page 1 under the same bean check,
 * sign calls the host's requestSingle, and back defers to the host. The host reference is set in
 * onActivityCreated, after onCreateView attaches the listeners, so every click relies on that
 * having run.
 */
package com.belmelia.universe.activity.practice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.belmelia.universe.R;
import com.belmelia.universe.utils.T;

/**
 * 观呼吸首页 (page 0 of BreathingActivity): the minutes to breathe, start (page 3 with those
 * minutes, once the settings have arrived), settings (page 1) and the sign-in of the practice.
 */
public class BreathMainFragment extends Fragment {

    /**
     * Host activity, set in onActivityCreated; null before then.
     */
    private BreathingActivity context;
    private EditText minutesEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_breath_main, container, false);
        minutesEdit = view.findViewById(R.id.et_breath_minutes);
        view.findViewById(R.id.tv_breath_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: " 05 " trims to "05" and parses to 5; a blank field becomes 0 and gets
                // the hint.
                String text = minutesEdit.getText().toString().trim();
                int minutes = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
                if (minutes <= 0) {
                    T.showShort(context, R.string.breath_minutes_hint);
                    return;
                }
                // A null bean means the settings have not arrived, so start and settings both wait
                // for it.
                if (context.getBreathBean() == null) {
                    T.showShort(context, R.string.net_connection_erro);
                    return;
                }
                // The two-argument form hands the minutes to the host along with page 3.
                context.setChooseItem(3, minutes);
            }
        });
        view.findViewById(R.id.tv_breath_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context.getBreathBean() == null) {
                    T.showShort(context, R.string.net_connection_erro);
                    return;
                }
                // Page 1 is opened only once the bean exists, which the settings page reads as
                // soon as it is created.
                context.setChooseItem(1);
            }
        });
        view.findViewById(R.id.tv_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.requestSingle();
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
        // The cast assumes the host is BreathingActivity; any other host throws ClassCastException
        // here.
        context = (BreathingActivity) getActivity();
    }
}
