/*
 * A centered dialog that inflates a given layout at four fifths of the screen width and can be
 * dismissed by touching outside it. Which constructor is used decides what onCreate does. The two
 * noSelector constructors put plain text into one or two TextViews and register no listeners. The
 * other two set a title from a string or a string resource and make each listed view dismiss the
 * dialog and forward the click to the registered OnCenterItemClickListener. The context must be an
 * Activity, because onCreate casts it to read the display size.
 */
package com.belmelia.universe.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belmelia.universe.R;

// 使用XML布局
public class CustomDialog extends Dialog implements View.OnClickListener {

    // 上下文环境
    private Context context;
    // 布局ID
    private int layoutResID;
    // 标题文字ID
    private int textId;
    // 内容文字ID
    private int textId1;
    /**
     * Text for the noSelector mode; text1 is applied only when non-empty.
     */
    private String text;
    private String text1;
    // 标题文字(通用)
    private String textContent;
    // 重置标题ID（通用）
    private int ReTextId;
    /**
     * Only assigned here and never read.
     */
    private int ReTextId1;
    // 可单击的按钮列表
    private int[] listenedItems;
    // 单击监听器
    private OnCenterItemClickListener listener;
    /**
     * When true, onCreate sets text and wires no click listeners, so listenedItems may stay unset.
     */
    private boolean noSelector;

    /**
     * @param context
     *         上下文环境
     * @param layoutResID
     *         布局ID
     * @param textId
     *         标题文字ID
     * @param reTextId
     *         重置标题ID
     * @param listenedItems
     *         可单击的按钮列表
     */
    public CustomDialog(Context context, int layoutResID, int textId, int reTextId, int[] listenedItems) {
        // Leaves textContent null, so onCreate falls back to the ReTextId string resource for the
        // title.
        super(context, R.style.dialog_custom);
        this.context = context;
        this.layoutResID = layoutResID;
        this.textId = textId;
        ReTextId = reTextId;
        this.listenedItems = listenedItems;
    }

    /**
     * Leaves ReTextId at 0, so the title comes from textContent, which should therefore be
     * non-empty.
     */
    public CustomDialog(Context context, int layoutResID, int textId, String textContent, int[] listenedItems) {
        super(context, R.style.dialog_custom);
        this.context = context;
        this.layoutResID = layoutResID;
        this.textId = textId;
        this.textContent = textContent;
        this.listenedItems = listenedItems;
    }

    /**
     * Leaves text and text1 null, so in noSelector mode the second TextView is left untouched and
     * the first receives null.
     */
    public CustomDialog(Context context, int layoutResID, int textId, int textId1, boolean noSelector) {
        super(context, R.style.dialog_custom);
        this.context = context;
        this.layoutResID = layoutResID;
        this.textId = textId;
        this.textId1 = textId1;
        this.noSelector = noSelector;
    }

    public CustomDialog(Context context, int layoutResID, int textId, int textId1, String text, String text1, boolean noSelector) {
        super(context, R.style.dialog_custom);
        this.context = context;
        this.layoutResID = layoutResID;
        this.textId = textId;
        this.textId1 = textId1;
        this.text = text;
        this.text1 = text1;
        this.noSelector = noSelector;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);// 设置对话框的对齐方式
        // Must run before the findViewById calls below, which look up ids inside this layout.
        setContentView(layoutResID);
        // 设置窗体宽度
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Multiplies before dividing so integer math keeps precision; a 1080 px display gives
        // 1080*4/5 = 864 px.
        p.width = d.getWidth() * 4 / 5;
        getWindow().setAttributes(p);

        // 点击窗体外部时关闭窗体
        setCanceledOnTouchOutside(true);
        // 重置标题文字
        TextView ReTextViewtemp = findViewById(textId);
        if (noSelector) {
            ReTextViewtemp.setText(text);
            if (!TextUtils.isEmpty(text1)) {
                TextView ReTextViewtemp1 = findViewById(textId1);
                ReTextViewtemp1.setText(text1);
            }
        } else {
            // 如果使用通用标题文字
            if (!TextUtils.isEmpty(textContent)) {
                ReTextViewtemp.setText(textContent);
            } else {
                // The int overload treats ReTextId as a string resource id, not as text.
                ReTextViewtemp.setText(ReTextId);
            }
            // 设置监听器
            for (int listenedItem : listenedItems) {
                // Each id must exist in the inflated layout, or findViewById returns null.
                findViewById(listenedItem).setOnClickListener(this);
            }
        }
    }

    public interface OnCenterItemClickListener {
        public void OnCenterItemClick(CustomDialog dialog, View view);
    }

    /**
     * Must be called before any listed view can be clicked, since onClick calls the listener
     * directly.
     */
    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before forwarding, so the listener receives an already closed dialog that it
        // may show again.
        this.dismiss();
        // 单击处理
        listener.OnCenterItemClick(this, v);
    }
}
