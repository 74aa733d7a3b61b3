/*
 * Process-wide holder for the screen height and width and a measurement error type, reached
 * through getInstance. Each setter logs the new value. measureErrorType starts at 0, is public and
 * has no setter, so callers write it directly.
 */
package com.taltetix.beitaiyun.as_base;

import com.belvavex.btlibrary.log.ULog;

/**
 * 基础状态的统一管理model
 * 界面大小  尺寸等
 */

public class BaseStateAttribute {
    private static final String TAG="BaseStateAttribute";
    private static BaseStateAttribute baseStateAttribute;
    //    手机高宽
    private int windowHeight,windowWidth;
    //    测量
    public int measureErrorType=0;


    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static BaseStateAttribute getInstance(){
        if (baseStateAttribute == null){
            synchronized (BaseStateAttribute.class){
                if (baseStateAttribute == null){
                    baseStateAttribute = new BaseStateAttribute();
                }
            }
        }
        return baseStateAttribute;
    }

    private BaseStateAttribute(){

    }

    //    读   写
    public int getWindowHeight() {
        return windowHeight;
    }

    public void setWindowHeight(int windowHeight) {
        ULog.i(TAG,"手机高 = "+windowHeight);
        this.windowHeight = windowHeight;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(int windowWidth) {
        ULog.i(TAG,"手机宽 = "+windowWidth);
        this.windowWidth = windowWidth;
    }

    public int getMeasureErrorType() {
        return measureErrorType;
    }
}
