/*
 * Converts dp and sp values to pixels using the display metrics of a Context. The static methods
 * use density or scaledDensity; the instance method, reached through a lazily created shared
 * instance, uses densityDpi against the 160 dpi baseline.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

/**
 * 工具类
 */

public class DisplayUtil {
    /**
     * 根据手机分辨率把dp转成像素px
     */
    public static int dp2px(float dpValue, Context context) {
        float density = getDensity(context);
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5+0.5, so 28.
        return (int) (dpValue * density + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 把系统sp像素转换为像素
     */
    public static int sp2px(float spVal, Context context) {
        Resources r;
        // A null context falls back to system resources, so the system font scale is still
        // applied.
        if(context == null){
            r = Resources.getSystem();
        }else{
            r=context.getResources();
        }
        float PX= spVal*r.getDisplayMetrics().scaledDensity;
        Log.d("8888","sp2px: "+PX);
        return (int) (PX+0.5f);
    }

    public static DisplayUtil instance = null;
    public static DisplayUtil getInstance() {
        if (instance == null){
            instance = new DisplayUtil();
        }
        return instance;
    }


    /**
     * 直接使用该机型的densityDpi值把dp转成像素，获取失败时返回0。
     */
    public int dp2pxByDensityDpi(float dpValue, Context context) {
        int densityDpi;
        try {
            densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // 160 dpi is the baseline where 1dp equals 1px: at 480 dpi the scale is 3, so 10dp becomes
        // 30px.
        float scale = densityDpi / 160F;
        return (int) (dpValue * scale + 0.5f);
    }

}
