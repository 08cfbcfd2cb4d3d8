/*
 * Plain mutable bean for one chat record waiting to be uploaded, filled through the no-arg
 * constructor and setters; unset String fields stay null and unset numeric fields stay 0.
 */
package com.ft.consult.dbdao;

/**
 * 待上传的聊天记录（saveMsg 的一条 msgs）
 */
public class UpLoadMsgEntity {
    private String huanxinMsgId;
    private String questionId;
    /**
     * userId is an int here, while QuestionDBEntity keeps its userId as a String.
     */
    private int userId;
    private String msg;
    private int type;
    private int msgType;
    /**
     * time is a primitive long, so an unset time cannot be told apart from 0.
     */
    private long time;

    public UpLoadMsgEntity() {}

    public String getHuanxinMsgId() { return huanxinMsgId; }
    public void setHuanxinMsgId(String huanxinMsgId) { this.huanxinMsgId = huanxinMsgId; }
    public String getQuestionId() { return questionId; }
    public void setQuestionId(String questionId) { this.questionId = questionId; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
