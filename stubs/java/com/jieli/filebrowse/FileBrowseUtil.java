/* Stand-in for the speaker SDK (JL file browsing): names of the speaker's storage devices. */
package com.jieli.filebrowse;

public class FileBrowseUtil {
    private static final String[] NAMES = {"USB", "SD0", "SD1", "FLASH", "LINEIN"};

    public static String getDevName(int index) {
        return index >= 0 && index < NAMES.length ? NAMES[index] : "DEV" + index;
    }
}
