/*
 * Fades a view out and then hides it, so the view stops taking space once the animation finishes.
 */
package com.mellabex.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewFadeHelper {

    /**
     * Fades the view out over the duration, then removes it from the layout.
     */
    public static void fadeOut(final View view, long durationMillis) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(durationMillis);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this the view would be drawn fully opaque again, since the alpha
                // animation changes only drawing and does not persist.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fade);
    }
}
