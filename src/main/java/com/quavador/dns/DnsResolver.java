/*
 * Host lookup and verification contract that DnsProxy uses instead of its native default.
 */
package com.quavador.dns;

public interface DnsResolver {


    String resolveHost(String targetUrl, int time, int flag);


    boolean verify(String ip, String hostname);

    int query(String host,byte[] result);
}
