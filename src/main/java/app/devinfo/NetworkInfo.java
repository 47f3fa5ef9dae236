/*
 * Reads the hardware address of the interface named wlan0, matched without regard to case, and
 * formats it as colon-separated lower-case hex pairs.
 */
package app.devinfo;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's network hardware address.
 */
public class NetworkInfo {

    /** The wlan0 address as "aa:bb:…", or "" when it can't be read. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    // A wlan0 whose address cannot be read ends the search at once with an empty
                    // string, and so does any exception while listing interfaces.
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
