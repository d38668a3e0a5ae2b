package com.belmelia.universe.activity.devices.bean;

/** The file types the speaker plays, as it names them. */
public class FileFormatInfo {
    private final String format;

    public FileFormatInfo(String format) {
        // May be null; toString then prints the word null and does not fail.
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return "FileFormatInfo{format=" + format + "}";
    }
}
