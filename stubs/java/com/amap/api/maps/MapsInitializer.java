// Stand-in for AMap's 3D map SDK (com.amap.api:3dmap; its renderer is native and does not run on a desktop JVM):
// the SDK's start-up call, which the plain map needs nothing from.
package com.amap.api.maps;

import android.content.Context;
import android.os.RemoteException;

public final class MapsInitializer {
    /**
     * Does nothing here; the SDK's own call sets the SDK up for the given context.
     */
    public static void initialize(Context context) throws RemoteException {
    }
}
