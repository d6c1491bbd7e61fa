package com.lanlavia.smartpaw.imageloader.cache.disc.naming;

/**
 * Maps an image URI to the file name it is stored under in the disk cache.
 */
public interface FileNameGenerator {
    /** Generates unique file name for image defined by URI */
    String generate(String imageUri);
}
