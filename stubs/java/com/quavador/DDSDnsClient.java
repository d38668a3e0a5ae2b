/*
 * Stand-in for the voice SDK's native DNS client (JNI). Plain Java on the platform resolver.
 */
package com.quavador;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DDSDnsClient {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /**
     * Resolves a host name (or the host of a URL) to an IP address within timeoutMs; "" when it
     * cannot. flag 1 asks for IPv6, anything else for IPv4.
     */
    public static String dds_get_host_by_name(String target, int timeoutMs, final int flag) {
        String host = target;
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        int end = host.length();
        for (char c : new char[]{'/', ':', '?', '#'}) {
            int i = host.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        final String name = host.substring(0, end);
        Future<String> f = POOL.submit(() -> {
            for (InetAddress a : InetAddress.getAllByName(name)) {
                boolean v6 = a.getAddress().length == 16;
                if (v6 == (flag == 1)) {
                    return a.getHostAddress();
                }
            }
            throw new UnknownHostException(name);
        });
        try {
            return f.get(timeoutMs > 0 ? timeoutMs : 3000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            f.cancel(true);
            return "";
        }
    }
}
