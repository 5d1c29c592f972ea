/*
 * Maps animation progress t to 1 - t, so 0 becomes 1, 0.25 becomes 0.75 and 1 becomes 0.
 */
package com.quavorio.newkiosk.Interpolator;

import android.view.animation.Interpolator;

/**
 * Runs an animation backwards: the start of the animation shows its end state and the end shows
 * its start state.
 */
public class ReverseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return 1f - input;
    }
}
