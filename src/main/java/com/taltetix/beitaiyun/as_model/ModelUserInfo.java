/*
 * Holds the logged-in user's account (mobile, authkey) and profile as one mutable object, with a
 * setter for every field and a getter for every field but name.
 */
package com.taltetix.beitaiyun.as_model;

/**
 * 当前登录用户：sex 0 男 / 1 女, height in cm, weight in kg, birthday yyyy-MM-dd. Until the user
 * saves a profile, birthday and height hold the app's default user (as ModelNewBleUser_help), so
 * that age and BMI can be worked out.
 */
public class ModelUserInfo {
    private String mobile;
    /**
     * HttpUtil puts this value into each history request as authKey, reading it again for every
     * request.
     */
    private String authkey;
    private String name;
    private String birthday = "1990-01-01";
    /**
     * sex defaults to 0, the 男 value.
     */
    private int sex;
    private int height = 172;
    /**
     * weight has no default, so it reads 0 until it is set.
     */
    private float weight;
    private int workType;
    /**
     * age is stored apart from birthday, and nothing here keeps the two in step.
     */
    private int age;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAuthkey() {
        return authkey;
    }

    public void setAuthkey(String authkey) {
        this.authkey = authkey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String toString() {
        // Leaves authkey out, so printing the object to a log does not write the key.
        return "ModelUserInfo{" +
                "mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", birthday='" + birthday + '\'' +
                ", sex=" + sex +
                ", height=" + height +
                ", weight=" + weight +
                ", workType=" + workType +
                ", age=" + age +
                '}';
    }
}
