package com.lordemex.common.models;

import android.os.Parcel;

import com.lordemex.common.utils.DataUtils;

/**
 * A user named by e-mail address. Its domain is the part after '@'; a name without one has no
 * domain.
 */
public class UserModel extends Grantable {

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    public UserModel(String name, PolicyModel policyModel) {
        super(name, policyModel, "User");
    }

    public UserModel(Parcel in) {
        super(in);
    }

    @Override
    public boolean hasDomain() {
        String name = getResourceName();
        return name != null && name.indexOf('@') > 0;
    }

    @Override
    public String getDomain() {
        return hasDomain() ? DataUtils.getDomain(getResourceName()) : null;
    }
}
