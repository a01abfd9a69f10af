/*
 * A grant whose resource is a group: the type label is Group and it reports no domain, returning
 * false from hasDomain and null from getDomain. Parcel handling comes wholly from Grantable.
 */
package com.lordemex.common.models;

import android.os.Parcel;

public class GroupModel extends Grantable {

    public static final Creator<GroupModel> CREATOR = new Creator<GroupModel>() {
        @Override
        public GroupModel createFromParcel(Parcel in) {
            return new GroupModel(in);
        }

        @Override
        public GroupModel[] newArray(int size) {
            return new GroupModel[size];
        }
    };

    public GroupModel(String name, PolicyModel policyModel) {
        super(name, policyModel, "Group");
    }

    public GroupModel(Parcel in) {
        super(in);
    }

    @Override
    public boolean hasDomain() {
        return false;
    }

    @Override
    public String getDomain() {
        return null;
    }
}
