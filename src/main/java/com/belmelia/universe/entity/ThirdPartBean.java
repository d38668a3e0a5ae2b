package com.belmelia.universe.entity;

/**
 * A partner shown on the third-party screen: name and icon.
 */
public class ThirdPartBean {
    private String name;
    /**
     * icon is text as given; null when never set.
     */
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
