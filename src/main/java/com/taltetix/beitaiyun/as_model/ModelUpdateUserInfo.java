/*
 * Carries the profile fields sent when a user changes their data. Every field, age and height
 * included, is kept as a String, so the caller formats numbers before setting them.
 */
package com.taltetix.beitaiyun.as_model;

/**
 * 修改个人资料上传数据 (bizId 15, funcId 06)
 */
public class ModelUpdateUserInfo {
    private String sex;
    private String birthday;
    private String height;
    private String weight;
    private String profession;
    private String stepSize;
    /**
     * age is set on its own and is not worked out from birthday here.
     */
    private String age;

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setStepSize(String stepSize) {
        this.stepSize = stepSize;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
