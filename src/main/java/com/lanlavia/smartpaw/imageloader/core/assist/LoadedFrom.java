/*
 * Lists the sources from which an image can be loaded.
 */
package com.lanlavia.smartpaw.imageloader.core.assist;

public enum LoadedFrom {
    NETWORK,
    DISC_CACHE,
    MEMORY_CACHE
}
