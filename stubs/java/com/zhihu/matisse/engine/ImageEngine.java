// Stand-in for Matisse's ImageEngine (com.zhihu.matisse.engine; the served fork's engine is written for Glide 3):
// the loader the picker is handed; the app's gallery loads its own thumbnails.
package com.zhihu.matisse.engine;

/**
 * Empty here; Matisse's ImageEngine declares the methods that load thumbnails and images.
 */
public interface ImageEngine {
}
