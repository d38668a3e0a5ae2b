package com.belmelia.universe.activity.devices.voice;

/**
 * One EQ preset of the speaker: its mode number (-1: none) and name.
 */
public class EqBean {
    /**
     * A new bean has mode 0; -1 stands for no preset.
     */
    private int mode;
    private String name;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
