/*
 * Describes one app allowed to open protected content: its package name, display name, issuer and
 * file extensions. It is read from JSON by Gson and passed between components as a Parcelable.
 */
package com.lordemex.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SecureAppModel implements Parcelable
{
    @SerializedName("packageName")
    public String packageName;

    @SerializedName("name")
    String name;

    @SerializedName("issuer")
    public String issuer;

    @SerializedName("fileExts")
    public List<String> fileExts;

    public SecureAppModel(final String name, final String packageName, final String issuer)
    {
        this.name = name;
        this.packageName = packageName;
        this.issuer = issuer;
    }

    public String toJson()
    {
        return new GsonBuilder().create().toJson(this);
    }

    /**
     * Reads name, packageName, issuer and then fileExts, the same order writeToParcel writes, so
     * both must change together when a field is added.
     */
    public SecureAppModel(Parcel in)
    {
        name = in.readString();
        packageName = in.readString();
        issuer = in.readString();
        fileExts = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(issuer);
        dest.writeStringList(fileExts);
    }

    @Override
    public String toString()
    {
        // Returns the display name, which can be null.
        return name;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override
        public SecureAppModel createFromParcel(Parcel source)
        {
            return new SecureAppModel(source);
        }

        @Override
        public SecureAppModel[] newArray(int size)
        {
            return new SecureAppModel[size];
        }
    };
}
