/*
 * Converts between dp and px using the display density, rounding to the nearest pixel.
 */
package com.norletro.cookie.free;

import android.content.Context;
import android.util.Log;

public class Utils {

    public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		Log.i("mainactivity","mainactivity = "+scale );
		// Adding 0.5 before truncating rounds: 50 dp at density 2.75 is 137.5, which becomes 138.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dp(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		Log.i("mainactivity","mainactivity   px = "+scale);
		return (int) (pxValue / scale + 0.5f);
	}

	public static boolean logFlog = true;
    
}
