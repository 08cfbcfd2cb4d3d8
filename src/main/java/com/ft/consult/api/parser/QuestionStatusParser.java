/*
 * Builds a QuestionStatusResult from the question-status reply, taking the status code from data
 * and the timestamp from the top-level serverTime.
 */
package com.ft.consult.api.parser;

import com.alibaba.fastjson.JSONObject;
import com.ft.consult.response.ConsultResult;
import com.ft.consult.response.QuestionStatusResult;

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
            result.status = dataObj.getIntValue("status");
            // serverTime sits beside data, not inside it; getLongValue gives 0 when it is missing.
            result.updateTime = json.getLongValue("serverTime");
        } else {
            result.msg = json.getString("msg");
        }

        return result;
    }
}
