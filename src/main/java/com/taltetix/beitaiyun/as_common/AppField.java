/*
 * Shared constants for measurement kinds and their ids, login and exit flags, history ranges, JSON
 * keys and numeric limits. Many integer constants are chained (previous value plus one), so the
 * codes in each group come out as consecutive numbers. The string ids are fixed two-digit text
 * codes. Keeping these values unchanged matters because other code compares against the literal
 * values.
 */
package com.taltetix.beitaiyun.as_common;

/********************************
 * 本类主要作用:app字段管理
 ********************************/
public class AppField {
    /** Measure类型 */
    public static final int MEASURE_TYPE_NORMAL = 0;
    /**
     * Consecutive codes: NORMAL 0, AGE_ERROR 1, FAT_ERROR 2, MOUSIC_ERROR 3. Inserting a constant
     * in the middle renumbers everything after it.
     */
    public static final int MEASURE_TYPE_AGE_ERROR = MEASURE_TYPE_NORMAL+1;
    public static final int MEASURE_TYPE_FAT_ERROR = MEASURE_TYPE_AGE_ERROR+1;
    public static final int MEASURE_TYPE_MOUSIC_ERROR = MEASURE_TYPE_FAT_ERROR+1;

    /** BLUETOOTH */
    public static final String CHAR_BIZID = "15";
    /**
     * Each function id is a two-character string. Keep the leading zero, because "09" and "9" are
     * different strings when compared.
     */
    public static final String CHAR_VERSION = "01";
    public static final String CHAR_WEIGHT_FUNCID = "09";
    public static final String CHAR_FAT_FUNCID = "12";
    public static final String CHAR_BLOOD_PRESSURE_FUNCID = "14";
    public static final String CHAR_BLOOD_SUGAR_FUNCID = "16";
    public static final String CHAR_BLOOD_OXYGEN_FUNCID = "18";
    public static final String CHAR_BLOOD_URINE_FUNCID = "20";
    public static final String CHAR_BODY_TEMPERATURE_FUNCID = "22";

    /**
     * Each string biz id is paired with an int type code. The type codes chain from 1, so
     * WEIGHT=1, FAT=2, XY=3, XT=4, XYANG=5, NY=6, TW=7.
     */
    public static final String MEASURE_WEIGHT_BIZID = "08";
    public static final int MEASURE_WEIGHT_BIZID_TYPE = 1;
    public static final String MEASURE_FAT_BIZID = "11";
    public static final int MEASURE_FAT_BIZID_TYPE = MEASURE_WEIGHT_BIZID_TYPE+1;
    public static final String MEASURE_XY_BIZID = "13";
    public static final int MEASURE_XY_BIZID_TYPE = MEASURE_FAT_BIZID_TYPE+1;
    public static final String MEASURE_XT_BIZID = "15";
    public static final int MEASURE_XT_BIZID_TYPE = MEASURE_XY_BIZID_TYPE+1;
    public static final String MEASURE_XYANG_BIZID = "17";
    public static final int MEASURE_XYANG_BIZID_TYPE = MEASURE_XT_BIZID_TYPE+1;
    public static final String MEASURE_NY_BIZID = "19";
    public static final int MEASURE_NY_BIZID_TYPE = MEASURE_XYANG_BIZID_TYPE+1;
    public static final String MEASURE_TW_BIZID = "21";
    public static final int MEASURE_TW_BIZID_TYPE = MEASURE_NY_BIZID_TYPE+1;

    /** 通过类型  标识判断是否登陆   */
    public static final String NO_LOGIN = "0";
    public static final String IS_LOGIN = "1";

    /** 判断是通过started或是notification方式退出app  */
    public static final String IS_EXIT_APP = "isExitApp";
    public static final String IS_EXIT_APP_ACTION = "IS_EXIT_APP";
    public static final String UPDATE_APP_NET_ERROR = "update_app_net_error";

    /**
     * History ranges are numbered day 0, week 1 and month 2.
     */
    public static final int  HISTORY_LIST_DAY = 0;
    public static final int  HISTORY_LIST_WEEK = HISTORY_LIST_DAY+1;
    public static final int  HISTORY_LIST_MONTH = HISTORY_LIST_WEEK+1;

    /** Json字段标识 */
    public static final String JSON_TIME = "time";

    public static final String JSON_WEIGHT = "weight";
    public static final String JSON_WATER = "moisture";
    public static final String JSON_FAT = "adiposerate";
    public static final String JSON_BONE = "bone";
    public static final String JSON_RZZF = "visceralfat";
    public static final String JSON_XUEYANG_XY = "bloodoxygen";
    /**
     * JSON_XUEYANG_MB and JSON_XUEXY_MB are both "pulse", so within one JSON object the two pulse
     * values share a single key.
     */
    public static final String JSON_XUEYANG_MB = "pulse";
    public static final String JSON_XUEXY_SSY = "systolic";
    public static final String JSON_XUEXY_SZY = "diastolic";
    public static final String JSON_XUEXY_MB = "pulse";
    public static final String JSON_XUETANG = "bloodsugar";
    public static final String JSON_NIAOYE_PH = "PH";
    public static final String JSON_NIAOYE_SG = "SG";
    public static final String JSON_TIWEN = "temperature";
    public static final String WEN_DU = "wendu";


    /** 音箱取值范围 */
    public static final int WeightMin = 0;
    public static final int WeightMax = 150;

    public static final int FatMin = 0;
    public static final int FatMax = 60;

    public static final int WaterMin = 30;
    public static final int WaterMax = 80;

    public static final int BoneMin = 0;
    public static final int BoneMax = 8;

    public static final int BmrMin = 500;
    /**
     * BMR is the only pair whose minimum is far above zero: 500 to 4500.
     */
    public static final int BmrMax = 4500;//FIXME 需要改为真实值

    public static final int RzzfMin = 0;
    public static final int RzzfMax = 50;

    public static final int BmiMin = 10;
    public static final int BmiMax = 90;

    public static final int MousicMin = 0;
    public static final int MousicMax = 90;

    public static final int NIAOYE_PH_MIN= 0;
    public static final int NIAOYE_PH_MAX= 10;

    public static final int NIAOYE_SG_MIN= 0;
    public static final int NIAOYE_SG_MAX= 10;

    public static final int XUEYA_SZY_MIN= 0;
    public static final int XUEYA_SZY_MAX= 300;

    public static final int XUEYA_SSY_MIN= 0;
    public static final int XUEYA_SSY_MAX= 300;

    public static final int XUET_MIN= 0;
    public static final int XUET_MAX= 30;

    public static final int XUEYA_MB_MIN= 50;
    public static final int XUEYA_MB_MAX= 140;

    public static final int XUEYANG_MB_MIN= 50;
    public static final int XUEYANG_MB_MAX= 140;

    public static final int XUEYANG_XY_MIN= 0;
    public static final int XUEYANG_XY_MAX= 100;

    public static final int TIW_MIN= 35;
    public static final int TIW_MAX= 45;
}
