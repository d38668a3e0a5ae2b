/*
 * Binds the head image, the name text, the status text and the agree and refuse buttons of a
 * join-request row to the GroupAuditAdapter ViewHolder by id, and clears them on unbind. Each
 * lookup must find a view of the right type, or construction fails.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class GroupAuditAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupAuditAdapter.ViewHolder target;

  public GroupAuditAdapter$ViewHolder_ViewBinding(GroupAuditAdapter.ViewHolder target, View source) {
    this.target = target;

    target.headImg = Utils.findRequiredViewAsType(source, R.id.headImg, "field 'headImg'", ImageView.class);
    target.fahao = Utils.findRequiredViewAsType(source, R.id.fahao, "field 'fahao'", TextView.class);
    target.auditStatus = Utils.findRequiredViewAsType(source, R.id.tv_audit_status, "field 'auditStatus'", TextView.class);
    target.auditAgree = Utils.findRequiredViewAsType(source, R.id.audit_agree, "field 'auditAgree'", TextView.class);
    target.auditRefuse = Utils.findRequiredViewAsType(source, R.id.audit_refuse, "field 'auditRefuse'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupAuditAdapter.ViewHolder target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImg = null;
    target.fahao = null;
    target.auditStatus = null;
    target.auditAgree = null;
    target.auditRefuse = null;
  }
}
