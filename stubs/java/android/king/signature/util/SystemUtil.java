// Stand-in for the signature pad library (android.king.signature): device helpers.
package android.king.signature.util;

import android.content.Context;
import android.content.res.Configuration;

public class SystemUtil {

    /** True when the screen is large or extra large. */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
