package com.brinorix.petbit.utils;

import android.view.View;

public class AnimationUtil {

    /** Click feedback: the view shrinks a little and springs back. */
    public static void startScale(final View view) {
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(100);
            }
        });
    }
}
