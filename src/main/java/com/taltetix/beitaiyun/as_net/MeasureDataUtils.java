/*
 * Builds an upload request for one measurement and posts it as JSON on a pool thread, then reports
 * the outcome back through an Android Handler. saveData picks a device model and funcId from the
 * numeric type and copies the matching fields from ModelMeasureAllData. It then adds a fixed bizId
 * and version plus the current user's authKey, and hands the map to a background task. That task
 * serializes the map with Gson, posts it through HttpUtil, and turns the reply into one of three
 * arg1 codes sent through goToHandler. saveData returns before the request finishes.
 */
package com.taltetix.beitaiyun.as_net;

import android.os.Handler;
import android.os.Message;

import com.taltetix.beitaiyun.as_business_help.activity_model_help.ModelUserInfoHelp;
import com.taltetix.beitaiyun.as_model.ModelMeasureAllData;
import com.taltetix.beitaiyun.as_model.device.FatModel;
import com.taltetix.beitaiyun.as_model.device.NyModel;
import com.taltetix.beitaiyun.as_model.device.TwModel;
import com.taltetix.beitaiyun.as_model.device.WeightModel;
import com.taltetix.beitaiyun.as_model.device.XtModel;
import com.taltetix.beitaiyun.as_model.device.XyModel;
import com.taltetix.beitaiyun.as_model.device.XyangModel;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UtilsThreadPool;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传测量数据至服务器
 */
public class MeasureDataUtils {
    private static final String TAG = "MeasureDataUtils";

    /**
     * Every result message uses this what value, so receivers tell outcomes apart only by arg1.
     */
    public static final int KEY_WHAT = 0;
    /**
     * SUCCESS when the reply's resultCode is "1". FAIL when the code is anything else or the reply
     * is not valid JSON. ERROR when the reply string is empty.
     */
    public static final int KEY_ARG1_SAVE_SUCCESS = 1;
    public static final int KEY_ARG1_SAVE_FAIL = 2;
    public static final int KEY_ARG1_SAVE_ERROR = 3;

    /**
     * 向服务器上传数据
     */
    public static void saveData(final Handler mHandler, int type, ModelMeasureAllData measureAllData) {
        // Declared final so the anonymous Runnable can read it, and filled completely before the
        // task is queued. Types 1 to 7 each add a funcId and a data entry. Any other type adds
        // neither, so the request carries only bizId, version and authKey.
        final Map<String, Object> map = new HashMap<String, Object>();
        switch (type) {
            case 1://体重
                map.put("funcId", "08");
                WeightModel weight = new WeightModel();
                // Appending an empty string converts the weight value to its String form, which is
                // what setWeight receives here.
                weight.setWeight(measureAllData.getWeight() + "");
                weight.setTime(measureAllData.getTime());
                map.put("data", weight);
                ULog.i(TAG, "测量上传到服务器的体重数据 = " + weight.toString());
                break;
            case 2://脂肪
                map.put("funcId", "11");
                FatModel fat = new FatModel();
                fat.setMuscle(measureAllData.getMuscle());
                fat.setAdiposerate(measureAllData.getFar());
                fat.setVisceralfat(measureAllData.getNzzr());
                fat.setMoisture(measureAllData.getWater());
                fat.setBone(measureAllData.getBone());
                fat.setBasalMetabolism(measureAllData.getBmr());
                fat.setBmi(measureAllData.getBmi());
                fat.setTime(measureAllData.getTime());
                map.put("data", fat);
                ULog.i(TAG, "测量上传到服务器的脂肪数据 = " + fat.toString());
                break;
            case 3://血压
                map.put("funcId", "13");
                XyModel xy = new XyModel();
                xy.setSystolic(measureAllData.getSys());
                xy.setDiastolic(measureAllData.getSzy());
                xy.setPulse(measureAllData.getPulse());
                xy.setTime(measureAllData.getTime());
                map.put("data", xy);
                ULog.i(TAG, "测量上传到服务器的血压数据 = " + xy.toString());
                break;
            case 4://体温
                map.put("funcId", "21");
                TwModel tw = new TwModel();
                tw.setTemperature(measureAllData.getTiw());
                tw.setTime(measureAllData.getTime());
                map.put("data", tw);
                ULog.i(TAG, "测量上传到服务器的体温数据 = " + tw.toString());
                break;
            case 5://血糖
                map.put("funcId", "15");
                XtModel xt = new XtModel();
                xt.setBloodsugar(measureAllData.getXuet());
                // The glucose record is always sent with type 1, whatever was measured. The urine
                // record below fixes testType at 1 in the same way.
                xt.setType(1);
                xt.setTime(measureAllData.getTime());
                map.put("data", xt);
                ULog.i(TAG, "测量上传到服务器的血糖数据 = " + xt.toString());
                break;
            case 6://血氧
                map.put("funcId", "17");
                XyangModel xyang = new XyangModel();
                xyang.setBloodoxygen(measureAllData.getXuey());
                xyang.setPulse(measureAllData.getPulse());
                xyang.setTime(measureAllData.getTime());
                map.put("data", xyang);
                ULog.i(TAG, "测量上传到服务器的血氧数据 = " + xyang.toString());
                break;
            case 7://尿液
                map.put("funcId", "19");
                NyModel ny = new NyModel();
                ny.setTestType(1);
                ny.setLEU(measureAllData.getLEU());
                ny.setNIT(measureAllData.getNIT());
                ny.setUBG(measureAllData.getUBG());
                ny.setPRO(measureAllData.getPRO());
                ny.setPH(measureAllData.getPH());
                ny.setBLD(measureAllData.getBLD());
                ny.setSG(measureAllData.getSG());
                ny.setKET(measureAllData.getKET());
                ny.setBIL(measureAllData.getBIL());
                ny.setGLU(measureAllData.getGLU());
                ny.setVC(measureAllData.getVC());
                ny.setTime(measureAllData.getTime());
                map.put("data", ny);
                ULog.i(TAG, "测量上传到服务器的尿液数据 = " + ny.toString());
                break;
        }
        map.put("bizId", "15");
        map.put("version", "01");
        // Read on the caller's thread when saveData runs, not later when the pool task executes.
        map.put("authKey", ModelUserInfoHelp.getInstance().getModelUserInfo().getAuthkey());

        UtilsThreadPool.addFixedThreadPool(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                // Gson writes the model object under "data" as a nested JSON object, next to the
                // plain string entries.
                String params = gson.toJson(map);
                String result = HttpUtil.sendPost("https://admin.healthscale.example/sys/json/dataPost", params, 0);
                ULog.i(TAG, "上传服务器返回的结果 = " + result);
                // Calls equals on result, so sendPost has to return a non-null string here. An
                // empty reply counts as a failed request and is reported as ERROR.
                if (result.equals("")) {
                    ULog.i(TAG, "上传服务器返回的结果为空");
                    goToHandler(mHandler, KEY_WHAT, KEY_ARG1_SAVE_ERROR, null);
                    // 请求失败
                } else {
                    //如果返回结果不为空
                    try {
                        JSONObject jo = new JSONObject(result);
                        // If resultCode is missing, getString throws JSONException. That lands in
                        // the catch and reports FAIL, the same outcome as a code other than "1".
                        if (jo.getString("resultCode").equals("1")) {
                            ULog.i(TAG, "测量数据上传服务器成功");
                            goToHandler(mHandler, KEY_WHAT, KEY_ARG1_SAVE_SUCCESS, null);
                        } else {
                            ULog.i(TAG, "测量数据上传服务器失败");
                            goToHandler(mHandler, KEY_WHAT, KEY_ARG1_SAVE_FAIL, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ULog.i(TAG, "测量数据上传服务器 e = " + e.getMessage());
                        goToHandler(mHandler, KEY_WHAT, KEY_ARG1_SAVE_FAIL, null);
                    }
                }
            }
        });
    }

    /**
     * Needs a non-null mHandler. The Message is delivered on the Handler's own thread, so results
     * reach the receiver there and not on the pool thread.
     */
    static void goToHandler(Handler mHandler, int what, int arg1, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
}
