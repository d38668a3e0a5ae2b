/*
 * Builds an action sheet docked to the bottom of the screen. init() creates a full-width dialog
 * with a hidden title, a scrolling item list and a fixed cancel row. The addSheetItem calls only
 * queue items, and show() turns the queue into text rows each time it runs, so items added after
 * one show appear on the next. Tapping an item closes the sheet, then calls that item's listener
 * with its position in the order added. init() must run before the other methods, which use the
 * dialog and views it creates.
 */
package com.belmelia.universe.view.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An iOS-style action sheet at the bottom of the screen: a title, items (numbered from 1 in the listener) and Cancel.
 */
public class BottomSheetDialog {
    private final Context context;
    private Dialog dialog;
    private TextView title;
    private LinearLayout content;
    /**
     * Items stay in this list across shows and are never removed, so each addSheetItem adds a row
     * to every later show.
     */
    private final List<SheetItem> items = new ArrayList<>();

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /** The text colour of an item, as "#RRGGBB". */
    public static class SheetItemTextStyle {
        /**
         * Parsed with Color.parseColor only in show(), so a malformed string throws there, not
         * when the style is created.
         */
        final String color;

        public SheetItemTextStyle(String color) {
            this.color = color;
        }
    }

    private static class SheetItem {
        final String name;
        /**
         * A drawable resource id; 0 means no icon.
         */
        final int icon;
        final SheetItemTextStyle style;
        final OnSheetItemClickListener listener;

        SheetItem(String name, int icon, SheetItemTextStyle style, OnSheetItemClickListener listener) {
            this.name = name;
            this.icon = icon;
            this.style = style;
            this.listener = listener;
        }
    }

    public BottomSheetDialog(Context context) {
        this.context = context;
    }

    public BottomSheetDialog init() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setVisibility(View.GONE);
        int pad = dp(12);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        ScrollView scroll = new ScrollView(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        root.addView(scroll);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        // Cancel only closes the sheet; no item listener is called.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(cancel);
        dialog.setContentView(root);
        // Gravity and a MATCH_PARENT width are applied to the window after setContentView, so the
        // sheet spans the full width at the bottom edge; a null window just keeps the dialog's
        // defaults.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    /**
     * Multiplies by the screen density and truncates; for example, 12 at density 2.75 gives 33
     * pixels.
     */
    private int dp(int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }

    public BottomSheetDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public BottomSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public BottomSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public BottomSheetDialog addSheetItem(String name, OnSheetItemClickListener listener) {
        items.add(new SheetItem(name, 0, null, listener));
        return this;
    }

    public BottomSheetDialog addSheetItem(String name, SheetItemTextStyle style, OnSheetItemClickListener listener) {
        items.add(new SheetItem(name, 0, style, listener));
        return this;
    }

    /** An item with an icon at its start. */
    public BottomSheetDialog addSheetItem(String name, int icon, OnSheetItemClickListener listener) {
        items.add(new SheetItem(name, icon, null, listener));
        return this;
    }

    public BottomSheetDialog addSheetItem(String name, int icon, SheetItemTextStyle style, OnSheetItemClickListener listener) {
        items.add(new SheetItem(name, icon, style, listener));
        return this;
    }

    public void show() {
        // Clears the rows of any earlier show so that calling show again does not duplicate them.
        content.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final SheetItem item = items.get(i);
            // items are numbered from 1
            final int which = i + 1;
            TextView view = new TextView(context);
            view.setText(item.name);
            // Rows with an icon align to the start so the icon and text sit together; rows without
            // one are centred horizontally.
            view.setGravity(Gravity.CENTER_VERTICAL | (item.icon != 0 ? Gravity.START : Gravity.CENTER_HORIZONTAL));
            view.setPadding(dp(16), dp(12), dp(16), dp(12));
            // Items without a style use the fixed default colour.
            view.setTextColor(item.style != null ? Color.parseColor(item.style.color) : Color.parseColor("#037BFF"));
            if (item.icon != 0) {
                view.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
                view.setCompoundDrawablePadding(dp(8));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is closed before the listener runs; for example, the third item
                    // added reports 3.
                    dialog.dismiss();
                    if (item.listener != null) item.listener.onClick(which);
                }
            });
            content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
