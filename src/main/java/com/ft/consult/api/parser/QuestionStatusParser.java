package com.ft.consult.api.parser;

import com.alibaba.fastjson.JSONObject;
import com.ft.consult.api.result.ConsultResult;
import com.ft.consult.api.result.QuestionStatusResult;

public class QuestionStatusParser extends ResultParser {

    @Override
    public ConsultResult parse(JSONObject json) {
        return parseQuestionStatus(json);
    }

    public QuestionStatusResult parseQuestionStatus(JSONObject json) {
        QuestionStatusResult result = new QuestionStatusResult();

        boolean status = json.getBooleanValue("status");
        result.success = status;

        if (result.success) {
            JSONObject dataObj = json.getJSONObject("data");
            result.questionStatus = dataObj.getIntValue("status");
            result.serverTime = json.getLongValue("serverTime");
        } else {
            result.message = json.getString("msg");
        }

        return result;
    }
}
