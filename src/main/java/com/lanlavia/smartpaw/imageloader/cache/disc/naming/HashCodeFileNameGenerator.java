/*
 * Names each cached image file by the decimal string of its URI's hash code.
 */
package com.lanlavia.smartpaw.imageloader.cache.disc.naming;

public class HashCodeFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }

}
