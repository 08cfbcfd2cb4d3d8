/*
 * Holds consult fields read from a chat message's string attributes. setAttribute fills source,
 * questionType, question and userInfo from an EMMessage, while consultInfo is set only through its
 * setter.
 */
package com.ft.consult.entity;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.ft.consult.upload.Logger;

public class MessageAttribute {

    private int source;
    private int questionType;
    private String question;
    private String consultInfo;
    /**
     * Log tag passed to Logger when an attribute cannot be read.
     */
    public static String TAG="messageattribute";
    private String userInfo;

    public String getConsultInfo() {
        return consultInfo;
    }

    public String getQuestion() {
        return question;
    }

    public int getQuestionType() {
        return questionType;
    }

    public int getSource() {
        return source;
    }

    public String getUserInfo() {
        return userInfo;
    }
    /**
     * Each attribute has its own try block, so a missing one is logged and leaves that field at
     * its previous value while the rest are still read. Only EaseMobException is caught: a
     * non-numeric source or questionType throws NumberFormatException out of the method and skips
     * the later fields.
     */
    public void setAttribute(EMMessage theMessage) {
        try {
            source = Integer.valueOf(theMessage.getStringAttribute("source"));
        } catch (EaseMobException e1) {
            Logger.logError(TAG,e1);
        }
        try {
            questionType = Integer.valueOf(theMessage.getStringAttribute("questionType"));
        } catch (EaseMobException e) {
            Logger.logError(TAG,e);
        }
        try {
            question = theMessage.getStringAttribute("question");
        } catch (EaseMobException e) {
            Logger.logError(TAG,e);
        }
        try {
            userInfo=theMessage.getStringAttribute("userInfo");
        } catch (EaseMobException e) {
            Logger.logError(TAG,e);
        }
    }

    public void setConsultInfo(String consultInfo) {
        this.consultInfo = consultInfo;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
