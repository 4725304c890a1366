package com.calnevio.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.TranslateAnimation;

/** Slides the course list aside to show the channel panel. */
public class AnimUtils {
    /** Shifts the view right by x pixels. */
    public static void setLayoutX(View view, int x) {
        view.setTranslationX(x);
    }

    /** Width of the channel panel: 200dp. */
    public static int getWidth(Activity activity) {
        return (int) (200 * activity.getResources().getDisplayMetrics().density);
    }

    /** Plays the move from fromX to toX (offsets from where setLayoutX put the view). */
    public static void anim(View view, int fromX, int toX) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
        animation.setDuration(300);
        view.startAnimation(animation);
    }
}
