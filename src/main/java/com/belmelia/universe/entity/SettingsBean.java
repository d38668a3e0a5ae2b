/*
 * Pairs an integer index with a setting's display name; both are set in the constructor, can be
 * changed through setters, and nothing else is computed.
 */
package com.belmelia.universe.entity;

public class SettingsBean {
    private int index;
    private String settingName;

    public SettingsBean(int index, String settingName) {
        this.index = index;
        this.settingName = settingName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }
}
