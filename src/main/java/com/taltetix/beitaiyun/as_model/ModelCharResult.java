/*
 * Carries a list of measurement strings and a list of string arrays for measurement times. Both
 * are stored and returned by reference, and both are null until set.
 */
package com.taltetix.beitaiyun.as_model;

import java.util.List;

public class ModelCharResult {

    private List<String> measureData;

    private List<String[]> measureTime;

    public List<String> getMeasureData() {
        return measureData;
    }

    public void setMeasureData(List<String> measureData) {
        this.measureData = measureData;
    }

    public List<String[]> getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(List<String[]> measureTime) {
        this.measureTime = measureTime;
    }
}
