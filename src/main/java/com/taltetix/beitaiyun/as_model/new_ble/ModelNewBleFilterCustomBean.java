/*
 * Holds a CustomBean picked for the current user, plus flags saying whether its weight, impedance
 * or age should be updated and the age to use. Every flag starts false and the age starts at 0
 * until a setter runs.
 */
package com.taltetix.beitaiyun.as_model.new_ble;

import com.belvavex.btlibrary.ble.bean.CustomBean;

/**
 * 根据用户信息 过滤后的 本用户需要的 CustomBean
 */
public class ModelNewBleFilterCustomBean {
    /**
     * Null until setCustomBean is called, because the constructor leaves it unset.
     */
    private CustomBean customBean;
    //是否需要更新体重
    private boolean isUpdateWeight = false;
    //是否需要更新阻抗
    private boolean isUpdateImpedance = false;
    //是否需要更新年龄
    private boolean isUpdateAge = false;
    //需要更新的年龄
    private int updateAge = 0;

    public ModelNewBleFilterCustomBean() {

    }

    public CustomBean getCustomBean() {
        return customBean;
    }

    public void setCustomBean(CustomBean customBean) {
        this.customBean = customBean;
    }

    public int getUpdateAge() {
        return updateAge;
    }

    public void setUpdateAge(int updateAge) {
        this.updateAge = updateAge;
    }

    public boolean isUpdateWeight() {
        return isUpdateWeight;
    }

    public void setUpdateWeight(boolean updateWeight) {
        isUpdateWeight = updateWeight;
    }

    public boolean isUpdateImpedance() {
        return isUpdateImpedance;
    }

    public void setUpdateImpedance(boolean updateImpedance) {
        isUpdateImpedance = updateImpedance;
    }

    public boolean isUpdateAge() {
        return isUpdateAge;
    }

    /**
     * Overloads setUpdateAge(int): this boolean form sets only the flag, and the int form sets
     * only the age value.
     */
    public void setUpdateAge(boolean updateAge) {
        isUpdateAge = updateAge;
    }
}
