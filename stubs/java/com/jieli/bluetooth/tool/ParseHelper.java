/* Stand-in for the speaker SDK (JL): the packet parser's largest payload. */
package com.jieli.bluetooth.tool;

public class ParseHelper {
    private static volatile int maxCommunicationMtu = 512;

    public static void setMaxCommunicationMtu(int mtu) {
        maxCommunicationMtu = mtu;
    }
}
