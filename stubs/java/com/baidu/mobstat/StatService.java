// Stand-in for the Baidu mobile statistics SDK's StatService: the served mtj-sdk 4.0.7.6 is class version 51
// without stack map frames, which a Java 17 JVM refuses to load (VerifyError). There is no statistics
// server here: starting the statistics for a screen sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    /**
     * Has no effect here; in the SDK it switches on debug log output.
     */
    public static void setDebugOn(boolean debugOn) {
    }

    public static void start(Context context) {
    }
}
