/*
 * Pairs a symptom's int id with its name; the getters return 0 and null until the setters run.
 */
package com.ft.consult.entity;

/**
 * 症状（配置 symptomlist）
 */
public class SymptomEntity {
    private int symptomId;
    private String symptomName;

    public int getSymptomId() { return symptomId; }
    public void setSymptomId(int symptomId) { this.symptomId = symptomId; }
    public String getSymptomName() { return symptomName; }
    public void setSymptomName(String symptomName) { this.symptomName = symptomName; }
}
