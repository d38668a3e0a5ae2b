package com.belmelia.universe.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that ends its last line with "..." when the text runs past its maxLines.
 */
public class EllipsizeTextView extends AppCompatTextView {
    public EllipsizeTextView(Context context) {
        this(context, null);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only takes effect when maxLines is set on the view.
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
