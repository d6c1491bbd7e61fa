/*
 * Enumerates three media kinds for a pet-circle post: video, image and ad.
 */
package com.brinorix.petbit.blog.module;

public enum PetCircleMediaType {
    VIDEO, IMAGE,ADS
}
