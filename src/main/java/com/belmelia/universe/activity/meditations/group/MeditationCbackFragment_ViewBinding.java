/*
 * Looks up each view that a MeditationCbackFragment needs in the inflated layout by resource id
 * and stores it in the matching @BindView field: the list, the send and expand buttons, the
 * question and answer fields, the bottom panels with their count and title, and the container
 * layouts. unbind() sets each of those fields back to null. Until the constructor has run, the
 * fragment's click and focus listeners have no views to attach to.
 */
package com.belmelia.universe.activity.meditations.group;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class MeditationCbackFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses it to tell whether clearing has already
     * happened.
     */
    private MeditationCbackFragment target;

    /**
     * source must hold every id below; each lookup throws when a view is missing or has another
     * type, and its description string names the field in that error.
     */
    public MeditationCbackFragment_ViewBinding(MeditationCbackFragment target, View source) {

        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);

        target.cbackBtn = Utils.findRequiredViewAsType(source, R.id.post_cback_btn, "field 'cbackBtn'", ImageView.class);

        target.drawBtn = Utils.findRequiredViewAsType(source, R.id.post_cback_draw_btn, "field 'drawBtn'", ImageView.class);

        target.contentText = Utils.findRequiredViewAsType(source, R.id.post_cback_content, "field 'contentText'", TextView.class);

        target.contentEdit = Utils.findRequiredViewAsType(source, R.id.post_cback_edit_content, "field 'contentEdit'", EditText.class);

        target.choiceLl = Utils.findRequiredViewAsType(source, R.id.post_cback_choice_ll, "field 'choiceLl'", RelativeLayout.class);

        target.choiceCount = Utils.findRequiredViewAsType(source, R.id.post_cback_choice_count, "field 'choiceCount'", TextView.class);

        target.choiceTitle = Utils.findRequiredViewAsType(source, R.id.post_cback_choice_title, "field 'choiceTitle'", TextView.class);

        target.choiceContentRl = Utils.findRequiredViewAsType(source, R.id.post_cback_content_rl, "field 'choiceContentRl'", RelativeLayout.class);

        target.mCbackFbg = Utils.findRequiredViewAsType(source, R.id.cback_fragment, "field 'mCbackFbg'", LinearLayout.class);

        target.mExpandableBg = Utils.findRequiredViewAsType(source, R.id.expandablelayout, "field 'mExpandableBg'", LinearLayout.class);

        target.mCbackTitlebg = Utils.findRequiredViewAsType(source, R.id.post_cback_title_ll, "field 'mCbackTitlebg'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MeditationCbackFragment target = this.target;
        // A second unbind finds target null and throws, so each binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to a layout that is no longer shown.
        target.mRecyclerView = null;

        target.cbackBtn = null;

        target.drawBtn = null;
        target.contentText = null;
        target.contentEdit = null;

        target.choiceLl = null;
        target.choiceCount = null;
        target.choiceTitle = null;
        target.choiceContentRl = null;

        target.mCbackFbg = null;
        target.mExpandableBg = null;

        target.mCbackTitlebg = null;
    }
}
