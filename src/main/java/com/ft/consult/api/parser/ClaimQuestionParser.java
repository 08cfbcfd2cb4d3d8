/*
 * Reads the reply to a question-claim request into a ClaimQuestionResult. msg is copied in both
 * branches; on success, limit is copied into hasError and claimOver into alreadyAnswered.
 */
package com.ft.consult.api.parser;

import com.alibaba.fastjson.JSONObject;
import com.ft.consult.response.ClaimQuestionResult;
import com.ft.consult.response.ConsultResult;

public class ClaimQuestionParser extends ResultParser {

    @Override
    public ConsultResult parse(JSONObject json) {
        return parseClaim(json);
    }

    public ClaimQuestionResult parseClaim(JSONObject json) {
        ClaimQuestionResult result = new ClaimQuestionResult();

        boolean status = json.getBooleanValue("status");
        result.success = status;

        if (result.success) {
            result.msg = json.getString("msg");
            result.hasError = json.getBoolean("limit");
            // claimOver is optional; when it is absent, the question counts as not yet answered.
            if (json.containsKey("claimOver")){
                result.alreadyAnswered = json.getBooleanValue("claimOver");
            }else{
                result.alreadyAnswered = false;
            }

        } else {
            result.msg = json.getString("msg");
        }

        return result;
    }
}
