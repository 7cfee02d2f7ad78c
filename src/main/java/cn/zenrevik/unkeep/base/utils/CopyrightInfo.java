package cn.zenrevik.unkeep.base.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * What the app knows of the network it runs in and of the copyright rules for it. Nothing fills
 * the levels here, so they stay empty: no copyright level counts as free (OverseasUtils), no
 * location id and no user flag.
 */
public class CopyrightInfo {
    /** The device's address as the server saw it, when known. */
    public static String clientIp;
    /** The address of the server last downloaded from. */
    public static String serverIp = "";

    private static String copyrightLevel = "";
    private static String userFlag = "";
    private static String locationId = "";

    public static String getCopyrightLevel() {
        return copyrightLevel;
    }

    public static String getUserFlag() {
        return userFlag;
    }

    public static String getLocationId() {
        return locationId;
    }

    /** The first IPv4 address of an interface that is not loopback; "" when there is none. */
    public static String getLocalIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
