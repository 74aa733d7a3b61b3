/*
 * Turns health readings into rating labels: BMI from weight and height strings, body fat, body
 * temperature, blood pressure, blood oxygen and blood glucose. Most methods return a Chinese label
 * directly, while the fat-level methods for the two scale kinds compute one of the KEY_HIGH to
 * KEY_LOW codes and post it through goToHandler as arg1 of a message whose what is KEY_WHAT. The
 * fat methods without a sex parameter read sex, and for the new scale also age, from the current
 * user held by ModelUserInfoHelp, so that user must be loaded before they run.
 */
package com.taltetix.beitaiyun.as_util.scale_device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_business_help.activity_model_help.ModelUserInfoHelp;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UtilsLeve {
    /**
     * scaleType values that fatMethoLeveView uses to choose the age-aware table (new) or the
     * sex-only table (old).
     */
    public static final int KEY_NEW_SCALE = 102;
    public static final int KEY_OLD_SCALE = 101;

    /**
     * Used as Message.what by every fat-level message; the level itself travels in arg1 as one of
     * the four codes below.
     */
    public static final int KEY_WHAT = 0;
    public static final int KEY_HIGH = 1;
    public static final int KEY_HOT_HIGH = 2;
    public static final int KEY_NORMAL = 3;
    public static final int KEY_LOW = 4;


    /**
     * Height is divided by 100 before squaring, so weight 70 and height 175 give 70 / 1.75² =
     * 22.857, formatted as "22.9". Locale.US symbols keep the decimal separator a dot on any
     * device locale. Input is trimmed, but non-numeric text throws NumberFormatException, and a
     * height of 0 gives a non-finite double instead of an exception.
     */
    public static String getWeightBmi(String weight, String height) {
        double heightM = Double.parseDouble(height.trim()) / 100;
        double weightValue = Double.parseDouble(weight.trim());

        double score2 = weightValue / (heightM * heightM);
        DecimalFormat df = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(score2);
    }

    public static String getWeightLeveText(final Context mContext, String weight, String height) {
        double heightM = Double.parseDouble(height.trim()) / 100;
        double weightValue = Double.parseDouble(weight.trim());

        double score2 = weightValue / (heightM * heightM);
        DecimalFormat df = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US));
        // The BMI is rounded to one decimal and parsed back before banding, so 22.93 becomes 22.9
        // and rates as normal rather than overweight; the US-locale format is what lets
        // Float.parseFloat read the string.
        float numLeve = Float.parseFloat(df.format(score2));

        // Starts with the text of the top band, the same text the last branch assigns.
        String leveText = mContext.getResources().getString(R.string.measure_tizhong_zhongdufeipang_ss);
        if (numLeve < 18.5) {// 过低
            leveText = mContext.getResources().getString(R.string.measure_tizhong_guodi);
        } else if (18.5 <= numLeve && numLeve <= 22.9) {// 正常
            leveText = mContext.getResources().getString(R.string.measure_tizhong_zhengchang);
        } else if (22.9 < numLeve && numLeve <= 24.9) {// 超重
            leveText = mContext.getResources().getString(R.string.measure_tizhong_chaozhong);
        } else if (24.9 < numLeve && numLeve <= 29.9) {// 轻度肥胖
            leveText = mContext.getResources().getString(R.string.measure_tizhong_qingdufeipang);
        } else if (29.9 < numLeve && numLeve <= 39.9) {// 中度肥胖
            leveText = mContext.getResources().getString(R.string.measure_tizhong_zhongdufeipang_s);
        } else if (39.9 < numLeve) {// 过胖
            leveText = mContext.getResources().getString(R.string.measure_tizhong_zhongdufeipang_ss);
        }
        return leveText;
    }

    /***
     * 体温展示文字
     *
     * @param tw
     * @return
     */
    public static String getTwLeve(float tw) {
        // Upper bounds are inclusive, so exactly 37.3 is normal and exactly 38 is low fever; a NaN
        // reading fails every comparison and returns the empty string.
        String text = "";
        if (tw < 36) {
            text = "体温过低";
        } else if (36 <= tw && tw <= 37.3) {
            text = "体温正常";
        } else if (37.3 < tw && tw <= 38) {
            text = "低热";
        } else if (38 < tw && tw <= 39) {
            text = "中等发热";
        } else if (39 < tw && tw <= 41) {
            text = "高热";
        } else if (41 < tw) {
            text = "超高热";
        }
        return text;
    }

    /**
     * 测量结果 处理脂肪展示文字
     *
     * @param mHandler
     * @param scaleType
     * @param fat
     */
    public static void fatMethoLeveView(Handler mHandler, int scaleType, float fat) {
        // Any scaleType other than the two scale constants sends nothing to the handler.
        switch (scaleType) {
            case KEY_OLD_SCALE:
                fatOldBleView(mHandler, fat);
                break;
            case KEY_NEW_SCALE:
                fatNewBleLeve(mHandler, fat);
                break;
        }
    }

    /**
     * 获得脂肪评级文本 性别取自当前用户 0=男；1=女；   fat=脂肪量
     *
     * @param fat
     * @return
     */
    public static String fatOldLeveText(float fat) {
        // Sex codes other than 0 and 1 skip both tables and fall through to the final return.
        int sex = ModelUserInfoHelp.getInstance().getModelUserInfo().getSex();
        switch (sex) {
            case 0:
                if (fat >= 29.1) {
                    return "脂肪高";
                } else if (fat >= 24.1 && fat < 29.1) {
                    return "脂肪偏高";
                } else if (fat >= 11.1 && fat < 24.1) {
                    return "脂肪标准";
                } else if (fat >= 5.0 && fat < 11.1) {
                    return "脂肪低";
                }
                break;
            case 1:
                if (fat >= 34.1) {
                    return "脂肪高";
                } else if (fat >= 29.1 && fat < 34.1) {
                    return "脂肪偏高";
                } else if (fat >= 18.1 && fat < 29.1) {
                    return "脂肪标准";
                } else if (fat >= 5.0 && fat < 18.1) {
                    return "脂肪低";
                }
                break;
        }

        // Reached for fat below 5.0 or an unknown sex code, so both also read as low fat.
        return "脂肪低";
    }

    /**
     * 脂肪等级(1=高脂肪；2=偏高；3=标准；4=低）
     *
     * @param mHandler
     * @param fat
     */
    public static void fatOldBleView(Handler mHandler, float fat) {
        int sex = ModelUserInfoHelp.getInstance().getModelUserInfo().getSex();

        // 1=高脂肪；2=偏高；3=标准；4=低
        int leve = KEY_LOW;
        // Same thresholds as fatOldLeveText, but yielding a code; because leve starts at KEY_LOW,
        // fat below 5.0 or an unknown sex code still reports KEY_LOW.
        switch (sex) {
            case 0:
                if (fat >= 29.1) {
                    leve = KEY_HIGH;
                } else if (fat >= 24.1 && fat < 29.1) {
                    leve = KEY_HOT_HIGH;
                } else if (fat >= 11.1 && fat < 24.1) {
                    leve = KEY_NORMAL;
                } else if (fat >= 5.0 && fat < 11.1) {
                    leve = KEY_LOW;
                }
                break;
            case 1:
                if (fat >= 34.1) {
                    leve = KEY_HIGH;
                } else if (fat >= 29.1 && fat < 34.1) {
                    leve = KEY_HOT_HIGH;
                } else if (fat >= 18.1 && fat < 29.1) {
                    leve = KEY_NORMAL;
                } else if (fat >= 5.0 && fat < 18.1) {
                    leve = KEY_LOW;
                }
                break;
        }

        // leve always holds one of the four codes here, so each call posts exactly one message
        // carrying it in arg1.
        switch (leve) {
            case KEY_HIGH:// 高脂肪
                goToHandler(mHandler, KEY_WHAT, KEY_HIGH, null);
                break;
            case KEY_HOT_HIGH:// 脂肪偏高
                goToHandler(mHandler, KEY_WHAT, KEY_HOT_HIGH, null);
                break;
            case KEY_NORMAL:// 脂肪标准
                goToHandler(mHandler, KEY_WHAT, KEY_NORMAL, null);
                break;
            case KEY_LOW:// 脂肪低
                goToHandler(mHandler, KEY_WHAT, KEY_LOW, null);
                break;

        }
    }

    /**
     * 公司的新品秤
     *
     * @param mHandler
     * @param fats
     */
    public static void fatNewBleLeve(Handler mHandler, float fats) {
        // Unlike the old table, age selects one of three brackets (39 and under, 40 to 59, 60 and
        // over), and any sex other than 0 uses the female thresholds.
        int sex = ModelUserInfoHelp.getInstance().getModelUserInfo().getSex();
        int age = ModelUserInfoHelp.getInstance().getModelUserInfo().getAge();

        // 1=高脂肪；2=偏高；3=标准；4=低
        int leve = KEY_LOW;
        // For a 45-year-old man at 23.5, the 40–59 bracket applies: 23.5 is below 27 but at least
        // 22, so the level is KEY_HOT_HIGH. Every bracket ends in an else, so leve is always
        // assigned inside these branches.
        if (sex == 0) {// 男
            if (age <= 39) {
                if (fats >= 26) {
                    leve = KEY_HIGH;
                } else if (fats >= 21) {
                    leve = KEY_HOT_HIGH;
                } else if (fats >= 10) {
                    leve = KEY_NORMAL;
                } else {
                    leve = KEY_LOW;
                }

            } else if (age <= 59) {
                if (fats >= 27) {
                    leve = KEY_HIGH;
                } else if (fats >= 22) {
                    leve = KEY_HOT_HIGH;
                } else if (fats >= 11) {
                    leve = KEY_NORMAL;
                } else {
                    leve = KEY_LOW;
                }

            } else {
                if (fats >= 29) {
                    leve = KEY_HIGH;
                } else if (fats >= 24) {
                    leve = KEY_HOT_HIGH;
                } else if (fats >= 13) {
                    leve = KEY_NORMAL;
                } else {
                    leve = KEY_LOW;
                }
            }
        } else {// 女
            if (age <= 39) {
                if (fats >= 39) {
                    leve = KEY_HIGH;
                } else if (fats >= 34) {
                    leve = KEY_HOT_HIGH;
                } else if (fats >= 20) {
                    leve = KEY_NORMAL;
                } else {
                    leve = KEY_LOW;
                }

            } else if (age <= 59) {
                if (fats >= 40) {
                    leve = KEY_HIGH;
                } else if (fats >= 35) {
                    leve = KEY_HOT_HIGH;
                } else if (fats >= 21) {
                    leve = KEY_NORMAL;
                } else {
                    leve = KEY_LOW;
                }

            } else {
                if (fats >= 41) {
                    leve = KEY_HIGH;
                } else if (fats >= 36) {
                    leve = KEY_HOT_HIGH;
                } else if (fats >= 22) {
                    leve = KEY_NORMAL;
                } else {
                    leve = KEY_LOW;
                }
            }
        }

        switch (leve) {
            case KEY_HIGH:// 高脂肪
                goToHandler(mHandler, KEY_WHAT, KEY_HIGH, null);
                break;
            case KEY_HOT_HIGH:// 脂肪偏高
                goToHandler(mHandler, KEY_WHAT, KEY_HOT_HIGH, null);
                break;
            case KEY_NORMAL:// 脂肪标准
                goToHandler(mHandler, KEY_WHAT, KEY_NORMAL, null);
                break;
            case KEY_LOW:// 脂肪低
                goToHandler(mHandler, KEY_WHAT, KEY_LOW, null);
                break;

        }
    }


    /**
     * 获得脂肪评级文本 sex=性别  0=男；1=女；   fat=脂肪量
     *
     * @param sex
     * @param fat
     * @return
     */
    public static String getFatLeve(Context mContext, int sex, float fat) {
        // sex is the code passed in, with 0 for male and 1 for female. Lower bounds are
        // inclusive, so exactly 24.1 for a male is "脂肪偏高".
        switch (sex) {
            // Same male thresholds as fatOldLeveText, but with sex passed in rather than read from
            // the current user.
            case 0:
                if (fat >= 29.1) {
                    return "脂肪高";
                } else if (fat >= 24.1 && fat < 29.1) {
                    return "脂肪偏高";
                } else if (fat >= 11.1 && fat < 24.1) {
                    return "脂肪标准";
                } else if (fat >= 5.0 && fat < 11.1) {
                    return "脂肪低";
                }
                break;
            case 1:
                if (fat >= 34.1) {
                    return "脂肪高";
                } else if (fat >= 29.1 && fat < 34.1) {
                    return "脂肪偏高";
                } else if (fat >= 18.1 && fat < 29.1) {
                    return "脂肪标准";
                } else if (fat >= 5.0 && fat < 18.1) {
                    return "脂肪低";
                }
                break;
        }

        // Fallback for fat below 5.0 or a sex code other than 0 and 1.
        return "脂肪低";
    }


    /**
     * 血压判断
     *
     * @param num1
     * @param num2
     * @return
     */
    public static String xyLeveText(float num1, float num2) {
        String xyText = "";
        // Checks run in order, and a band applies when neither reading lies above it, so the higher
        // band of the two readings wins. For example, 120/95 returns "一级高血压". The low check
        // comes first, so num2 = 60 gives "低血压" whatever num1 is.
        if (num1 <= 90 || num2 <= 60) {
            xyText = "低血压";
        } else if (num1 < 130 && num2 < 85) {
            xyText = "正常血压";
        } else if (num1 <= 139 && num2 <= 89) {
            // Reaching this test already means num1 is at least 130 or num2 at least 85, so 135/80
            // rates here.
            xyText = "正常血压高值";
        } else if (num1 <= 159 && num2 <= 99) {
            xyText = "一级高血压";
        } else if (num1 <= 179 && num2 <= 109) {
            xyText = "二级高血压";
        } else if (num1 >= 180 || num2 >= 110) {
            // Reached only when num1 exceeds 179 or num2 exceeds 109; a value in between, such as
            // num1 = 179.5 with num2 = 80, fails this test too and returns the empty string.
            xyText = "三级高血压";
        }

        return xyText;
    }


    /**
     * 血氧评级文本
     *
     * @param num
     * @return
     */
    public static String xyangLeveText(float num) {
        String xyText = "";
        // The three ranges cover every number, so 94.5 is above 94 and reads as normal; only NaN
        // returns the empty string.
        if (num < 90) {
            xyText = "血氧重度偏低";
        } else if (num >= 90 && num <= 94) {
            xyText = "血氧轻度偏低";
        } else if (num > 94) {
            xyText = "血氧正常";
        }
        return xyText;
    }

    /**
     * 体温等级判断
     *
     * @param num
     * @return
     */
    public static String getTwLeveText(float num) {
        // Same bands as getTwLeve: exactly 36 is normal, and exactly 39 is moderate fever.
        String text = "";
        if (num < 36) {
            text = "体温过低";
        } else if (36 <= num && num <= 37.3) {
            text = "体温正常";
        } else if (37.3 < num && num <= 38) {
            text = "低热";
        } else if (38 < num && num <= 39) {
            text = "中等发热";
        } else if (39 < num && num <= 41) {
            text = "高热";
        } else if (41 < num) {
            text = "超高热";
        }
        return text;
    }

    /**
     * 判断血糖评级
     *
     * @param num
     * @return
     */
    public static String getXtLeveText(float num) {
        String text = "";
        // Tests run in this order, so anything above 7 is caught first; exactly 3.9 rates low and
        // exactly 7 rates fair. Values below 2.8, and values such as 6.15 between 6.1 and 6.2,
        // match no branch and return the empty string.
        if (num > 7) {
            text = "不良";
        } else if (2.8f <= num && num <= 3.9f) {
            text = "偏低";
        } else if (6.2f <= num && num <= 7) {
            text = "一般";
        } else if (3.9f < num && num <= 6.1f) {
            text = "良好";
        }

        return text;
    }

    /**
     * 发送消息
     *
     * @param mHandler
     * @param what
     * @param leve
     * @param obj
     */
    public static void goToHandler(Handler mHandler, int what, int leve, Object obj) {
        // Builds a new Message with what, arg1 and obj set and queues it on the handler, so the
        // handler's own thread processes it later rather than inside this call; a null handler
        // throws NullPointerException at sendMessage.
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = leve;
        msg.obj = obj;

        mHandler.sendMessage(msg);
    }

}
