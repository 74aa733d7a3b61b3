package com.taltetix.beitaiyun.as_model;

import java.util.List;

public class ModelCharResult {

    private List<String> mesaureData;

    private List<String[]> mesaureTime;

    public List<String> getMesaureData() {
        return mesaureData;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show through here. Both lists stay
     * null until set.
     */
    public void setMesaureData(List<String> mesaureData) {
        this.mesaureData = mesaureData;
    }

    public List<String[]> getMesaureTime() {
        return mesaureTime;
    }

    public void setMesaureTime(List<String[]> mesaureTime) {
        this.mesaureTime = mesaureTime;
    }
}
