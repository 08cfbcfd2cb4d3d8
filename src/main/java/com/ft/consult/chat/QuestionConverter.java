/*
 * Maps chat message attributes into question records for the database. The question attribute is
 * JSON with id, sex, age, symptom type, brief and creation time, and the user-info attribute is
 * JSON with user id, mobile and hx id. buildAllQuestionEntity makes a pool entry,
 * buildQuestionEntity makes a consultation record from a message, and toQuestionEntity turns a
 * pool entry into a consultation record.
 */
package com.ft.consult.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMMessage;
import com.ft.consult.dbdao.AllQuestionEntity;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.entity.MessageAttribute;

public class QuestionConverter {
	
	
	public AllQuestionEntity buildAllQuestionEntity(EMMessage message, MessageAttribute attr) {
		
		AllQuestionEntity result = new AllQuestionEntity();
		// Missing numeric keys read as 0 through fastjson's getIntValue and getLongValue.
		JSONObject tempJson = JSON.parseObject(attr.getQuestion());
		result.setQuestionId(tempJson.getString("questionId"));
		result.setQuestionType(attr.getQuestionType());
		result.setSex(tempJson.getIntValue("sex"));
		result.setAge(tempJson.getIntValue("age"));
		result.setSymptomType(tempJson.getIntValue("symptomType"));
		result.setQuestionContent(tempJson.getString("brief"));
		result.setCreateTime(tempJson.getLongValue("createTime"));
		
		tempJson = JSON.parseObject(attr.getUserInfo());
		result.setUserId(tempJson.getString("userId"));
		result.setMobile(tempJson.getString("mobile"));
		result.setHxId(tempJson.getString("hxId"));
		// Save time comes from the local clock, while createTime comes from the payload.
		result.setSaveTime(System.currentTimeMillis());
		
		return result;
	}
	
	/**
	 * The result starts open (status 1) with no unread messages, text content type, and its
	 * message time set to the creation time.
	 */
	public QuestionDBEntity toQuestionEntity(AllQuestionEntity entity) {
		QuestionDBEntity result = new QuestionDBEntity();
		result.setQuestionId(entity.getQuestionId());
		result.setSex(entity.getSex());
		result.setAge(entity.getAge());
		result.setQuestionType(entity.getQuestionType());
		result.setUserId(entity.getUserId());
		result.setMobile(entity.getMobile());
		result.setHxId(entity.getHxId());
		result.setMsgContentType(0);
		result.setQuestionContent(entity.getQuestionContent());
		result.setMsgTime(entity.getCreateTime());
		result.setUnReadConut(0);
		result.setCreateTime(entity.getCreateTime());
		result.setQuestionStatus(1);
		result.setSymptomType(entity.getSymptomType());
		return result;
	}
	
	public QuestionDBEntity buildQuestionEntity(EMMessage message, MessageAttribute attr) {
		QuestionDBEntity result = new QuestionDBEntity();
		JSONObject questionJson = JSON.parseObject(attr.getQuestion());
		result.setQuestionId(questionJson.getString("questionId"));
		result.setSex(questionJson.getIntValue("sex"));
		result.setAge(questionJson.getIntValue("age"));
		result.setSymptomType(questionJson.getIntValue("symptomType"));
		result.setQuestionContent(questionJson.getString("brief"));
		result.setCreateTime(questionJson.getLongValue("createTime"));
		
		JSONObject userJson = JSON.parseObject(attr.getUserInfo());
		result.setUserId(userJson.getString("userId"));
		result.setMobile(userJson.getString("mobile"));
		result.setHxId(userJson.getString("hxId"));
		result.setQuestionType(attr.getQuestionType());
		
		result.setMsgContentType(0);
		
		// isQuestion 1 marks the message as the question itself, giving status 0 and message time
		// equal to createTime. Otherwise the status is 1 and the time is the message's own
		// timestamp.
		if(questionJson.getIntValue("isQuestion") == 1){
			result.setMsgTime(result.getCreateTime());
			result.setQuestionStatus(0);
		}else{
			result.setMsgTime(message.getMsgTime());
			result.setQuestionStatus(1);
		}
		// Starts at one unread, and handleQuestion may raise it to two for a follow-up message.
		result.setUnReadConut(1);
		return result;
	}
	
	
	
	
}
