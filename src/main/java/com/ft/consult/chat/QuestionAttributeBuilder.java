/*
 * Turns a stored question into the MessageAttribute attached to outgoing chat messages. It sets
 * source 1 and the question type, then adds two JSON strings: one with the question details and
 * one with the consult id read from preferences once, at construction. The question JSON keys are
 * the ones MessageConverter reads back.
 */
package com.ft.consult.chat;

import com.alibaba.fastjson.JSONObject;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.entity.MessageAttribute;
import com.ft.consult.prefs.AppPreferences;

public class QuestionAttributeBuilder {

    private AppPreferences prefs;

    private int consultId;

    public QuestionAttributeBuilder() {
        prefs = AppPreferences.getInstance();
        // -1 from preferences means no consult id is stored, and consultId keeps its default of 0.
        if (prefs.getInt("consultid") != -1) {
            consultId = prefs.getInt("consultid");
        }
    }

    public MessageAttribute toMessageAttribute(QuestionDBEntity entity) {
        MessageAttribute attribute = new MessageAttribute();
        attribute.setSource(1);
        attribute.setQuestionType(entity.getQuestionType());

        JSONObject question = new JSONObject();
        question.put("questionId", entity.getQuestionId());
        question.put("age", entity.getAge());
        question.put("sex", entity.getSex());
        question.put("createTime", entity.getCreateTime());
        // The question text is stored under "brief", the key MessageConverter.fromSentMessage
        // reads for the card.
        question.put("brief", entity.getQuestionContent());
        question.put("symptomType", entity.getSymptomType());
        attribute.setQuestion(question.toJSONString());

        JSONObject consult = new JSONObject();
        consult.put("consultId", consultId);
        attribute.setConsultInfo(consult.toJSONString());
        return attribute;
    }
}
