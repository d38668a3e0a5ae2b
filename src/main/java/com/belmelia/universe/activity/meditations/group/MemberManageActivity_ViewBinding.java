/*
 * Connects MemberManageActivity to its layout. Each view is found by id in a root view (the
 * window's decor view when only the activity is given) and assigned to the matching activity
 * field, and the five clickable views get listeners that forward to target.onClick. unbind undoes
 * this by nulling those fields and detaching the listeners, and it can run only once.
 */
package com.belmelia.universe.activity.meditations.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class MemberManageActivity_ViewBinding implements Unbinder {
    private MemberManageActivity target;

    /**
     * Kept so unbind can detach the click listeners. search_clean has no activity field, so this
     * is the only reference to that view.
     */
    private View memberAddView;
    private View memberRemoveView;
    private View deleteMemberView;
    private View filterEditView;
    private View searchCleanView;

    public MemberManageActivity_ViewBinding(MemberManageActivity target) {
        // Uses the decor view as root, so any view in the activity's window can be found.
        this(target, target.getWindow().getDecorView());
    }

    public MemberManageActivity_ViewBinding(final MemberManageActivity target, View source) {
        this.target = target;

        // The lookup fails with an error naming the given field string if the id is absent or the
        // view has another type, so a layout change shows up at bind time.
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.mGroupMemberRecycler = Utils.findRequiredViewAsType(source, R.id.group_member_recycler, "field 'mGroupMemberRecycler'", LRecyclerView.class);
        // Views that carry both a field and a click binding are looked up once as View and then
        // cast, and the description names both uses for the error message.
        View mMemberAddView = Utils.findRequiredView(source, R.id.member_add, "field 'mMemberAdd' and method 'onClick'");
        target.mMemberAdd = Utils.castView(mMemberAddView, R.id.member_add, "field 'mMemberAdd'", ImageView.class);
        memberAddView = mMemberAddView;
        // The debouncing listener drops repeat clicks that come in quick succession before
        // forwarding to onClick.
        mMemberAddView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View mMemberRemoveView = Utils.findRequiredView(source, R.id.member_remove, "field 'mMemberRemove' and method 'onClick'");
        target.mMemberRemove = Utils.castView(mMemberRemoveView, R.id.member_remove, "field 'mMemberRemove'", ImageView.class);
        memberRemoveView = mMemberRemoveView;
        mMemberRemoveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View deletMemberView = Utils.findRequiredView(source, R.id.delete_group_member, "field 'deletMember' and method 'onClick'");
        target.deletMember = Utils.castView(deletMemberView, R.id.delete_group_member, "field 'deletMember'", TextView.class);
        this.deleteMemberView = deletMemberView;
        deletMemberView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.undelte_state = Utils.findRequiredViewAsType(source, R.id.undelte_state, "field 'undelte_state'", LinearLayout.class);
        View mFilterEditView = Utils.findRequiredView(source, R.id.filter_edit, "field 'mFilterEdit' and method 'onClick'");
        target.mFilterEdit = Utils.castView(mFilterEditView, R.id.filter_edit, "field 'mFilterEdit'", TextView.class);
        filterEditView = mFilterEditView;
        mFilterEditView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Bound only for its click; no activity field receives this view.
        searchCleanView = Utils.findRequiredView(source, R.id.search_clean, "method 'onClick'");
        searchCleanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {

        MemberManageActivity _target = target;
        // A second call finds target already null and throws, because the first call has already
        // cleared the view references below.
        if (_target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // The fields are nulled so the activity no longer holds the views after unbind.
        _target.titleText = null;
        _target.mGroupMemberRecycler = null;
        _target.mMemberAdd = null;
        _target.mMemberRemove = null;
        _target.deletMember = null;
        _target.undelte_state = null;
        _target.mFilterEdit = null;

        // Removing the listeners drops the activity reference held by the anonymous classes.
        memberAddView.setOnClickListener(null);
        memberAddView = null;
        memberRemoveView.setOnClickListener(null);
        memberRemoveView = null;
        deleteMemberView.setOnClickListener(null);
        deleteMemberView = null;
        filterEditView.setOnClickListener(null);
        filterEditView = null;
        searchCleanView.setOnClickListener(null);
        searchCleanView = null;
    }
}
