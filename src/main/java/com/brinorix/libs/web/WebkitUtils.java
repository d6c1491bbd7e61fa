/*
 * Holds a Webkit initialization hook that currently does nothing.
 */
package com.brinorix.libs.web;

import android.content.Context;

public class WebkitUtils {

    /**
     * 初始化Webkit内核，当前无需额外操作
     *
     * @param context 环境
     */
    public static void initWebkit(Context context) {
    }
}
