/*
 * Holds the profile that WeightDataHandle.sendUserInfo packs into one frame. Sex, age and height
 * go out as one byte each, so values above 255 wrap.
 */
package com.belvavex.btlibrary.ble.bean;

/**
 * The user profile sent to the scale: sex 0 = male, 1 = female, height in cm, weight in kg.
 */
public class CustomBean {
    private long uid;
    private String btId;
    private int sex;
    private int age;
    private int height;
    private float weight;
    private float impedance;

    public long getUid() {
        return uid;
    }

    public String getBtId() {
        return btId;
    }

    public void setBtId(String btId) {
        this.btId = btId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Sent whole, in cm, as a single byte.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    /**
     * Sent as round(weight × 10) in two big-endian bytes. For example, 70.2 kg becomes 702, which
     * is sent as 0x02 0xBE.
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getImpedance() {
        return impedance;
    }

    /**
     * Rounded to whole ohms and sent in two bytes, so the range is 0 to 65535.
     */
    public void setImpedance(float impedance) {
        this.impedance = impedance;
    }

    @Override
    public String toString() {
        return "CustomBean{uid=" + uid + ", btId='" + btId + "', sex=" + sex + ", age=" + age + ", height=" + height
                + ", weight=" + weight + ", impedance=" + impedance + '}';
    }
}
