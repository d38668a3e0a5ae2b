/*
 * Shows a centered dialog with one ArrayBean's picture, name and t_num value, and on the button
 * tap copies the shown code to the clipboard, then hands control back to the creating activity.
 * The constructor only stores the activity and the bean. All view work happens in onCreate: it
 * inflates the layout, binds the annotated fields through ButterKnife, sizes the window from the
 * activity's display, then fills the views. The click handler reads the code back from the
 * TextView rather than the bean, so with a null bean it copies the layout's own text.
 */
package com.belmelia.universe.activity.meditations.array;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.ArrayBean;
import com.belmelia.universe.view.RoundCornerImageView;

public class ArrayBuiltDialog extends Dialog {

    @BindView(R.id.array_picture)
    RoundCornerImageView mArrayPicture;
    @BindView(R.id.array_name)
    TextView mArrayName;
    @BindView(R.id.array_code)
    TextView mArrayCode;
    @BindView(R.id.go_setting)
    TextView mGoSetting;
    /**
     * Kept as the concrete activity type rather than a plain Context because the click handler
     * calls its copyAndPaste method and onCreate reads its WindowManager.
     */
    private MeditationCreatArryActivity context;
    private ArrayBean mArrayBean;

    public ArrayBuiltDialog(MeditationCreatArryActivity context, ArrayBean bean) {
        super(context, R.style.dialog_custom1);
        this.context = context;
        this.mArrayBean = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_array_built);
        // Binding must follow setContentView, since the annotated fields are looked up in the
        // window's content; before this they are null.
        ButterKnife.bind(this);
        Display d = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sizes the window to 80% of display width and 70% of height. For example, 1080x1920 gives
        // 1080*4/5 = 864 by 1920*7/10 = 1344 pixels; multiplying before dividing keeps the integer
        // math from truncating early.
        lp.width = d.getWidth() * 4 / 5;
        lp.height = d.getHeight() * 7 / 10;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);

        // With a null bean the views keep their layout defaults and no image load is started.
        if (mArrayBean != null) {
            mArrayCode.setText(mArrayBean.getT_num());
            GlideApp.with(context).load(mArrayBean.getThumb()).error(R.drawable.jgsdtemp).into(mArrayPicture);
            mArrayName.setText(mArrayBean.getT_name());
        }
        mGoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip;
                myClip = ClipData.newPlainText("Universe", mArrayCode.getText().toString());
                myClipboard.setPrimaryClip(myClip);
                // The dialog is dismissed before the activity is notified, so copyAndPaste runs
                // with this dialog already closed.
                dismiss();
                context.copyAndPaste();
            }
        });
    }
}
