/*
 * A grant whose resource is a domain: the type label is Domain and the domain it reports is its
 * own resource name. Parcel reading and writing come from Grantable, so it adds no fields of its
 * own.
 */
package com.lordemex.common.models;

import android.os.Parcel;

public class DomainModel extends Grantable {

    public static final Creator<DomainModel> CREATOR = new Creator<DomainModel>() {
        @Override
        public DomainModel createFromParcel(Parcel in) {
            return new DomainModel(in);
        }

        @Override
        public DomainModel[] newArray(int size) {
            return new DomainModel[size];
        }
    };

    public DomainModel(String name, PolicyModel policyModel) {
        super(name, policyModel, "Domain");
    }

    public DomainModel(Parcel in) {
        super(in);
    }

    @Override
    public boolean hasDomain() {
        return true;
    }

    @Override
    public String getDomain() {
        return getResourceName();
    }
}
