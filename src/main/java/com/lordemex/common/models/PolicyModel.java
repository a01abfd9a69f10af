/*
 * Holds one document-access policy parsed from JSON by Gson, and turns its raw string and flag
 * fields into typed answers such as copy-paste mode, watermark mode, notification channel and time
 * left before expiry. Policies travel between components as Parcelables, and deepcopy reuses the
 * same parcel round trip to clone them. A policy can hold sharing policies, which
 * setSharingPolicies rebuilds as copies that carry this policy's time-bomb fields. Equality and
 * hashing go by name, ignoring case, whenever a name is set.
 */
package com.lordemex.common.models;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.lordemex.common.managers.ProcessManager;
import com.lordemex.common.ui.views.WatermarkView;
import com.lordemex.common.virt.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PolicyModel implements Parcelable

{

    private static final String TAG = "PolicyModel";

    /**
     * Parses receivedTimeStamp in timeToExpire; the trailing Z pattern reads a numeric zone
     * offset, and Locale.ENGLISH keeps parsing independent of the device language.
     */
    public static final SimpleDateFormat POLICY_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ", Locale.ENGLISH);

    @SerializedName("id")
    public String id;

    @SerializedName("tenantId")
    public String tenantId;

    @SerializedName("createdById")
    public String createdById;

    @SerializedName("createdBy")
    public String createdBy;

    @SerializedName("created")
    public String created;

    @SerializedName("lastUpdatedById")
    public String lastUpdatedById;

    @SerializedName("lastUpdatedBy")
    public String lastUpdatedBy;

    @SerializedName("lastUpdated")
    public String lastUpdated;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("policyId")
    public String policyId;

    @SerializedName("isDefault")
    public boolean isDefault;

    @SerializedName("enable_edit")
    public boolean enable_edit;

    @SerializedName("disable_auth_on_open")
    public boolean disable_auth_on_open;

    @SerializedName("auth_on_open_setting")
    public String auth_on_open_setting;

    @SerializedName("auth_on_open_expiry_min")
    public int auth_on_open_expiry_min;

    /**
     * Text, not a flag: ALLOW and ALLOW_PROTECTED in any case grant copy-paste, and anything else,
     * including null, means disallow.
     */
    @SerializedName("enable_copy_paste")
    public String enable_copy_paste;

    @SerializedName("enable_printing")
    public boolean enable_printing;

    @SerializedName("enable_offline")
    public boolean enable_offline;

    @SerializedName("time_bomb_duration")
    public String time_bomb_duration;

    @SerializedName("enable_save_as")
    public boolean enable_save_as;

    @SerializedName("save_as_option")
    public String save_as_option;

    @SerializedName("disable_watermark")
    public boolean disable_watermark;

    @SerializedName("disable_watermark_date")
    public boolean disable_watermark_date;

    @SerializedName("enable_screen_capture")
    public boolean enable_screen_capture;

    @SerializedName("disable_spotlight")
    public boolean disable_spotlight;

    @SerializedName("disable_onetime_use")
    public boolean disable_onetime_use;

    @SerializedName("timeBombCalculated")
    public boolean timeBombCalculated;

    /**
     * A null value or the literal text null, in any case, counts as no time bomb.
     */
    @SerializedName("timeBombExpiration")
    public String timeBombExpiration;

    /**
     * Whole seconds as decimal text; timeToExpire parses it with Long.valueOf, so any other text
     * throws NumberFormatException.
     */
    @SerializedName("remainingTimeBombDurationSeconds")
    public String remainingTimeBombDurationSeconds;

    /**
     * Used only if it matches POLICY_DATE_FORMAT; otherwise the elapsed time is taken as zero.
     */
    @SerializedName("receivedTimeStamp")
    public String receivedTimeStamp;

    @SerializedName("role")
    public String role;

    /**
     * Parsed as a long by getWatermarkDate, so a non-numeric value throws there.
     */
    @SerializedName("policiesDate")
    public String policiesDate;

    @SerializedName("offline_timeout")
    public String offline_timeout;

    @SerializedName("first_offline_access")
    public String first_offline_access;

    /**
     * Either this flag or enableSharing turns sharing on in canShare, so both JSON spellings are
     * accepted.
     */
    @SerializedName("enable_sharing")
    public boolean enable_sharing;

    @SerializedName("enableSharing")
    public boolean enableSharing;

    /**
     * Compared case-sensitively with ACCESS_TIME, unlike most string settings here, which ignore
     * case.
     */
    @SerializedName("time_bomb_option")
    public String time_bomb_option;

    /**
     * Allow list matched by package name in getAvailableTrustedApps; it is not written to the
     * parcel, so deepcopy leaves it null.
     */
    @SerializedName("trusted_apps")
    public List<SecureAppModel> trusted_apps;

    public enum NotifyAccess
    {
        NONE,
        EMAIL,
        PUSH,
        PUSHANDMAIL
    }

    @SerializedName("watermarkOrientation")
    public String watermarkOrientation;

    @SerializedName("watermarkLayout")
    public String watermarkLayout;

    /**
     * Has no SerializedName, so Gson maps it by its Java name accessControlOnly; it is not
     * parceled either.
     */
    public boolean accessControlOnly;

    @SerializedName("notify_access_by")
    public String notify_access_by;

    @SerializedName("notify_access_on")
    public String notify_access_on;

    public enum CopyPastePolicy
    {
        ALLOW,
        DISALLOW,
        PROTECTED
    }

    @SerializedName("mergedPolicyName")
    public String mergedPolicyName;

    /**
     * Set only through the two-argument constructor; it is not parceled, so copies made by
     * deepcopy are never dummies.
     */
    private boolean dummy;

    /**
     * Non-null after any constructor, since each one ends in the two-argument constructor;
     * canShare and the parcel code call methods on it without a null check.
     */
    @SerializedName("sharingPolicies")
    public ArrayList<PolicyModel> sharingPolicies;

    public boolean isDummy()
    {
        return dummy;
    }

    /**
     * A dummy policy gets only a name, and a non-dummy call ignores policyName entirely. Every
     * path starts with an empty sharing list.
     */
    public PolicyModel(boolean dummy, String policyName)
    {
        if (dummy)
        {
            name = policyName;
            this.dummy = true;
        }
        sharingPolicies = new ArrayList<>();
    }

    public PolicyModel()
    {
        this(false, null);
    }

    /**
     * Gson builds the object through the no-argument constructor, so sharingPolicies stays an
     * empty list when the JSON has no such key.
     */
    public static PolicyModel fromJson(String json)
    {
        return new GsonBuilder().create().fromJson(json, PolicyModel.class);
    }

    public boolean isPrintingEnabled()
    {
        return enable_printing;
    }

    public boolean requiresAuthOnOpen()
    {
        return !disable_auth_on_open;
    }

    public int getOpenAccessAuthExpiryInMinutes()
    {
        return auth_on_open_expiry_min;
    }

    public String getAuthTypeRequired()
    {
        return auth_on_open_setting;
    }

    /**
     * The layout picks the family and the orientation picks the variant, both compared ignoring
     * case: SPARSE and LINEAR are named, and anything else, including null, is repeating. An
     * unknown orientation falls back to the horizontal variant of its family; for example a null
     * layout with orientation diagonally_upwards gives REPEATING_UPWARD, and LINEAR with an
     * unknown orientation gives SINGLE_HORIZONTAL.
     */
    public WatermarkView.WatermarkMode getWatermarkMode()
    {
        WatermarkView.WatermarkMode mode;
        if ("SPARSE".equalsIgnoreCase(watermarkLayout))
        {
            if ("DIAGONALLY_UPWARDS".equalsIgnoreCase(watermarkOrientation))
            {
                mode = WatermarkView.WatermarkMode.SPARSE_UPWARDS;
            }
            else if ("DIAGONALLY_DOWNWARDS".equalsIgnoreCase(watermarkOrientation))
            {
                mode = WatermarkView.WatermarkMode.SPARSE_DOWNWARDS;
            }
            else
            {
                mode = WatermarkView.WatermarkMode.SPARSE_HORIZONTAL;
            }
        }
        else if ("LINEAR".equalsIgnoreCase(watermarkLayout))
        {
            if ("DIAGONALLY_UPWARDS".equalsIgnoreCase(watermarkOrientation))
            {
                mode = WatermarkView.WatermarkMode.SINGLE_UPWARD;
            }
            else if ("DIAGONALLY_DOWNWARDS".equalsIgnoreCase(watermarkOrientation))
            {
                mode = WatermarkView.WatermarkMode.SINGLE_DOWNWARD;
            }
            else if ("HORIZONTAL_TOP_BOTTOM".equalsIgnoreCase(watermarkOrientation))
            {
                mode = WatermarkView.WatermarkMode.SINGLE_HORIZONTAL_TOP_BOTTOM;
            }
            else if ("HORIZONTAL_TOP".equalsIgnoreCase(watermarkOrientation))
            {
                mode = WatermarkView.WatermarkMode.SINGLE_HORIZONTAL_TOP;
            }
            else if ("HORIZONTAL_BOTTOM".equalsIgnoreCase(watermarkOrientation))
            {
                mode = WatermarkView.WatermarkMode.SINGLE_HORIZONTAL_BOTTOM;
            }
            else
            {
                mode = WatermarkView.WatermarkMode.SINGLE_HORIZONTAL;
            }
        }
        else
        {
            if ("DIAGONALLY_UPWARDS".equalsIgnoreCase(watermarkOrientation))
            {
                mode = WatermarkView.WatermarkMode.REPEATING_UPWARD;
            }
            else if ("DIAGONALLY_DOWNWARDS".equalsIgnoreCase(watermarkOrientation))
            {
                mode = WatermarkView.WatermarkMode.REPEATING_DOWNWARD;
            }
            else
            {
                mode = WatermarkView.WatermarkMode.REPEATING_HORIZONTAL;
            }
        }

        return mode;
    }

    @SerializedName("customWatermarkText")
    public String customWatermarkText;

    /**
     * Gives the same answer as isAccessControlOnly.
     */
    public boolean allowUnsecure()
    {
        return isAccessControlOnly();
    }

    public boolean isAccessControlOnly()
    {
        return accessControlOnly;
    }

    public boolean allowsOffline()
    {
        return enable_offline;
    }

    /**
     * Agrees with getCopyPaste: true exactly when that method returns ALLOW or PROTECTED.
     */
    public boolean allowsCopyPaste()
    {
        return "ALLOW".equalsIgnoreCase(enable_copy_paste) || "ALLOW_PROTECTED".equalsIgnoreCase(enable_copy_paste);
    }

    public boolean startTimebombOnFirstAccess()
    {
        return "ACCESS_TIME".equals(time_bomb_option);
    }

    /**
     * Maps notify_access_by ignoring case; EMAIL_AND_PUSH becomes PUSHANDMAIL, and null or any
     * other text becomes NONE.
     */
    public NotifyAccess getNotifyAccess()
    {
        NotifyAccess access;
        if ("EMAIL".equalsIgnoreCase(notify_access_by))
        {
            access = NotifyAccess.EMAIL;
        }
        else if ("EMAIL_AND_PUSH".equalsIgnoreCase(notify_access_by))
        {
            access = NotifyAccess.PUSHANDMAIL;
        }
        else if ("PUSH".equalsIgnoreCase(notify_access_by))
        {
            access = NotifyAccess.PUSH;
        }
        else
        {
            access = NotifyAccess.NONE;
        }

        return access;
    }

    public CopyPastePolicy getCopyPaste()
    {
        CopyPastePolicy policy;

        if ("ALLOW".equalsIgnoreCase(enable_copy_paste))
        {
            policy = CopyPastePolicy.ALLOW;
        }
        else if ("ALLOW_PROTECTED".equalsIgnoreCase(enable_copy_paste))
        {
            policy = CopyPastePolicy.PROTECTED;
        }
        else
        {
            policy = CopyPastePolicy.DISALLOW;
        }

        return policy;
    }

    public boolean canEdit()
    {
        return enable_edit;
    }

    public boolean watermarkEnabled()
    {
        return !disable_watermark;
    }

    public boolean watermarkDateEnabled()
    {
        return !disable_watermark_date;
    }

    /**
     * Returns 0 when policiesDate is null; otherwise the text must be a decimal long, or
     * NumberFormatException escapes.
     */
    public long getWatermarkDate()
    {
        long date = 0;
        if (policiesDate != null)
        {
            date = Long.parseLong(policiesDate);
        }
        return date;
    }

    public boolean isTimeBombEnabled()
    {
        return timeBombExpiration != null && !timeBombExpiration.equalsIgnoreCase("null");
    }

    public boolean isXRayEnabled()
    {
        return !disable_spotlight;
    }

    public boolean isScreencaptureDisabled()
    {
        return !enable_screen_capture;
    }

    /**
     * Returns milliseconds left: the remaining seconds times 1000, minus the time since
     * receivedTimeStamp. For example 3600 seconds received 10 minutes ago gives 3,600,000 -
     * 600,000 = 3,000,000 ms. The result goes negative once the window has passed, and it is 0
     * when no time bomb is set or the remaining seconds are null or empty.
     */
    public long timeToExpire()
    {
        long retVal = 0;
        if (isTimeBombEnabled())
        {
            if (remainingTimeBombDurationSeconds != null && !remainingTimeBombDurationSeconds.isEmpty())
            {
                // Subtract the time elapsed since the policy was received, if known
                Date date = null;
                long timeSinceReceived = 0;
                try
                {
                    if(receivedTimeStamp != null)
                        date = POLICY_DATE_FORMAT.parse(receivedTimeStamp);
                } catch (ParseException e)
                {
                    // A bad timestamp is only logged; date stays null, so no elapsed time is
                    // subtracted.
                    e.printStackTrace();
                }

                if (date != null)
                {
                    // Uses wall-clock time, so a change to the device clock shifts the result.
                    timeSinceReceived = System.currentTimeMillis() - date.getTime();
                }

                retVal = Long.valueOf(remainingTimeBombDurationSeconds) * 1000 - timeSinceReceived;
            }
        }
        return retVal;
    }

    public boolean isOneTimeUseEnabled()
    {
        return !disable_onetime_use;
    }

    public boolean isEditEnabled()
    {
        return enable_edit;
    }

    /**
     * Needs at least one sharing policy as well as either sharing flag.
     */
    public boolean canShare()
    {
        return (enable_sharing || enableSharing) && sharingPolicies.size() > 0;
    }

    /**
     * Asks the package manager which activities handle the intent, keeping only default-category
     * matches, and returns the trusted-app entries whose package names match, ignoring case. An
     * entry is added once for each matching resolved activity, in query order. Any failure is
     * logged and yields the entries gathered so far, possibly none; a null trusted_apps gives an
     * empty list.
     */
    public List<SecureAppModel> getAvailableTrustedApps(Intent specific_intent)
    {
        List<SecureAppModel> retVal = new ArrayList<>();

        try
        {
            PackageManager pm = ProcessManager.getContext().getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(specific_intent, PackageManager.MATCH_DEFAULT_ONLY);

            if (trusted_apps != null)
            {
                for(ResolveInfo app: apps)
                {
                    for(SecureAppModel secureApp: trusted_apps)
                    {
                        if(app.activityInfo.packageName.equalsIgnoreCase(secureApp.packageName))
                            retVal.add(secureApp);
                    }
                }
            }
        }
        catch(Throwable e)
        {
            Utils.logE(TAG, e.getMessage(), e);
        }

        return retVal;
    }

    public String toJson()
    {
        if(isTimeBombEnabled())
        {
            timeToExpire();
        }

        // Gson writes every non-transient field, including sharing policies and the private dummy
        // flag.
        return new GsonBuilder().create().toJson(this);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added to one must go
     * at the same position in the other. Booleans travel as ints, with nonzero meaning true.
     * Fields not read here keep their defaults.
     */
    public PolicyModel(Parcel in)
    {
        // Runs the default constructor first, so sharingPolicies exists before elements are
        // appended.
        this();

        id = in.readString();
        tenantId = in.readString();
        createdById = in.readString();
        createdBy = in.readString();
        created = in.readString();
        lastUpdatedById = in.readString();
        lastUpdatedBy = in.readString();
        lastUpdated = in.readString();
        name = in.readString();
        description = in.readString();
        policyId = in.readString();
        isDefault = in.readInt() != 0;
        enable_edit = in.readInt() != 0;
        disable_auth_on_open = in.readInt() != 0;
        auth_on_open_setting = in.readString();
        auth_on_open_expiry_min = in.readInt();
        enable_copy_paste = in.readString();
        enable_printing = in.readInt() != 0;
        enable_offline = in.readInt() != 0;
        time_bomb_duration = in.readString();
        enable_save_as = in.readInt() != 0;
        save_as_option = in.readString();
        disable_watermark = in.readInt() != 0;
        disable_watermark_date = in.readInt() != 0;
        enable_screen_capture = in.readInt() != 0;
        disable_spotlight = in.readInt() != 0;
        disable_onetime_use = in.readInt() != 0;
        timeBombCalculated = in.readInt() != 0;
        timeBombExpiration = in.readString();
        remainingTimeBombDurationSeconds = in.readString();
        receivedTimeStamp = in.readString();
        role = in.readString();
        policiesDate = in.readString();
        offline_timeout = in.readString();
        first_offline_access = in.readString();
        enable_sharing = in.readInt() != 0;
        enableSharing = in.readInt() != 0;
        time_bomb_option = in.readString();

        // Sharing policies
        Object[] array_of_objects = in.readArray(PolicyModel.class.getClassLoader());
        for (Object o : array_of_objects)
        {
            // Each element was written as a Parcelable by writeArray and comes back through
            // CREATOR, so the cast holds for data written by writeToParcel.
            PolicyModel p = (PolicyModel) o;
            sharingPolicies.add(p);
        }

        watermarkOrientation = in.readString();
        watermarkLayout = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(tenantId);
        dest.writeString(createdById);
        dest.writeString(createdBy);
        dest.writeString(created);
        dest.writeString(lastUpdatedById);
        dest.writeString(lastUpdatedBy);
        dest.writeString(lastUpdated);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(policyId);
        dest.writeInt(isDefault ? 1 : 0);
        dest.writeInt(enable_edit ? 1 : 0);
        dest.writeInt(disable_auth_on_open ? 1 : 0);
        dest.writeString(auth_on_open_setting);
        dest.writeInt(auth_on_open_expiry_min);
        dest.writeString(enable_copy_paste);
        dest.writeInt(enable_printing ? 1 : 0);
        dest.writeInt(enable_offline ? 1 : 0);
        dest.writeString(time_bomb_duration);
        dest.writeInt(enable_save_as ? 1 : 0);
        dest.writeString(save_as_option);
        dest.writeInt(disable_watermark ? 1 : 0);
        dest.writeInt(disable_watermark_date ? 1 : 0);
        dest.writeInt(enable_screen_capture ? 1 : 0);
        dest.writeInt(disable_spotlight ? 1 : 0);
        dest.writeInt(disable_onetime_use ? 1 : 0);
        dest.writeInt(timeBombCalculated ? 1 : 0);
        dest.writeString(timeBombExpiration);
        dest.writeString(remainingTimeBombDurationSeconds);
        dest.writeString(receivedTimeStamp);
        dest.writeString(role);
        dest.writeString(policiesDate);
        dest.writeString(offline_timeout);
        dest.writeString(first_offline_access);
        dest.writeInt(enable_sharing ? 1 : 0);
        dest.writeInt(enableSharing ? 1 : 0);
        dest.writeString(time_bomb_option);
        // Writes the sharing list as an object array, with each element's nested fields; readArray
        // in the parcel constructor reverses it.
        dest.writeArray(sharingPolicies.toArray());
        dest.writeString(watermarkOrientation);
        dest.writeString(watermarkLayout);
    }

    @Override
    public String toString()
    {
        // Returns null for a policy without a name.
        return name;
    }

    public ArrayList<PolicyModel> getSharingPolicies()
    {
        return sharingPolicies;
    }

    // Sharing policies take over this policy's time bomb settings
    private PolicyModel createSharingPolicy(PolicyModel sharingPolicy)
    {
        // The argument itself is changed here, not only the copy that is returned.
        sharingPolicy.remainingTimeBombDurationSeconds = remainingTimeBombDurationSeconds;
        sharingPolicy.time_bomb_duration = time_bomb_duration;
        sharingPolicy.timeBombExpiration = timeBombExpiration;

        // The copy holds only parceled fields, so the sharing policy's trusted apps, custom
        // watermark text, notification settings and merged name are dropped.
        return PolicyModel.deepcopy(sharingPolicy);
    }

    /**
     * Replaces the list with new objects rather than keeping the caller's, and a null argument
     * throws. Later changes to this policy's time-bomb fields do not reach the copies.
     */
    public void setSharingPolicies(List<PolicyModel> sharingPolicies)
    {
        ArrayList<PolicyModel> tempList = new ArrayList<>();

        for (PolicyModel p : sharingPolicies)
            tempList.add(createSharingPolicy(p));

        this.sharingPolicies = tempList;
    }

    /**
     * Raw Creator; the parcel constructor and deepcopy rely on it returning a PolicyModel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override
        public PolicyModel createFromParcel(Parcel source)
        {
            return new PolicyModel(source);
        }

        @Override
        public PolicyModel[] newArray(int size)
        {
            return new PolicyModel[size];
        }
    };

    /**
     * Clones by writing to a fresh parcel, rewinding to position 0 and reading back; without
     * setDataPosition the read would start past the written data. Nested sharing policies are
     * copied the same way.
     */
    public static PolicyModel deepcopy(PolicyModel policy)
    {
        Parcel parcel = Parcel.obtain();
        policy.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PolicyModel model = (PolicyModel) CREATOR.createFromParcel(parcel);
        // Recycling returns the parcel to the pool, so it must not be touched afterwards.
        parcel.recycle();
        return model;
    }

    public void addSharingPolicy(PolicyModel policy)
    {
        // Adds the object as is, unlike setSharingPolicies, which copies each entry and stamps the
        // time-bomb fields.
        sharingPolicies.add(policy);
    }

    @Override
    public int hashCode()
    {
        // Named policies hash by name, ignoring case. Unnamed ones use identity.
        if (TextUtils.isEmpty(name))
        {
            return super.hashCode();
        }
        int h = 0;
        for (int i = 0; i < name.length(); i++)
        {
            // Folding each char through toUpperCase and then toLowerCase matches how
            // equalsIgnoreCase compares chars, so names that are equal ignoring case get equal
            // hashes. For example Ab and AB both hash to 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
        }
        return h;
    }

    @Override
    public boolean equals(Object obj)
    {
        // A named policy equals any policy whose name matches ignoring case, whatever its other
        // fields; an unnamed one falls back to identity.
        return TextUtils.isEmpty(name) ? super.equals(obj) : name.equalsIgnoreCase(((PolicyModel) obj).name);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
