/*
 * Collects fixed values shared across the app: a camera request code, result codes, message what
 * codes, extra key names, and drawing defaults whose comments describe view size, arc width, text
 * sizes, start and sweep angles, values, wave height, anti-aliasing and animation time.
 */
package com.belmelia.universe;

public class AppConstant {
    public interface REQUEST_CODE {
        int CAMERA = 0x0;
    }

    public interface RESULT_CODE {
        /**
         * -1 and 0 match Activity.RESULT_OK and RESULT_CANCELED, so these can be compared directly
         * with activity result codes.
         */
        int RESULT_OK = -1;
        int RESULT_CANCELED = 0;
        int RESULT_ERROR = 1;
    }


    public interface WHAT {
        int SUCCESS = 0x0;
        int FAILURE = 0x1;
        int ERROR = 0x2;
    }


    public interface KEY {
        String IMG_PATH = "IMG_PATH";
        String VIDEO_PATH = "VIDEO_PATH";
        String PIC_WIDTH = "PIC_WIDTH";
        String PIC_HEIGHT = "PIC_HEIGHT";
    }

    public static final int DEFAULT_SIZE=150;//视图默认宽高
    public static final int DEFAULT_ARC_WIDTH=15;//圆弧默认宽度
    public static final int DEFAULT_HINT_SIZE=15;//提示默认大小
    public static final int DEFAULT_VALUE_SIZE=15;//数值默认大小
    public static final int DEFAULT_UNIT_SIZE=30;//单位默认大小
    public static final int DEFAULT_START_ANGLE=270;//默认起始角度
    public static final int DEFAULT_SWEEP_ANGLE=360;//默认滑动角度
    public static final int DEFAULT_MAX_VALUE=360;//默认最大值
    public static final int DEFAULT_VALUE=50;//默认值
    public static final int DEFAULT_WAVE_HEIGHT=40;//默认波浪高度
    public static final boolean ANTI_ALIAS=true;//默认抗锯齿设置
    public static final int DEFAULT_ANIM_TIME=1000;//默认动画时长

}
