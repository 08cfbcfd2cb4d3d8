/*
 * Holds one test-history entry: an int id, a url string and a createTime kept as text rather than
 * parsed into a number or date.
 */
package com.ft.consult.entity;

/**
 * 量表测试历史（getTestHistory 的 result）
 */
public class ScaleHistoryEntity {
    private int id;
    private String url;
    private String createTime;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
}
