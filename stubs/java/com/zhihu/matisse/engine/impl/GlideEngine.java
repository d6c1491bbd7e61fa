// Stand-in for Matisse's GlideEngine (com.zhihu.matisse.engine.impl; the served fork's engine is written for
// Glide 3 while the app uses Glide 4.11.0): the engine the callers hand the picker.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Loads nothing here; Matisse's GlideEngine loads through Glide.
 */
public class GlideEngine implements ImageEngine {
}
