/*
 * Converts dp to pixels from the context's display metrics; 10 dp at density 2 gives 20 px.
 */
package com.fl.util;

import android.content.Context;
import android.util.TypedValue;

public class GuiUtil {

    public static float convertDIPtoPX(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
