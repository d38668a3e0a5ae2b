/*
 * Immutable pair of a cluster number and a file name, both stored as passed; toString joins them
 * for logs.
 */
package com.belmelia.universe.activity.devices.bean;

/** The file the speaker plays: its cluster number and name. */
public class MusicNameInfo {
    private final int cluster;
    private final String name;

    public MusicNameInfo(int cluster, String name) {
        this.cluster = cluster;
        // The name is stored without any check, so it can be null or empty.
        this.name = name;
    }

    public int getCluster() {
        return cluster;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "MusicNameInfo{cluster=" + cluster + ", name=" + name + "}";
    }
}
