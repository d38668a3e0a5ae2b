/* Stand-in for the speaker SDK (JL file browsing): a file or folder on a speaker storage device. */
package com.jieli.filebrowse.bean;

public class FileStruct {
    private String name;
    private boolean file;
    private int cluster;
    private byte devIndex;

    public FileStruct() {
    }

    public FileStruct(String name, boolean file, int cluster, int devIndex) {
        this.name = name;
        this.file = file;
        this.cluster = cluster;
        this.devIndex = (byte) devIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFile() {
        return file;
    }

    public int getCluster() {
        return cluster;
    }

    public byte getDevIndex() {
        return devIndex;
    }
}
