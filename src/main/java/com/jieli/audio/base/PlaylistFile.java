/*
 * Holds one file path string, given at construction and replaceable through the setter.
 */
package com.jieli.audio.base;

public class PlaylistFile {
    String filePath;
    public PlaylistFile(String filePath){
        this.filePath = filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
