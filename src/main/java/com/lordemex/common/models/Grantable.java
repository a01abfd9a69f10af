/*
 * Abstract base for a grant: a named resource of some type with a policy and an optional start and
 * end time, passed between components as a Parcel. Subclasses only set the type label and say
 * whether a domain applies; writeToParcel is final, so every subclass parcels the same fields in
 * the order the parcel constructor reads them. Equality looks only at name and type.
 */
package com.lordemex.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * This class is part of abstraction layer. It represents rights on all other
 * elements of Vera System
 */
public abstract class Grantable implements Parcelable {
    private String resourceName;
    private String resourceType;
    private PolicyModel policy;
    private Date start;
    private Date end;

    public Grantable(String resourceName, PolicyModel policyModel, String resourceType) {
        this.resourceName = resourceName;
        this.policy = policyModel;
        this.resourceType = resourceType;
    }

    /**
     * The read order must mirror writeToParcel: name, type, policy, start flag with optional long,
     * end flag with optional long.
     */
    public Grantable(Parcel in) {
        resourceName = in.readString();
        resourceType = in.readString();
        // readParcelable returns null when a null policy was written, and the cast passes null
        // through.
        policy = PolicyModel.class.cast( in.readParcelable(PolicyModel.class.getClassLoader()));
        int hasStart = in.readInt();
        // Each date is written as a flag int followed by the milliseconds only when the flag is 1;
        // a null date writes just 0, so nothing extra is read here.
        if (hasStart == 1) {
            start = new Date(in.readLong());
        }
        int hasEnd = in.readInt();
        if (hasEnd == 1) {
            end = new Date(in.readLong());
        }
    }

    /**
     * returns resourceName of serving element, such as user email ,domain name,
     * label name ,group name ,etc...
     */
    public final String getResourceName() {
        return resourceName;
    }

    /**
     * sets serving name (must be valid name of user,domain,label,group)
     */
    public final void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * Returns the label the subclass passed in, such as Domain or Group.
     */
    public String getUserReadableResourceType() {
        return resourceType;
    }

    /**
     * returns policy given to serving element
     */
    public final PolicyModel getPolicy() {
        return policy;
    }

    public abstract boolean hasDomain();

    public abstract String getDomain();

    /**
     * set policy for serving element
     */
    public final void setPolicy(PolicyModel policy) {
        this.policy = policy;
    }

    public final void setStartTime(Date date) {
        start = date;
    }

    public final void setEndTime(Date date) {
        end = date;
    }

    public final Date getStartTime() {
        return start;
    }

    public final Date getEndTime() {
        return end;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getResourceName());
        dest.writeString(resourceType);
        // The policy must precede the date fields to match the reading constructor.
        dest.writeParcelable(this.getPolicy(), 0);
        // Example: start set to 5000 ms and end null writes 1, 5000, then 0, and the reader
        // rebuilds start and leaves end null.
        dest.writeInt(start == null ? 0 : 1);
        if (start != null) {
            dest.writeLong(start.getTime());
        }
        dest.writeInt(end != null ? 1 : 0);
        if (end != null) {
            dest.writeLong(end.getTime());
        }
    }

    /**
     * Hashes name and type only, matching equals, so grants differing just in policy or times
     * share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((resourceName == null) ? 0 : resourceName.hashCode());
        result = prime * result + ((resourceType == null) ? 0 : resourceType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison keeps a DomainModel and a GroupModel apart even with the same
        // name; their type labels also differ.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Grantable other = (Grantable) obj;
        if (resourceName == null) {
            if (other.resourceName != null) {
                return false;
            }
        } else if (!resourceName.equals(other.resourceName)) {
            return false;
        }
        if (resourceType == null) {
            if (other.resourceType != null) {
                return false;
            }
        } else if (!resourceType.equals(other.resourceType)) {
            return false;
        }
        return true;
    }
}
