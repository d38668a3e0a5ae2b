/*
 * Looks up the bottom tab bar of a MainActivity and stores each part in the activity's fields.
 * These are a layout, an image and a text for each of five tabs, plus the main_framelayout
 * FrameLayout, the tab row itself and two unread-message labels. Every lookup is required, so a
 * missing id or a view of another class throws during construction. unbind nulls all nineteen
 * fields so the activity stops referencing the view tree, and it may run only once.
 */
package com.belmelia.universe.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * The decor view covers the whole content set by setContentView; calling this earlier finds
     * none of the ids and throws.
     */
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The quoted third argument of each lookup appears in the exception message, naming the field
     * whose view could not be bound.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.indexLayout = Utils.findRequiredViewAsType(source, R.id.amain_tab_index_layout, "field 'indexLayout'", LinearLayout.class);
        target.indexImage = Utils.findRequiredViewAsType(source, R.id.amain_tab_index_image, "field 'indexImage'", ImageView.class);
        target.practiceLayout = Utils.findRequiredViewAsType(source, R.id.amain_tab_practice_layout, "field 'practiceLayout'", LinearLayout.class);
        target.practiceImage = Utils.findRequiredViewAsType(source, R.id.amain_tab_practice_image, "field 'practiceImage'", ImageView.class);
        target.daoLayout = Utils.findRequiredViewAsType(source, R.id.amain_tab_dao_layout, "field 'daoLayout'", LinearLayout.class);
        target.daoImage = Utils.findRequiredViewAsType(source, R.id.amain_tab_dao_image, "field 'daoImage'", ImageView.class);
        target.shopLayout = Utils.findRequiredViewAsType(source, R.id.amain_tab_shop_layout, "field 'shopLayout'", LinearLayout.class);
        target.shopImage = Utils.findRequiredViewAsType(source, R.id.amain_tab_shop_image, "field 'shopImage'", ImageView.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.main_framelayout, "field 'frameLayout'", FrameLayout.class);
        target.mainTabLl = Utils.findRequiredViewAsType(source, R.id.main_tab_ll, "field 'mainTabLl'", LinearLayout.class);
        target.indexText = Utils.findRequiredViewAsType(source, R.id.amain_tab_index_text, "field 'indexText'", TextView.class);
        target.practiceText = Utils.findRequiredViewAsType(source, R.id.amain_tab_practice_text, "field 'practiceText'", TextView.class);
        target.daoText = Utils.findRequiredViewAsType(source, R.id.amain_tab_dao_text, "field 'daoText'", TextView.class);
        target.shopText = Utils.findRequiredViewAsType(source, R.id.amain_tab_shop_text, "field 'shopText'", TextView.class);
        target.setLayout = Utils.findRequiredViewAsType(source, R.id.amain_tab_set_layout, "field 'setLayout'", LinearLayout.class);
        target.setImage = Utils.findRequiredViewAsType(source, R.id.amain_tab_set_image, "field 'setImage'", ImageView.class);
        target.setText = Utils.findRequiredViewAsType(source, R.id.amain_tab_set_text, "field 'setText'", TextView.class);
        target.mUnreadMsg = Utils.findRequiredViewAsType(source, R.id.tv_unread_msg, "field 'mUnreadMsg'", TextView.class);
        target.mTvUnreaddaoMsg = Utils.findRequiredViewAsType(source, R.id.tv_unreaddao_msg, "field 'mTvUnreaddaoMsg'", TextView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // target is cleared before the fields, so any later unbind call reaches this check and
        // throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indexLayout = null;
        target.indexImage = null;
        target.practiceLayout = null;
        target.practiceImage = null;
        target.daoLayout = null;
        target.daoImage = null;
        target.shopLayout = null;
        target.shopImage = null;
        target.frameLayout = null;
        target.mainTabLl = null;
        target.indexText = null;
        target.practiceText = null;
        target.daoText = null;
        target.shopText = null;
        target.setLayout = null;
        target.setImage = null;
        target.setText = null;
        target.mUnreadMsg = null;
        target.mTvUnreaddaoMsg = null;
    }
}
