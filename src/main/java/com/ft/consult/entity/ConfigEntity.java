/*
 * Caches illness and symptom lookup data parsed from a JSON config. When first created, the
 * singleton loads config.txt through FileHelper; updateData saves new JSON to that file and parses
 * it again. Parsing turns the typeList array into a list plus an id-to-name map, and the
 * symptomlist array into a second map.
 */
package com.ft.consult.entity;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ft.consult.upload.FileHelper;

import java.util.HashMap;
import java.util.List;

public class ConfigEntity {

    private List<IllnessEntity> mIllnessEntities;
    private FileHelper mFileUtil;
    private Context mContext;
    private HashMap<Integer, String> mIllness;
    public static ConfigEntity mIllnessAndAgeEntity;
    private HashMap<Integer, String> mSymptoms;

    private ConfigEntity(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity that
        // was passed in.
        mContext = context.getApplicationContext();
        mFileUtil = new FileHelper(mContext);
        initData(null);
    }

    public static ConfigEntity getInstance(Context context) {
        // The first caller's context builds the instance; contexts passed on later calls are
        // ignored.
        if (null == mIllnessAndAgeEntity) {
            mIllnessAndAgeEntity = new ConfigEntity(context);
        }
        return mIllnessAndAgeEntity;
    }

    private void initData(String data) {
        if (null == data) {
            parseData(mFileUtil.readFile("config.txt"));
        } else {
            parseData(data);
        }
    }

    private void parseData(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        // Nothing changes when the text yields no JSON object, and a missing key leaves that key's
        // earlier list and map as they were.
        if (jsonObject != null) {
            if (jsonObject.containsKey("typeList")) {
                mIllnessEntities = JSON.parseArray(jsonObject.getString("typeList"), IllnessEntity.class);
                mIllness = new HashMap<Integer, String>();
                for (IllnessEntity illnessEntity : mIllnessEntities) {
                    // When an id repeats, the name listed last wins.
                    mIllness.put(illnessEntity.getId(), illnessEntity.getName());
                }
            }
            if (jsonObject.containsKey("symptomlist")) {
                List<SymptomEntity> symptomEntities = JSON.parseArray(jsonObject.getString("symptomlist"), SymptomEntity.class);
                mSymptoms = new HashMap<Integer, String>();
                for (SymptomEntity symptomEntity : symptomEntities) {
                    mSymptoms.put(symptomEntity.getSymptomId(), symptomEntity.getSymptomName());
                }
            }
        }

    }

    public List<IllnessEntity> getIllnessList() {
        return mIllnessEntities;
    }

    public HashMap<Integer, String> getIllnessMap() {
        return mIllness;
    }

    public void updateData(String data) {
        mFileUtil.writeFile("config.txt", data);
        initData(data);
    }


}
