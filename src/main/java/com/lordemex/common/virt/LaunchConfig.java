/*
 * Holds the settings for launching a package: its package name, start activity, application and
 * host application names, and a map from numbered host-activity descriptors to the descriptors of
 * the other activities. The dex and odex file names used for the package are derived from its
 * package name.
 */
package com.lordemex.common.virt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaunchConfig {
    private String packageName;
    private String startActivity;
    private String applicationName;

    public String getApplicationName() {
        return applicationName;
    }

    public String getHostApplication() {
        return hostApplication;
    }

    public void setHostApplication(String hostApplication) {
        this.hostApplication = hostApplication;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public LaunchConfig(String startActivity, String packageName, String applicationName, List<String> otherActivities, String hostApplication) {
        this.setStartActivity(startActivity);
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.hostApplication = hostApplication;
        // The activity map is built only here; a null list throws when the loop runs, and none of
        // the setters rebuild the map.
        this.activityMap = createActivityMap(otherActivities);
    }

    private Map<String, String> createActivityMap(List<String> otherActivities) {
        String prefixHA = String.format("%s.%s", Utils.getVirtPackageName(), "HostActivity");

        Map<String, String> testActivityMap = new HashMap<String, String>();
        // Numbering starts at 1, so with activities [A, B] the keys are the descriptors of <virt
        // package>.HostActivity1 and <virt package>.HostActivity2, mapped to the descriptors of A
        // and B.
        int i = 1;
        for (String activity: otherActivities) {
            String activityDotsHA = prefixHA + Integer.valueOf(i).toString();
            String descHA = Utils.getTypeDescriptor(activityDotsHA);
            String desc = Utils.getTypeDescriptor(activity);
            Utils.logV("VIRT_TRACE", String.format("addint pair to activity map: (%s, %s)", descHA, desc));
            // Each index gives a distinct key, so an activity listed twice gets two host slots and
            // nothing is overwritten.
            testActivityMap.put(descHA, desc);
            i++;
        }
        return testActivityMap;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private Map<String, String> activityMap;
    private String hostApplication;

    public Map<String, String> getActivityMap() {
        return activityMap;
    }

    /**
     * For package name a.b these give a.b.dex, a.b.odex, a.b.target.dex and a.b.target.odex.
     */
    public String getDexName() { return packageName + ".dex"; }
    public String getOdexName() { return packageName + ".odex"; }
    public String getTargetDexName() { return packageName + ".target.dex"; }
    public String getTargetOdexName() { return packageName + ".target.odex"; }
    public String getStartActivity() {
        return startActivity;
    }

    public void setStartActivity(String startActivity) {
        this.startActivity = startActivity;
    }
}
