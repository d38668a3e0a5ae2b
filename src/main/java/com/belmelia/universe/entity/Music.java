package com.belmelia.universe.entity;

/**
 * A local audio file offered for a notice: name, path, duration in ms; seleted 1 when chosen.
 */
public class Music {
    private String name;
    private String path;
    /**
     * In ms. An int holds up to 2147483647 ms, about 24.8 days.
     */
    private int duration;
    /**
     * 1 marks the chosen file; the default is 0.
     */
    private int seleted;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSeleted() {
        return seleted;
    }

    public void setSeleted(int seleted) {
        this.seleted = seleted;
    }
}
