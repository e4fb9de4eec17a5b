package com.altano.appresource.config;

/**
 * AI assistant settings of the current space. The group flags are null when the server omits
 * them.
 */
public class AiConfig {

    /** "open" when the robot is enabled. */
    private String robotStatus;
    private String robotName;
    private Boolean needCrossSpaceGroup;
    private Boolean needOrgGroup;

    public String getRobotStatus() {
        return robotStatus == null ? "" : robotStatus;
    }

    public void setRobotStatus(String robotStatus) {
        this.robotStatus = robotStatus;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public Boolean getNeedCrossSpaceGroup() {
        return needCrossSpaceGroup;
    }

    public void setNeedCrossSpaceGroup(Boolean needCrossSpaceGroup) {
        this.needCrossSpaceGroup = needCrossSpaceGroup;
    }

    public Boolean getNeedOrgGroup() {
        return needOrgGroup;
    }

    public void setNeedOrgGroup(Boolean needOrgGroup) {
        this.needOrgGroup = needOrgGroup;
    }
}
