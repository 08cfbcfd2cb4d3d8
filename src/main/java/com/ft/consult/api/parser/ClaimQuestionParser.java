package com.ft.consult.api.parser;

import com.alibaba.fastjson.JSONObject;
import com.ft.consult.api.result.ClaimQuestionResult;
import com.ft.consult.api.result.ConsultResult;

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
            result.message = json.getString("msg");
            result.limit = json.getBoolean("limit");
            if (json.containsKey("claimOver")){
                result.claimOver = json.getBooleanValue("claimOver");
            }else{
                result.claimOver = false;
            }

        } else {
            result.message = json.getString("msg");
        }

        return result;
    }
}
