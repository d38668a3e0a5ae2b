/*
 * Connects SignInYearSutraActivity's bound fields and its two click handlers to the views under a
 * root, and undoes this in unbind. The share row and the back control each get a
 * DebouncingOnClickListener that forwards the click to target.onClick. Both views are kept in
 * shareView and backView so that unbind can remove their listeners.
 */
package com.belmelia.universe.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class SignInYearSutraActivity_ViewBinding implements Unbinder
{
    private SignInYearSutraActivity target;

    private View shareView;
    private View backView;

    @UiThread
    public SignInYearSutraActivity_ViewBinding(SignInYearSutraActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup throws when the id is missing or the view has the wrong type, and the
     * message names the field or method. A layout that drops one of these ids therefore fails at
     * bind time.
     */
    @UiThread
    public SignInYearSutraActivity_ViewBinding(final SignInYearSutraActivity target, View source)
    {
        this.target = target;


        target.mAllScreen = Utils.findRequiredViewAsType(source, R.id.all_screen, "field 'mAllScreen'", NestedScrollView.class);
        // The share row is both a field and a click source. It is looked up once and then cast,
        // and the same view gets the listener.
        View view = Utils.findRequiredView(source, R.id.app_hint_zan, "field 'mLlShare' and method 'onClick'");
        target.mLlShare = Utils.castView(view, R.id.app_hint_zan, "field 'mLlShare'", LinearLayout.class);
        shareView = view;
        // The debouncing listener ignores a click that comes before the previous one has been
        // handled on the main thread, so a quick double tap does not open the popup twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.top_title_big, "field 'mTitleText'", SongTitleTextView.class);
        target.mIvTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'mIvTop'", ImageView.class);
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
        target.mUserHead = Utils.findRequiredViewAsType(source, R.id.user_head, "field 'mUserHead'", CircularImageView.class);
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
        // The back control is bound only for its click method; the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind()
    {
        SignInYearSutraActivity target = this.target;
        // unbind works once. A second call throws because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAllScreen = null;
        target.mLlShare = null;
        target.mTitleText = null;
        target.mIvTop = null;
        target.mTvDate = null;
        target.mUserHead = null;
        target.mUserName = null;
        target.mTvDesc = null;
        target.mRecycler = null;

        // The listeners are removed because the anonymous listeners capture the activity. Without
        // this step, the views would keep a reference to it after unbinding.
        shareView.setOnClickListener(null);
        shareView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
