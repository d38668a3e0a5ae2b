/*
 * Wires ChangeGroupInfoActivity to its layout. The constructor looks up each id under the given
 * root, assigns the activity's fields, and for the six clickable ids attaches a debouncing
 * listener that forwards to target.onClick. The clickable views are also kept here so unbind can
 * detach their listeners and drop every reference; unbind works only once, and a second call
 * throws.
 */
package com.belmelia.universe.activity.meditations.group;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.AlwaysMarqueeTextView;
import com.belmelia.universe.view.SongTitleTextView;
import com.belmelia.universe.view.SwitchButton;

public class ChangeGroupInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private ChangeGroupInfoActivity target;

    /**
     * These six views are kept only so unbind can remove their click listeners; back and iv_camera
     * have no field on the activity.
     */
    private View viewGroupName;
    private View viewGroupLauncher;
    private View viewImageFile;
    private View viewChangeConfirm;
    private View viewBack;
    private View viewCamera;

    public ChangeGroupInfoActivity_ViewBinding(ChangeGroupInfoActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public ChangeGroupInfoActivity_ViewBinding(final ChangeGroupInfoActivity target, View source) {
        this.target = target;

        View view;
        // The Butterknife helper throws with the quoted description when the id is missing or the
        // view has another type, so a layout change fails at bind time rather than later.
        target.mIvGroupVisible = Utils.findRequiredViewAsType(source, R.id.sw_group_visible, "field 'mIvGroupVisible'", SwitchButton.class);
        // group_name is both a field and a click target, so it is found once, cast to the field
        // type, and kept for unbinding.
        view = Utils.findRequiredView(source, R.id.group_name, "field 'mGroupName' and method 'onClick'");
        target.mGroupName = Utils.castView(view, R.id.group_name, "field 'mGroupName'", AlwaysMarqueeTextView.class);
        viewGroupName = view;
        // The debouncing listener drops a second click that follows too closely, so a double tap
        // does not open two dialogs or submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.group_launcher, "field 'mGroupLauncher' and method 'onClick'");
        target.mGroupLauncher = Utils.castView(view, R.id.group_launcher, "field 'mGroupLauncher'", AlwaysMarqueeTextView.class);
        viewGroupLauncher = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mGroupDesc = Utils.findRequiredViewAsType(source, R.id.group_desc, "field 'mGroupDesc'", EditText.class);
        target.mGroupMantra = Utils.findRequiredViewAsType(source, R.id.group_mantra, "field 'mGroupMantra'", TextView.class);
        view = Utils.findRequiredView(source, R.id.meditation_image_file, "field 'mMeditationImageFile' and method 'onClick'");
        target.mMeditationImageFile = Utils.castView(view, R.id.meditation_image_file, "field 'mMeditationImageFile'", ImageView.class);
        viewImageFile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mGroupCode = Utils.findRequiredViewAsType(source, R.id.group_code, "field 'mGroupCode'", TextView.class);
        target.mGroupInto = Utils.findRequiredViewAsType(source, R.id.sw_into_group, "field 'mGroupInto'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.tv_change_confirm, "field 'mTvChangeConfirm' and method 'onClick'");
        target.mTvChangeConfirm = Utils.castView(view, R.id.tv_change_confirm, "field 'mTvChangeConfirm'", TextView.class);
        viewChangeConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
        // back has no field, only a listener, so there is no cast here; iv_camera below is handled
        // the same way.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_camera, "method 'onClick'");
        viewCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChangeGroupInfoActivity target = this.target;
        // Calling unbind a second time fails here, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from holding onto views after unbinding.
        target.mIvGroupVisible = null;
        target.mGroupName = null;
        target.mGroupLauncher = null;
        target.mGroupDesc = null;
        target.mGroupMantra = null;
        target.mMeditationImageFile = null;
        target.mGroupCode = null;
        target.mGroupInto = null;
        target.mTvChangeConfirm = null;
        target.mTitleText = null;

        // Removing the listeners drops their references to target, since each inner listener
        // captured it.
        viewGroupName.setOnClickListener(null);
        viewGroupName = null;
        viewGroupLauncher.setOnClickListener(null);
        viewGroupLauncher = null;
        viewImageFile.setOnClickListener(null);
        viewImageFile = null;
        viewChangeConfirm.setOnClickListener(null);
        viewChangeConfirm = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewCamera.setOnClickListener(null);
        viewCamera = null;
    }
}
