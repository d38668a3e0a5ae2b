/*
 * Connects the notice activity's layout views to its fields and sends clicks on five of them
 * (back, picture, voice, pinned, confirm) to the activity's onClick. The constructor looks up
 * every view from a root, casts it to its field type and attaches debouncing click listeners.
 * unbind reverses this: it clears the fields, detaches the listeners and drops the target, and it
 * may run only once.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmelia.universe.R;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GuruSendNoticeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the bindings as released.
     */
    private GuruSendNoticeActivity target;

    /**
     * The clickable views are kept so that unbind can detach their listeners later.
     */
    private View backView;
    private View rlPictureView;
    private View rlVoiceView;
    private View ckPinnedView;
    private View btnLaunchConfirmView;

    public GuruSendNoticeActivity_ViewBinding(GuruSendNoticeActivity target) {
        // Uses the window's decor view as the root, so the lookups see the content layout only
        // once setContentView has run, as onCreate ensures before binding.
        this(target, target.getWindow().getDecorView());
    }

    public GuruSendNoticeActivity_ViewBinding(final GuruSendNoticeActivity target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout; the text names the field and method for
        // that error message.
        View view = Utils.findRequiredView(source, R.id.back, "field 'iv_back' and method 'onClick'");
        target.iv_back = Utils.castView(view, R.id.back, "field 'iv_back'", LinearLayout.class);
        backView = view;
        // The debouncing listener passes each click to the activity's single onClick, which
        // dispatches on the view id and ignores repeat clicks that arrive before the first one is
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // Views without click handlers are found and cast in one call, and a missing view fails
        // the same way.
        target.edit_title = Utils.findRequiredViewAsType(source, R.id.edit_title,
                "field 'edit_title'", EditText.class);
        target.rcvImg = Utils.findRequiredViewAsType(source, R.id.recy, "field 'rcvImg'",
                RecyclerView.class);
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);

        target.mIvPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture,
                "field 'mIvPicture'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.rl_picture,
                "field 'mRlPicture' and method 'onClick'");
        target.mRlPicture = Utils.castView(view, R.id.rl_picture, "field 'mRlPicture'",
                RelativeLayout.class);
        rlPictureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mIvAudio = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'mIvAudio'",
                ImageView.class);

        view = Utils.findRequiredView(source, R.id.rl_voice,
                "field 'mRlVoice' and method 'onClick'");
        target.mRlVoice = Utils.castView(view, R.id.rl_voice, "field 'mRlVoice'",
                RelativeLayout.class);
        rlVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mLlChosenType = Utils.findRequiredViewAsType(source, R.id.ll_chosen_type,
                "field 'mLlChosenType'", LinearLayout.class);
        target.mRlChosenPics = Utils.findRequiredViewAsType(source, R.id.rl_chosen_pics,
                "field 'mRlChosenPics'", RelativeLayout.class);

        view = Utils.findRequiredView(source, R.id.ck_pinned,
                "field 'mCkPinned' and method 'onClick'");
        target.mCkPinned = Utils.castView(view, R.id.ck_pinned, "field 'mCkPinned'",
                CheckedTextView.class);
        ckPinnedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_launch_confirm,
                "field 'mBtnLaunchConfirm' and method 'onClick'");
        target.mBtnLaunchConfirm = Utils.castView(view, R.id.btn_launch_confirm,
                "field 'mBtnLaunchConfirm'", TextView.class);
        btnLaunchConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mChosenAudio = Utils.findRequiredViewAsType(source, R.id.chosen_audio,
                "field 'mChosenAudio'", RelativeLayout.class);
        target.mAudioFileName = Utils.findRequiredViewAsType(source, R.id.audio_file_name,
                "field 'mAudioFileName'", TextView.class);
        target.mAudioFileDuration = Utils.findRequiredViewAsType(source, R.id.audio_file_duration,
                "field 'mAudioFileDuration'", TextView.class);
    }

    @Override
    public void unbind() {
        GuruSendNoticeActivity target = this.target;
        // A second unbind call throws here instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields stops the activity from holding view references after unbinding.
        target.iv_back = null;
        target.edit_title = null;
        target.rcvImg = null;
        target.tv = null;
        target.mIvPicture = null;
        target.mRlPicture = null;
        target.mIvAudio = null;
        target.mRlVoice = null;
        target.mLlChosenType = null;
        target.mRlChosenPics = null;
        target.mCkPinned = null;
        target.mBtnLaunchConfirm = null;
        target.mChosenAudio = null;
        target.mAudioFileName = null;
        target.mAudioFileDuration = null;


        // Removing the listeners stops the views from calling the released activity.
        backView.setOnClickListener(null);
        backView = null;
        rlPictureView.setOnClickListener(null);
        rlPictureView = null;
        rlVoiceView.setOnClickListener(null);
        rlVoiceView = null;
        ckPinnedView.setOnClickListener(null);
        ckPinnedView = null;
        btnLaunchConfirmView.setOnClickListener(null);
        btnLaunchConfirmView = null;
    }
}
