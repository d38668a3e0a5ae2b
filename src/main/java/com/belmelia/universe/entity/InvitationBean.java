/*
 * Carries the details of a group invitation, namely the manager and inviter names, the inviter's
 * uid, an image URL and the group's id and name, and can travel inside a Parcel. writeToParcel and
 * the Parcel constructor, reached through CREATOR, must agree on field order.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InvitationBean implements Parcelable {
    private String managerName;   //管理员name
    private String inviter;     //邀请者name
    private long inviterUid;    //邀请者uid
    private String invitedImg;  //被邀请者头像
    /**
     * Capitalized field name; setGroupId assigns it without this because the parameter groupId
     * differs only in case.
     */
    private String GroupId;     //幻轮ID
    private String groupName;   //幻轮name

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public long getInviterUid() {
        return inviterUid;
    }

    public void setInviterUid(long inviterUid) {
        this.inviterUid = inviterUid;
    }

    public String getInvitedImg() {
        return invitedImg;
    }

    public void setInvitedImg(String invitedImg) {
        this.invitedImg = invitedImg;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.managerName);
        dest.writeString(this.inviter);
        // invitedImg is written before inviterUid, unlike their declaration order; the constructor
        // mirrors this, and changing only one side would read the long's bytes as a string.
        dest.writeString(this.invitedImg);
        dest.writeLong(this.inviterUid);
        dest.writeString(this.GroupId);
        dest.writeString(this.groupName);
    }

    public InvitationBean() {
    }

    /**
     * Reads six values in write order: three strings, one long, then two strings.
     */
    protected InvitationBean(Parcel in) {
        this.managerName = in.readString();
        this.inviter = in.readString();
        this.invitedImg = in.readString();
        this.inviterUid = in.readLong();
        this.GroupId = in.readString();
        this.groupName = in.readString();
    }

    public static final Parcelable.Creator<InvitationBean> CREATOR = new Parcelable.Creator<InvitationBean>() {
        @Override
        public InvitationBean createFromParcel(Parcel source) {
            return new InvitationBean(source);
        }

        @Override
        public InvitationBean[] newArray(int size) {
            return new InvitationBean[size];
        }
    };
}
