/*
 * Lazily created singleton that keeps the current user's CustomBean and a list of user beans for
 * the Bluetooth layer. The current bean can be swapped for another object, or filled in place from
 * a ModelUserInfo, with fixed fallback values if reading the user info throws.
 */
package com.taltetix.beitaiyun.as_model.new_ble;

import com.taltetix.beitaiyun.as_model.ModelUserInfo;
import com.belvavex.btlibrary.ble.bean.CustomBean;
import com.belvavex.btlibrary.log.ULog;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙的用户信息帮助类
 */
public class ModelNewBleUser_help {
    private static final String TAG = "ModelNewBleUser_help";
    private static ModelNewBleUser_help user_help;
    //用户列表
    private List<CustomBean> mListUser = new ArrayList<>();
    //当前用户信息
    private CustomBean mCustomBean;

    private ModelNewBleUser_help() {
        // Created here so setCustomBean(ModelUserInfo) has an object to fill before any bean has
        // been supplied.
        mCustomBean = new CustomBean();
    }

    public static ModelNewBleUser_help getInstance() {
        if (user_help == null) {
            synchronized (ModelNewBleUser_help.class) {
                if (user_help == null) {
                    user_help = new ModelNewBleUser_help();
                }
            }
        }
        return user_help;
    }

    public void setCustomBean(CustomBean customBean) {
        mCustomBean = null;
        this.mCustomBean = customBean;
    }

    public void setCustomBean(ModelUserInfo modelUserInfo) {
        // Fills the existing bean rather than replacing it, so a reference taken earlier from
        // getCustomBean sees the new values. If any getter throws, for example because
        // modelUserInfo is null, all four fields are overwritten with the defaults below.
        try {
            mCustomBean.setAge(modelUserInfo.getAge());
            mCustomBean.setSex(modelUserInfo.getSex());
            mCustomBean.setHeight(modelUserInfo.getHeight());
            mCustomBean.setWeight(modelUserInfo.getWeight());
        } catch (Exception e) {
            ULog.i(TAG, "设置Ble CustomBean所需要的信息时抛了异常");
            mCustomBean.setAge(30);
            mCustomBean.setSex(0);
            mCustomBean.setHeight(172);
            mCustomBean.setWeight(60f);
        }
    }

    public CustomBean getCustomBean() {
        return mCustomBean;
    }

    public List<CustomBean> getListUser() {
        // Logs the size on each read, so the list must be non-null. After setListUser(null) this
        // call throws.
        ULog.i(TAG, " 用户列表的长度 = " + mListUser.size());
        return mListUser;
    }

    public void setListUser(List<CustomBean> listUser) {
        mListUser = null;
        this.mListUser = listUser;
    }
}
