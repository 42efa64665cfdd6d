/*
 * Holds the encrypted configuration URL and the key phrase used to decrypt it, plus a check for a
 * tunnel-style network interface.
 */
package com.nordalia.mod.girlfriend.util;

import android.util.Log;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Constants {

    public static final String URL = "rVFC+W7jVkzPjNbB+2VeHN5OZwQWqlhZ7WdVQFHij0ZaJTvLFUuDAeyMMhKygXEcIuh6w4Qp2dDwLQQlB5Ab6Q==";
    public static final String CONFIG_KEY = "YOUR_16_CHAR_KEY";

    public static boolean isVPNConnected() {
        List<String> networkList = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
                if (networkInterface.isUp()) networkList.add(networkInterface.getName());
        } catch (Exception exception) {
            Log.e("UTIL", "isVPNConnected Network List exception");
        }
        // Only interfaces that report isUp are counted; if enumeration throws, the names gathered
        // so far decide the result.
        return networkList.contains("tun0") || networkList.contains("ppp0");
    }
}
