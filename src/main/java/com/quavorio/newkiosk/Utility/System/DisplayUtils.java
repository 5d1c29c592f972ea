/*
 * Sizes a view from the display width and a height-to-width ratio.
 */
package com.quavorio.newkiosk.Utility.System;

import android.content.Context;

public class DisplayUtils {

    /**
     * The height in pixels of a box whose height:width is a:b and whose width is the display's
     * width. For example 14:20 on a 1000 px wide display gives 700.
     */
    public static int getRationalHeight(int a, int b, Context context) {
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Multiplying first means the result is truncated only once: 1080 * 14 / 20 = 15120 / 20 =
        // 756.
        return displayWidth * a / b;
    }
}
