/*
 * Builds the same tag views as its parent, then colours each tag's text from a fixed palette
 * cycled by position.
 */
package com.belmelia.universe.view.flowlayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Tags from FlowBeans like FlowTagAdapter, each text in the next colour of a small palette.
 */
public class FlowTagColorAdapter extends FlowTagAdapter {
    private static final int[] COLORS = {0xfff5a623, 0xff4a90e2, 0xff7ed321, 0xffd0021b, 0xff9013fe, 0xff50e3c2};

    public FlowTagColorAdapter(Context context, List<FlowBean> list, int layoutRes) {
        super(context, list, layoutRes);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView text = findText(view);
        if (text != null) {
            // The position is taken modulo the six palette entries, so position 7 gets the second
            // colour and the colours repeat every six tags.
            text.setTextColor(COLORS[position % COLORS.length]);
        }
        return view;
    }
}
