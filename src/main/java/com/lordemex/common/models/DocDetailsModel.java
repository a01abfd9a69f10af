/*
 * Holds a document's policy name, state and author, and moves the state and policy name through a
 * Parcel. Lock checks compare the state case-insensitively, so a null state counts as unlocked.
 */
package com.lordemex.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DocDetailsModel implements Parcelable {
    @SerializedName("policyName")
    public String policyName;

    @SerializedName("state")
    public String state;

    @SerializedName("author")
    public String author;


    public boolean isAdminLocked() {
        return "ADMIN_LOCKED".equalsIgnoreCase(state);
    }

    public boolean isLocked() {
        // Either PROTECTOR_LOCKED or ADMIN_LOCKED counts as locked, while isAdminLocked accepts
        // only the second.
        return "PROTECTOR_LOCKED".equalsIgnoreCase(state) || isAdminLocked();
    }


    public DocDetailsModel(Parcel in) {
        state = in.readString();
        policyName = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public DocDetailsModel createFromParcel(Parcel in) {
            return new DocDetailsModel(in);
        }

        @Override
        public DocDetailsModel[] newArray(int size) {
            return new DocDetailsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads state then policyName, so this write order must stay the same.
        dest.writeString(state);
        dest.writeString(policyName);
    }
}
