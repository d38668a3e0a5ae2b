/*
 * Shows a full-screen dialog with two image choices, an audio library and a recording, plus a
 * cancel image. The caller supplies both images and a listener. ButterKnife binds the three views
 * in onCreate, after the layout is set, and sends their clicks to onClick, which reports the
 * choice and dismisses.
 */
package com.belmelia.universe.activity.meditations.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmelia.universe.R;

public class AudioSelectorDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.tv_cancel)
    ImageView mCancel;
    @BindView(R.id.iv_audio_lib)
    ImageView mIvAudioLib;
    @BindView(R.id.iv_record)
    ImageView mIvRecord;
    private Context context;
    private OnDialogClickListener listener;
    private int drawableId1;
    private int drawableId2;

    /**
     * The context must be an Activity, because onCreate casts it to read the display size.
     * drawableId1 goes to the library image and drawableId2 to the record image.
     */
    public AudioSelectorDialog(Context context, int drawableId1, int drawableId2, OnDialogClickListener listener) {
        super(context, R.style.dialog_custom2);
        this.context = context;
        this.listener = listener;
        this.drawableId1 = drawableId1;
        this.drawableId2 = drawableId2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_audio_selector);
        // Binding must follow setContentView, because it looks the views up in the dialog's
        // content.
        ButterKnife.bind(this);
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();      // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  // 获取对话框当前的参数值
        // Width and height are copied from the whole display, so the window covers the screen
        // instead of wrapping its content.
        p.width = d.getWidth();    //宽度设置
        p.height = d.getHeight();    //高度设置
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(true);
        mIvAudioLib.setImageResource(drawableId1);
        mIvRecord.setImageResource(drawableId2);
    }

    @Override
    @OnClick({R.id.iv_audio_lib, R.id.iv_record, R.id.tv_cancel})
    public void onClick(View view) {
        // Both choices call the listener before dismissing, and a null listener only dismisses.
        // Cancel never calls the listener.
        switch (view.getId()) {
            case R.id.iv_audio_lib:
                if (listener != null) {
                    listener.onSeletedLib();
                }
                dismiss();
                break;
            case R.id.iv_record:
                if (listener != null) {
                    listener.onSeletedRecord();
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnDialogClickListener {
        void onSeletedLib();

        void onSeletedRecord();

    }

}
