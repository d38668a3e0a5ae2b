// Stand-in for com.gxz PagerSlidingTabStrip (the library is not served): the same tab strip as
// the com.longsh stand-in (text tabs from the pager's titles, tap to switch, zoom of the selected
// tab).
package com.gxz;

import android.content.Context;
import android.util.AttributeSet;

public class PagerSlidingTabStrip extends com.longsh.longshlibrary.PagerSlidingTabStrip {
    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
