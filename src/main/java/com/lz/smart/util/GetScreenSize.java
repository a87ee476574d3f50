/*
 * Scales pixel sizes from a 1280x720 landscape design to the real display. The constructor
 * measures the screen once and writes static fields that every helper reads, so it must run before
 * the autofit methods give device-specific results. Before that, scales stay at 1.0 and sizes pass
 * through unchanged.
 */
package com.lz.smart.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

// 自适应分辨率
public class GetScreenSize {

    /**
     * Default design baseline, replaced by the constructor.
     */
    public static int widthPixels = 1280;
    public static int heightPixels = 720;
    public static float scaleX = 1.0f;
    public static float scaleY = 1.0f;
    public static String brand;
    public static String model;
    public static String device;
    public static String company;
    public static float textSize = 1.0f;
    public static float scaleDensity = 1.0f;

    /**
     * Overwrites the shared statics each time it is called.
     */
    public GetScreenSize(Context mContext) {

        brand = Build.BRAND;
        model = Build.MODEL;
        device = Build.DEVICE;
        company = Build.MANUFACTURER;
        DisplayMetrics mDisplayMetrics = mContext.getResources()
                .getDisplayMetrics();
        final float density = mDisplayMetrics.density;
        final float densityDpi = mDisplayMetrics.densityDpi;
        final float scaledDensity = mDisplayMetrics.scaledDensity;
        scaleDensity = mDisplayMetrics.scaledDensity;
        int widthPixels = mDisplayMetrics.widthPixels;
        int heightPixels = mDisplayMetrics.heightPixels;

        // 1280x672 is treated as a full 720 height so scaleY stays 1.0.
        if (widthPixels == 1280 && heightPixels == 672) {
            widthPixels = 1280;
            heightPixels = 720;
        }
        // A portrait reading is swapped so width is always the longer side.
        if (widthPixels < heightPixels) {
            int temp = widthPixels;
            widthPixels = heightPixels;
            heightPixels = temp;
        }

        GetScreenSize.widthPixels = widthPixels;
        GetScreenSize.heightPixels = heightPixels;
        // Example: 1920x1080 gives scaleX = scaleY = 1.5.
        scaleX = widthPixels / 1280.0f;
        scaleY = heightPixels / 720.0f;

        if ("MBX".equals(brand)) {
            changeScale(scaleY);
        }
        // Example: scaleX 1.5 and scaledDensity 1.5 give textSize 1.0.
        textSize = (scaleX / scaledDensity);
    }

    /**
     * Rounds values up to 0.2 below a half step from 1.5 to 3.5 up to that step, for example 1.45
     * becomes 1.5, and anything above 3.8 becomes 4.0; values outside these bands leave scaleY
     * unchanged.
     */
    public static void changeScale(float sy) {
        if (sy > 4 - 0.2) {
            scaleY = 4.0f;
        } else if (sy > 3.5 - 0.2 && sy < 3.5) {
            scaleY = 3.5f;
        } else if (sy > 3.0 - 0.2 && sy < 3.0) {
            scaleY = 3.0f;
        } else if (sy > 2.5 - 0.2 && sy < 2.5) {
            scaleY = 2.5f;
        } else if (sy > 2.0 - 0.2 && sy < 2.0) {
            scaleY = 2.0f;
        } else if (sy > 1.5 - 0.2 && sy < 1.5) {
            scaleY = 1.5f;
        } else if (sy > 1.0 - 0.2 && scaleY < 1.0) {
            scaleY = 1.0f;
        }
    }

    /**
     * 字体跟着面板的大小进行缩放
     */
    public static float autofitText(float pixValue) {
        return textSize * pixValue;
    }

    /**
     * 字体跟着面板的大小进行缩放
     */
    public static float autofitText2(float pixValue) {
        // Since textSize is scaleX / scaledDensity, this works out to scaleX * pixValue once the
        // constructor has run.
        return textSize * pixValue * scaleDensity;
    }

    public static float getTextSize() {
        return textSize;
    }

    /**
     * The int forms truncate: at scale 0.5, 3 becomes 1.
     */
    public static int autofitX(int pixValue) {
        return (int) (scaleX * pixValue);
    }

    public static int autofitY(int pixValue) {
        return (int) (scaleY * pixValue);
    }

    public static float autofitX(float pixValue) {
        return scaleX * pixValue;
    }

    public static float autofitY(float pixValue) {
        return scaleY * pixValue;
    }

    /**
     * Changes the given params in place and returns the same object; the negative MATCH_PARENT and
     * WRAP_CONTENT values are left as they are.
     */
    public static ViewGroup.LayoutParams getAutoFitLayoutParams(
            ViewGroup.LayoutParams layoutParams) {
        int oldWidth = layoutParams.width;
        int oldHeight = layoutParams.height;
        if (oldWidth != ViewGroup.LayoutParams.MATCH_PARENT
                && oldWidth != ViewGroup.LayoutParams.MATCH_PARENT
                && oldWidth != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = (int) (layoutParams.width * scaleX);
        }
        if (oldHeight != ViewGroup.LayoutParams.MATCH_PARENT
                && oldHeight != ViewGroup.LayoutParams.MATCH_PARENT
                && oldHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = (int) (layoutParams.height * scaleY);
        }
        // Keeps a positive size from truncating to zero: width 1 at scaleX 0.5 gives 0, raised
        // back to 1.
        if (oldWidth >= 1 && layoutParams.width == 0) {
            layoutParams.width = 1;
        }
        if (oldHeight >= 1 && layoutParams.height == 0) {
            layoutParams.height = 1;
        }

        // Horizontal margins scale by scaleX and vertical ones by scaleY, truncated like the
        // sizes.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = (int) (((ViewGroup.MarginLayoutParams) layoutParams).leftMargin * scaleX);
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = (int) (((ViewGroup.MarginLayoutParams) layoutParams).rightMargin * scaleX);
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = (int) (((ViewGroup.MarginLayoutParams) layoutParams).topMargin * scaleY);
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = (int) (((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin * scaleY);
        }
        return layoutParams;
    }

}
