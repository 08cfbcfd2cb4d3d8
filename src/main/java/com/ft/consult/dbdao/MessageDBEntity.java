/*
 * Carries one message as a bean with fifteen fields and no logic of its own beyond getters and
 * setters. Every field uses a boxed type, so each one can be null, including the three Boolean
 * flags. Callers that unbox a value to a primitive must check it for null first or get a
 * NullPointerException. The long constructor sets all fields at once in their declared order,
 * while the one-argument form sets only messageId.
 */
package com.ft.consult.dbdao;

import com.ft.consult.entity.BaseDBEntity;

/**
 * 咨询消息数据表
 */
public class MessageDBEntity extends BaseDBEntity {
    /**
     * Only the one-argument constructor sets this field alone; every other field stays null until
     * a setter or the long constructor fills it.
     */
    private String messageId;
    private String voiceFilePath;
    private String questionId;
    private Integer status;
    /**
     * A boxed Boolean has three states: true, false, and null for not set. Writing if
     * (entity.getIsNew()) throws when the value is null.
     */
    private Boolean isNew;
    /**
     * A Long, so an unset time is null rather than 0.
     */
    private Long msgTime;
    private Integer contentType;
    private String content;
    private String localUrl;
    private Boolean isVoiceRead;
    /**
     * An Integer rather than an int, so a message with no stored length holds null.
     */
    private Integer voiceLen;
    private String thumbnailUrl;
    private String remoteUrl;
    private Integer questionType;
    private Boolean isReceiveMsg;

    public MessageDBEntity() {}

    public MessageDBEntity(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Arguments are taken by position. Swapping two of the same type, such as voiceFilePath and
     * questionId, or localUrl and thumbnailUrl, still compiles but stores each value in the
     * other's field.
     */
    public MessageDBEntity(String messageId, String voiceFilePath, String questionId, Integer status, Boolean isNew, Long msgTime, Integer contentType, String content,
                    String localUrl, Boolean isVoiceRead, Integer voiceLen, String thumbnailUrl, String remoteUrl, Integer questionType, Boolean isReceiveMsg) {
        this.messageId = messageId;
        this.voiceFilePath = voiceFilePath;
        this.questionId = questionId;
        this.status = status;
        this.isNew = isNew;
        this.msgTime = msgTime;
        this.contentType = contentType;
        this.content = content;
        this.localUrl = localUrl;
        this.isVoiceRead = isVoiceRead;
        this.voiceLen = voiceLen;
        this.thumbnailUrl = thumbnailUrl;
        this.remoteUrl = remoteUrl;
        this.questionType = questionType;
        this.isReceiveMsg = isReceiveMsg;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public String getQuestionId() {
        return questionId;
    }

    public Integer getStatus() {
        return status;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public Long getMsgTime() {
        return msgTime;
    }

    public Integer getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public Boolean getIsVoiceRead() {
        return isVoiceRead;
    }

    public Integer getVoiceLen() {
        return voiceLen;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public Integer getQuestionType() {
        return questionType;
    }

    public Boolean getIsReceiveMsg() {
        return isReceiveMsg;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setVoiceFilePath(String voiceFilePath) {
        this.voiceFilePath = voiceFilePath;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public void setMsgTime(Long msgTime) {
        this.msgTime = msgTime;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setIsVoiceRead(Boolean isVoiceRead) {
        this.isVoiceRead = isVoiceRead;
    }

    public void setVoiceLen(Integer voiceLen) {
        this.voiceLen = voiceLen;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setQuestionType(Integer questionType) {
        this.questionType = questionType;
    }

    public void setIsReceiveMsg(Boolean isReceiveMsg) {
        this.isReceiveMsg = isReceiveMsg;
    }
}
