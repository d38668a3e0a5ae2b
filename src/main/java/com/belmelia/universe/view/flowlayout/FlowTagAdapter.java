/*
 * Supplies one tag view per FlowBean to a FlowLayout. For each position it inflates the given
 * layout and writes the bean's name into the first TextView found in it. A tap calls the optional
 * listener with the position and the name captured when the view was built.
 */
package com.belmelia.universe.view.flowlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Tags from FlowBeans, each inflated from the given layout (a TextView, or a layout holding one); a tap reports the tag's position and text.
 */
public class FlowTagAdapter extends BaseAdapter {
    private final Context context;
    private final List<FlowBean> list;
    private final int layoutRes;
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onClick(int position, String text);
    }

    public FlowTagAdapter(Context context, List<FlowBean> list, int layoutRes) {
        this.context = context;
        this.list = list;
        this.layoutRes = layoutRes;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the layout shows no tags rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public FlowBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not read; FlowLayout's fill()
        // passes null in any case.
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        TextView text = findText(view);
        final String name = list.get(position).getName();
        if (text != null) {
            text.setText(name);
        }
        // The listener field is read at tap time, so calling setOnClickListener later also covers
        // tags that were already built.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(position, name);
                }
            }
        });
        return view;
    }

    /**
     * Depth-first search: returns the view itself if it is a TextView, otherwise the first
     * TextView among its descendants in child order, or null if there is none. The colour subclass
     * reuses it.
     */
    static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView t = findText(group.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
