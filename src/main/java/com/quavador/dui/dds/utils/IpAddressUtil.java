/*
 * Walks the network interfaces in the order the system lists them and returns the first IPv4
 * address that is not loopback. A SocketException is logged and, like finding no address, gives
 * "".
 */
package com.quavador.dui.dds.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * First non-loopback IPv4 address of the device, or "" when offline.
 */
public class IpAddressUtil {
    public static String getIpAddress(Context context) {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress a = addrs.nextElement();
                    // IPv6 addresses are skipped, so a device with only IPv6 addresses also gets
                    // "".
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
