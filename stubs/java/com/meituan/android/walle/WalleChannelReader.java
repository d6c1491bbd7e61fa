// Stand-in for Walle's WalleChannelReader (not served): reads the channel written into the APK's signing block.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    /** The installed APK carries no channel block here, so there is no channel. */
    public static String getChannel(Context context) {
        // Walle would read the channel from the APK's signing block; this never reads the APK and
        // always gives null.
        return null;
    }
}
