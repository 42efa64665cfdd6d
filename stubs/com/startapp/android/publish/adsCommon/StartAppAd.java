// Stand-in for StartApp's StartAppAd, which cannot be reached here: it does nothing.
package com.startapp.android.publish.adsCommon;

public class StartAppAd {
    public static void disableSplash() {
    }
}
