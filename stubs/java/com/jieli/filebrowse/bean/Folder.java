/* Stand-in for the speaker SDK (JL file browsing): a folder being browsed and what was read of it. */
package com.jieli.filebrowse.bean;

import java.util.ArrayList;
import java.util.List;

public class Folder {
    private final String name;
    private final Folder parent;
    private final FileStruct self;
    private final List<FileStruct> children = new ArrayList<>();
    /** What has been read of the folder so far, apart from what it holds. */
    private final List<FileStruct> read = new ArrayList<>();
    private final List<Folder> subFolders = new ArrayList<>();
    private boolean loadFinished;

    public Folder(String name, Folder parent, FileStruct self) {
        this.name = name;
        this.parent = parent;
        this.self = self;
    }

    public Folder getParent() {
        return parent;
    }

    /** Adds a child entry; a folder entry gets its own Folder. */
    public Folder add(FileStruct child) {
        children.add(child);
        if (!child.isFile()) {
            Folder f = new Folder(child.getName(), this, child);
            subFolders.add(f);
            return f;
        }
        return null;
    }

    public Folder getSubFolder(int cluster) {
        for (Folder f : subFolders) {
            if (f.self != null && f.self.getCluster() == cluster) {
                return f;
            }
        }
        return null;
    }

    /** A copy of the entries read so far. */
    public List<FileStruct> getChildFileStructs() {
        return new ArrayList<>(read);
    }

    /** Reads the entries not read yet; returns them. */
    public List<FileStruct> readRest() {
        List<FileStruct> rest = new ArrayList<>(children.subList(read.size(), children.size()));
        read.addAll(rest);
        return rest;
    }

    public String getPathString() {
        return parent == null ? "/" + name : parent.getPathString() + "/" + name;
    }

    /**
     * Whether every entry of the folder has been read; with reset the mark is cleared too, so
     * the folder is read again.
     */
    public boolean isLoadFinished(boolean reset) {
        boolean finished = loadFinished;
        if (reset) {
            loadFinished = false;
            read.clear();
        }
        return finished;
    }

    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }
}
