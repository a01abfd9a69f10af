/*
 * Holds one classification tag as a Gson-mapped bean that is exchanged as JSON with Classificator.
 * The four @SerializedName fields take the JSON keys tagId, name, color and securingPolicy. Every
 * other instance field, including serverUrl, tenant and userName, is written under its own field
 * name. Location and horizontal alignment are stored as strings such as "HEADER" or "LEFT" so they
 * round-trip through JSON, while the public API exposes them as the int constants below, and the
 * getters and setters translate between the two forms. equals and hashCode work on the stored
 * strings, not on the translated ints.
 */
package com.lordemex.sdk;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Hashtable;
import java.util.Map;

public class ClassificationTag {
    private String serverUrl;
    private String tenant;
    private String userName;
    @SerializedName("tagId")
    private String tagId;
    @SerializedName("name")
    private String tagName;
    private String displayText;
    @SerializedName("color")
    private String webColor;
    @SerializedName("securingPolicy")
    private String policyId;
    private boolean allowPolicyOverride;
    /**
     * Kept as a Hashtable, so once it is set through setCustomProperties it holds no null keys or
     * values.
     */
    private Hashtable<String, String> customProperties;
    /**
     * Holds one of the LOCATION_*_STR values or null when set from Java; Gson may fill it with any
     * string found in the JSON.
     */
    private String location;
    private String horizontalAlignment;

    /**
     * String forms written to the JSON location field; getLocation only recognises these exact
     * texts.
     */
    private static final String LOCATION_HEADER_STR = "HEADER";
    private static final String LOCATION_FOOTER_STR = "FOOTER";
    private static final String LOCATION_HEADERANDFOOTER_STR = "HEADERANDFOOTER";
    private static final String LOCATION_NONE_STR = "NONE";

    private static final String HORIZONTAL_ALIGNMENT_LEFT_STR = "LEFT";
    private static final String HORIZONTAL_ALIGNMENT_CENTER_STR = "CENTER";
    private static final String HORIZONTAL_ALIGNMENT_RIGHT_STR = "RIGHT";

    /**
     * Public int codes for location; getLocation and setLocation map these one-to-one to the
     * strings above.
     */
    public static final int LOCATION_NONE = 0;
    public static final int LOCATION_HEADER = 1;
    public static final int LOCATION_FOOTER = 2;
    public static final int LOCATION_HEADERANDFOOTER = 3;

    public static final int HORIZONTAL_ALIGNMENT_LEFT = 0;
    public static final int HORIZONTAL_ALIGNMENT_CENTER = 1;
    public static final int HORIZONTAL_ALIGNMENT_RIGHT = 2;

    public String getServerUrl() { return serverUrl; }

    public void setServerUrl(String serverUrl) { this.serverUrl = serverUrl; }

    public String getTenant() { return tenant; }

    public void setTenant(String tenant) { this.tenant = tenant; }

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    public String getTagId() { return tagId; }

    public void setTagId(String tagId) { this.tagId = tagId; }

    public String getTagName() { return tagName; }

    public void setTagName(String tagName) { this.tagName = tagName; }

    public String getDisplayText() { return displayText; }

    public void setDisplayText(String displayText) { this.displayText = displayText; }

    public String getWebColor() { return webColor; }

    public void setWebColor(String webColor) { this.webColor = webColor; }

    public String getPolicyId() { return policyId; }

    public void setPolicyId(String policyId) { this.policyId = policyId; }

    public boolean getAllowPolicyOverride() { return allowPolicyOverride; }

    public void setAllowPolicyOverride(boolean allowPolicyOverride) {
        this.allowPolicyOverride = allowPolicyOverride;
    }

    /**
     * Returns the internal Hashtable itself, so changes made through the returned map alter this
     * tag; it is null until set or filled by Gson.
     */
    public Map<String, String> getCustomProperties() {
        return customProperties;
    }

    /**
     * Copies the given map into a new Hashtable, so later changes to the caller's map do not reach
     * the tag; a null map, or any null key or value, makes the Hashtable copy throw
     * NullPointerException.
     */
    public void setCustomProperties(Map<String, String> customProperties) {
        this.customProperties = new Hashtable<>(customProperties);
    }

    /**
     * Translates the stored string back to an int code. A null or unrecognised value falls through
     * to LOCATION_FOOTER, so a freshly constructed tag with location null reports 2.
     */
    public int getLocation() {
        if (LOCATION_NONE_STR.equals(location)) {
            return LOCATION_NONE;
        } else if (LOCATION_HEADER_STR.equals(location)) {
            return LOCATION_HEADER;
        } else if (LOCATION_FOOTER_STR.equals(location)) {
            return LOCATION_FOOTER;
        } else if (LOCATION_HEADERANDFOOTER_STR.equals(location)) {
            return LOCATION_HEADERANDFOOTER;
        } else {
            return LOCATION_FOOTER;
        }
    }

    /**
     * Stores the string form; any code outside 0..3 is treated as footer, e.g. setLocation(7)
     * stores "FOOTER" and getLocation then returns 2.
     */
    public void setLocation(int location) {
        switch (location) {
            case LOCATION_NONE:
                this.location = LOCATION_NONE_STR;
                break;
            case LOCATION_HEADER:
                this.location = LOCATION_HEADER_STR;
                break;
            case LOCATION_FOOTER:
                this.location = LOCATION_FOOTER_STR;
                break;
            case LOCATION_HEADERANDFOOTER:
                this.location = LOCATION_HEADERANDFOOTER_STR;
                break;
            default:
                this.location = LOCATION_FOOTER_STR;
                break;
        }
    }

    /**
     * A null or unrecognised stored value reads as HORIZONTAL_ALIGNMENT_LEFT, matching the default
     * branch of the setter.
     */
    public int getHorizontalAlignment() {
        if (HORIZONTAL_ALIGNMENT_LEFT_STR.equals(horizontalAlignment)) {
            return HORIZONTAL_ALIGNMENT_LEFT;
        } else if (HORIZONTAL_ALIGNMENT_CENTER_STR.equals(horizontalAlignment)) {
            return HORIZONTAL_ALIGNMENT_CENTER;
        } else if (HORIZONTAL_ALIGNMENT_RIGHT_STR.equals(horizontalAlignment)) {
            return HORIZONTAL_ALIGNMENT_RIGHT;
        } else {
            return HORIZONTAL_ALIGNMENT_LEFT;
        }
    }

    /**
     * Codes outside 0..2 store "LEFT", e.g. passing 5 makes getHorizontalAlignment return 0.
     */
    public void setHorizontalALignment(int horizontalAlignment) {
        switch(horizontalAlignment) {
            case HORIZONTAL_ALIGNMENT_LEFT:
                this.horizontalAlignment = HORIZONTAL_ALIGNMENT_LEFT_STR;
                break;
            case HORIZONTAL_ALIGNMENT_CENTER:
                this.horizontalAlignment = HORIZONTAL_ALIGNMENT_CENTER_STR;
                break;
            case HORIZONTAL_ALIGNMENT_RIGHT:
                this.horizontalAlignment = HORIZONTAL_ALIGNMENT_RIGHT_STR;
                break;
            default:
                this.horizontalAlignment = HORIZONTAL_ALIGNMENT_LEFT_STR;
                break;
        }
    }

    /**
     * Compares every field, including the raw location and alignment strings, so two tags whose
     * getLocation both return LOCATION_FOOTER are unequal if one stored null and the other
     * "FOOTER".
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain ClassificationTag.
        if (o == null || getClass() != o.getClass()) return false;
        ClassificationTag that = (ClassificationTag) o;
        return allowPolicyOverride == that.allowPolicyOverride &&
                (serverUrl != null
                        ? serverUrl.equals(that.serverUrl)
                        : that.serverUrl == null) &&
                (tenant != null
                        ? tenant.equals(that.tenant)
                        : that.tenant == null) &&
                (userName != null
                        ? userName.equals(that.userName)
                        : that.userName == null) &&
                (tagId != null
                        ? tagId.equals(that.tagId)
                        : that.tagId == null) &&
                (tagName != null
                        ? tagName.equals(that.tagName)
                        : that.tagName == null) &&
                (displayText != null
                        ? displayText.equals(that.displayText)
                        : that.displayText == null) &&
                (webColor != null
                        ? webColor.equals(that.webColor)
                        : that.webColor == null) &&
                (policyId != null
                        ? policyId.equals(that.policyId)
                        : that.policyId == null) &&
                (location != null
                        ? location.equals(that.location)
                        : that.location == null) &&
                (horizontalAlignment != null
                        ? horizontalAlignment.equals(that.horizontalAlignment)
                        : that.horizontalAlignment == null) &&
                (customProperties != null ? customProperties.equals(that.customProperties) : that.customProperties == null);
    }

    /**
     * Folds the same fields equals compares with the multiply-by-31 pattern, so equal tags always
     * hash equally; null fields contribute 0 and allowPolicyOverride contributes 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = serverUrl != null ? serverUrl.hashCode() : 0;
        result = 31 * result + (tenant != null ? tenant.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (tagId != null ? tagId.hashCode() : 0);
        result = 31 * result + (tagName != null ? tagName.hashCode() : 0);
        result = 31 * result + (displayText != null ? displayText.hashCode() : 0);
        result = 31 * result + (webColor != null ? webColor.hashCode() : 0);
        result = 31 * result + (policyId != null ? policyId.hashCode() : 0);
        result = 31 * result + (allowPolicyOverride ? 1 : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (horizontalAlignment != null ? horizontalAlignment.hashCode() : 0);
        result = 31 * result + (customProperties != null ? customProperties.hashCode() : 0);
        return result;
    }

    /**
     * Package-private; Classificator uses it to build the JSON handed to the native layer.
     */
    String serializeToJson() {
        return new Gson().toJson(this);
    }

    /**
     * Gson returns null when json is null, so callers receive null for a missing tag rather than
     * an empty object.
     */
    static ClassificationTag deserializeFromJson(String json) {
        return new Gson().fromJson(json, ClassificationTag.class);
    }
}
