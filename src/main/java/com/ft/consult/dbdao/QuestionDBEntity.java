/*
 * Holds one row of question data with every field nullable, and passes it between components as a
 * Parcelable or duplicates it through clone. The same fifteen fields appear in the full
 * constructor, the accessors, writeToParcel and the Parcel constructor, always in one order. The
 * writeToParcel and Parcel-constructor orders must stay identical, or values land in the wrong
 * fields. The constructor's argument order also matches the column order that QuestionDBEntityDao
 * reads.
 */
package com.ft.consult.dbdao;

import android.os.Parcel;
import android.os.Parcelable;

import com.ft.consult.entity.BaseDBEntity;

/**
 * 已抢问题数据表（我的咨询）
 */
public class QuestionDBEntity extends BaseDBEntity implements Parcelable, Cloneable {
    /**
     * Primary key in QuestionDBEntityDao; it must be non-null before the entity is inserted.
     */
    private String questionId;
    private Integer sex;
    private Integer age;
    private Integer questionType;
    private String userId;
    private String mobile;
    private String hxId;
    private Integer msgContentType;
    private String questionContent;
    private Long msgTime;
    private Integer unReadConut;
    private Long createTime;
    private Integer questionStatus;
    private Integer symptomType;
    private String msgContent;

    /**
     * Leaves every field null.
     */
    public QuestionDBEntity() {}

    /**
     * Argument order matches the column offsets in QuestionDBEntityDao.readEntity, which calls
     * this constructor positionally.
     */
    public QuestionDBEntity(String questionId, Integer sex, Integer age, Integer questionType, String userId, String mobile, String hxId,
            Integer msgContentType, String questionContent, Long msgTime, Integer unReadConut, Long createTime, Integer questionStatus, Integer symptomType, String msgContent) {
        this.questionId = questionId;
        this.sex = sex;
        this.age = age;
        this.questionType = questionType;
        this.userId = userId;
        this.mobile = mobile;
        this.hxId = hxId;
        this.msgContentType = msgContentType;
        this.questionContent = questionContent;
        this.msgTime = msgTime;
        this.unReadConut = unReadConut;
        this.createTime = createTime;
        this.questionStatus = questionStatus;
        this.symptomType = symptomType;
        this.msgContent = msgContent;
    }

    public String getQuestionId() { return questionId; }
    public void setQuestionId(String questionId) { this.questionId = questionId; }
    public Integer getSex() { return sex; }
    public void setSex(Integer sex) { this.sex = sex; }
    public Integer getAge() { return age; }
    public void setAge(Integer age) { this.age = age; }
    public Integer getQuestionType() { return questionType; }
    public void setQuestionType(Integer questionType) { this.questionType = questionType; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getHxId() { return hxId; }
    public void setHxId(String hxId) { this.hxId = hxId; }
    public Integer getMsgContentType() { return msgContentType; }
    public void setMsgContentType(Integer msgContentType) { this.msgContentType = msgContentType; }
    public String getQuestionContent() { return questionContent; }
    public void setQuestionContent(String questionContent) { this.questionContent = questionContent; }
    public Long getMsgTime() { return msgTime; }
    public void setMsgTime(Long msgTime) { this.msgTime = msgTime; }
    public Integer getUnReadConut() { return unReadConut; }
    public void setUnReadConut(Integer unReadConut) { this.unReadConut = unReadConut; }
    public Long getCreateTime() { return createTime; }
    public void setCreateTime(Long createTime) { this.createTime = createTime; }
    public Integer getQuestionStatus() { return questionStatus; }
    public void setQuestionStatus(Integer questionStatus) { this.questionStatus = questionStatus; }
    public Integer getSymptomType() { return symptomType; }
    public void setSymptomType(Integer symptomType) { this.symptomType = symptomType; }
    public String getMsgContent() { return msgContent; }
    public void setMsgContent(String msgContent) { this.msgContent = msgContent; }

    @Override
    public QuestionDBEntity clone() {
        try {
            return (QuestionDBEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // The checked exception is wrapped in an unchecked AssertionError, so callers of clone
            // need no try block.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns 0 because nothing written to the Parcel is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // writeValue stores a type tag before each value, so null fields come back as null after
        // the round trip.
        out.writeValue(questionId);
        out.writeValue(sex);
        out.writeValue(age);
        out.writeValue(questionType);
        out.writeValue(userId);
        out.writeValue(mobile);
        out.writeValue(hxId);
        out.writeValue(msgContentType);
        out.writeValue(questionContent);
        out.writeValue(msgTime);
        out.writeValue(unReadConut);
        out.writeValue(createTime);
        out.writeValue(questionStatus);
        out.writeValue(symptomType);
        out.writeValue(msgContent);
    }

    private QuestionDBEntity(Parcel in) {
        // Reads the fields back in exactly the order writeToParcel wrote them; each cast must
        // match the written type, or a ClassCastException follows.
        ClassLoader cl = QuestionDBEntity.class.getClassLoader();
        this.questionId = (String) in.readValue(cl);
        this.sex = (Integer) in.readValue(cl);
        this.age = (Integer) in.readValue(cl);
        this.questionType = (Integer) in.readValue(cl);
        this.userId = (String) in.readValue(cl);
        this.mobile = (String) in.readValue(cl);
        this.hxId = (String) in.readValue(cl);
        this.msgContentType = (Integer) in.readValue(cl);
        this.questionContent = (String) in.readValue(cl);
        this.msgTime = (Long) in.readValue(cl);
        this.unReadConut = (Integer) in.readValue(cl);
        this.createTime = (Long) in.readValue(cl);
        this.questionStatus = (Integer) in.readValue(cl);
        this.symptomType = (Integer) in.readValue(cl);
        this.msgContent = (String) in.readValue(cl);
    }

    /**
     * Android's Parcel code finds this static CREATOR by name to rebuild entities, for example
     * from an Intent extra; newArray supplies typed arrays for Parcelable arrays.
     */
    public static final Parcelable.Creator<QuestionDBEntity> CREATOR = new Parcelable.Creator<QuestionDBEntity>() {
        public QuestionDBEntity createFromParcel(Parcel source) {
            return new QuestionDBEntity(source);
        }

        public QuestionDBEntity[] newArray(int size) {
            return new QuestionDBEntity[size];
        }
    };
}
