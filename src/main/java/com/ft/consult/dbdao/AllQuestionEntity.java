/*
 * Holds one question record as a plain bean and lets it cross Android component boundaries as a
 * Parcelable. Its eleven fields are filled through the constructors, the setters or the private
 * Parcel constructor. writeToParcel and that constructor must handle the fields in the same order,
 * because a Parcel is read back strictly by position. The numeric fields are boxed so they can be
 * null in memory, but the parcel form has no null for them.
 */
package com.ft.consult.dbdao;

import android.os.Parcel;
import android.os.Parcelable;

import com.ft.consult.entity.BaseDBEntity;

public class AllQuestionEntity extends BaseDBEntity implements Parcelable {

    private String questionId;

    private Long createTime;

    private Integer sex;

    private Long saveTime;

    private Integer age;

    private String questionContent;

    private String userId;

    private Integer questionType;

    private Integer symptomType;
    
    private String hxId;
    
    private String mobile;

    public AllQuestionEntity() {}

    public AllQuestionEntity(String questionId) {
        this.questionId = questionId;
    }

    /**
     * Parameters follow the same order as the table columns, so the DAO can build an entity
     * straight from a cursor row.
     */
    public AllQuestionEntity(String questionId, Long createTime, Integer sex, Long saveTime, Integer age,
            String questionContent, String userId, Integer questionType, Integer symptomType,String hxId,String mobile) {
        this.questionId = questionId;
        this.createTime = createTime;
        this.sex = sex;
        this.saveTime = saveTime;
        this.age = age;
        this.questionContent = questionContent;
        this.userId = userId;
        this.questionType = questionType;
        this.symptomType = symptomType;
        this.hxId=hxId;
        this.mobile=mobile;
    }

    public int describeContents() {
        return 0;
    }

    public Integer getAge() {
        return age;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getHxId() {
        return hxId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public String getQuestionId() {
        return questionId;
    }

    public Integer getQuestionType() {
        return questionType;
    }

    public Long getSaveTime() {
        return saveTime;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getSymptomType() {
        return symptomType;
    }

    public String getUserId() {
        return userId;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionType(Integer questionType) {
        this.questionType = questionType;
    }

    public void setSaveTime(Long saveTime) {
        this.saveTime = saveTime;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setSymptomType(Integer symptomType) {
        this.symptomType = symptomType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Each boxed number that is null is written as -1, so a null createTime goes out as the long
     * -1 and a null sex as the int -1. The string fields are written as they are, null included,
     * since Parcel.writeString accepts null.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.questionId);
        out.writeLong(this.createTime == null ? -1 : this.createTime);
        out.writeInt(this.sex == null ? -1 : this.sex);
        out.writeLong(this.saveTime == null ? -1 : this.saveTime);
        out.writeInt(this.age == null ? -1 : this.age);
        out.writeString(this.questionContent);
        out.writeString(this.userId);
        out.writeInt(this.questionType == null ? -1 : this.questionType);
        out.writeInt(this.symptomType == null ? -1 : this.symptomType);
        out.writeString(this.hxId);
        out.writeString(this.mobile);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: questionId, createTime, sex, saveTime,
     * age, questionContent, userId, questionType, symptomType, hxId, mobile. Adding or moving a
     * field in one method but not the other shifts every later value. A number written as -1 for
     * null comes back here as -1, not as null.
     */
    private AllQuestionEntity(Parcel in) {
        this.questionId = in.readString();
        this.createTime = in.readLong();
        this.sex = in.readInt();
        this.saveTime = in.readLong();
        this.age = in.readInt();
        this.questionContent = in.readString();
        this.userId = in.readString();
        this.questionType = in.readInt();
        this.symptomType = in.readInt();
        this.hxId= in.readString();
        this.mobile = in.readString();
    }

    /**
     * Android uses this to rebuild entities from a Parcel, and the Parcelable contract requires a
     * public static final field named CREATOR.
     */
    public static final Parcelable.Creator<AllQuestionEntity> CREATOR = new Parcelable.Creator<AllQuestionEntity>() {
        public AllQuestionEntity createFromParcel(Parcel source) {
            return new AllQuestionEntity(source);
        }

        public AllQuestionEntity[] newArray(int size) {
            return new AllQuestionEntity[size];
        }
    };
}
