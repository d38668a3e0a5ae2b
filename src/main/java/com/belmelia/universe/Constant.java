/*
 * Holds shared constants: two timeouts, key names for saved JSON, bundles, fragments, products,
 * devices, skills, play mode and alarm editing, tab tags, product type codes and the number of
 * device volume steps.
 */
package com.belmelia.universe;

public class Constant {
    public static final int SCAN_TIME_OUT = 6000;

    /**
     * A plain int like SCAN_TIME_OUT; this class attaches no unit to either timeout.
     */
    public static final int HTTP_REQUEST_TIMEOUT = 50000;

    public static final String KEY_MAINPAGE_CLASS_RESULT_JSON =
            "mainpage_class_result";
    public static final String KEY_ALBUMINFO_JSON = "albuminfo_json";
    public static final String KEY_BUNDLE_DATA = "bundle_data";
    public static final String KEY_FRAGMENT_TAG = "fragment_tag";
    /**
     * Unlike the lowercase keys above, these key strings equal their constant names.
     */
    public static final String KEY_PRODUCT_TYPE = "KEY_PRODUCT_TYPE";
    public static final String KEY_PRODUCT_SHOW_BACK = "KEY_PRODUCT_SHOW_BACK";

    public static final String CURRENT_DEVICE = "current_device";
    public static final String KEY_SKILLS_TITLE = "skills_title";

    public static final String MEDIA_PLAY_MODE = "media_play_mode";//播放模式Key

    public static final String KEY_ALARM_EDIT = "KEY_ALARM_EDIT";//跳转闹钟编辑页面
    public static final String KEY_ALARM_EDIT_FLAG = "KEY_ALARM_EDIT_FLAG";//闹钟编辑

    public static final int DEVICE_VOLUME_STEP = 6;//音量档数

    public static final String TAB_SKILLS = "skills";//宝藏页
    public static final String TAB_SPEECH = "speech";//演讲页
    public static final String TAB_MUSIC = "music";//音乐页

    /**
     * Plain int codes rather than an enum, so any int can be passed where a product type is
     * expected; only 1 and 2 are defined here.
     */
    public static final int PRODUCT_TYPE_AI = 1;
    public static final int PRODUCT_TYPE_BT = 2;

    public static final String KEY_JIELI_AI_DEEPBRAIN = "KEY_JIELI_AI_DEEPBRAIN";//杰理AI跳转标记
}
