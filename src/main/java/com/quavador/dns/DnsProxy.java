/*
 * Resolves a host through the DnsResolver set by setResolver when there is one, otherwise through
 * the native DDSDnsClient, and returns "" if that class cannot load.
 */
package com.quavador.dns;

import com.quavador.DDSDnsClient;
import com.quavador.logger.Logger;

public class DnsProxy {
    private static DnsResolver resolver;

    public static void setResolver(DnsResolver resolver) {
        DnsProxy.resolver = resolver;
    }

    /**
     * time and flag pass through unchanged to whichever resolver handles the call.
     */
    public static String resolveHost(String targetUrl, int time, int flag) {
        if (null == resolver) {
            String result = "";
            try {
                result = DDSDnsClient.dds_get_host_by_name(targetUrl, time, flag);

            } catch (NoClassDefFoundError e) {
                Logger.log("DDSDnsClientJniHelper", "dds_get_host_by_name  " + e);

            }
            return result;
        } else {
            return resolver.resolveHost(targetUrl, time, flag);
        }
    }
}
