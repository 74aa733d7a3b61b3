/*
 * Lazily created singleton that holds two ModelNewBleHistoryData objects, one full and one brief,
 * so every caller of getInstance shares the same history. Each starts as a new empty instance, and
 * its setter replaces it with the object passed in.
 */
package com.taltetix.beitaiyun.as_model.new_ble;

/**
 * 历史数据帮助类
 */
public class ModelNewBleHisData_help {
    private static final String TAG = "ModelNewBleUser_help";
    private static ModelNewBleHisData_help hisData_help;

    private ModelNewBleHistoryData newHistoryData = new ModelNewBleHistoryData();// 历史数据
    private ModelNewBleHistoryData aBriefHistoryData = new ModelNewBleHistoryData();// 简单的历史数据

    private ModelNewBleHisData_help() {
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each creating one.
     */
    public static ModelNewBleHisData_help getInstance() {
        if (hisData_help == null) {
            synchronized (ModelNewBleHisData_help.class) {
                if (hisData_help == null) {
                    hisData_help = new ModelNewBleHisData_help();
                }
            }
        }
        return hisData_help;
    }

    public void setCustomBean(ModelNewBleHistoryData customBean) {
        newHistoryData = null;
        this.newHistoryData = customBean;
    }

    public ModelNewBleHistoryData getCustomBean() {
        return newHistoryData;
    }

    public ModelNewBleHistoryData getaBriefHistoryData() {
        return aBriefHistoryData;
    }

    public void setaBriefHistoryData(ModelNewBleHistoryData aBriefHistoryData) {
        this.aBriefHistoryData = aBriefHistoryData;
    }
}
