/*
 * Mutable holder for one rating record: integer scores for attitude, helpfulness and overall,
 * comment text, an id and a user mobile, with the creation time kept as a string. Getters and
 * setters read and write the fields directly, with no validation or range checks, so the scale of
 * each score is set by whoever fills it.
 */
package com.ft.consult.entity;

public class CommentEntity {

    private int attitude;
    private String comment;
    /**
     * Kept as text and never parsed, so whatever format the source sends is stored as is.
     */
    private String createTime;
    private int helpfullness;
    private int id;
    private int overall;
    private String userMobile;

    /**
     * 态度
     */
    public int getAttitude() {
        return attitude;
    }

    public String getComment() {
        return comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getHelpfullness() {
        return helpfullness;
    }

    public int getId() {
        return id;
    }

    /**
     * 总体满意度
     */
    public int getOverall() {
        return overall;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setAttitude(int attitude) {
        this.attitude = attitude;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHelpfullness(int helpfullness) {
        this.helpfullness = helpfullness;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
}
