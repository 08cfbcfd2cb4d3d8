/*
 * Reads the consultant's profile reply into a ConsultInfoResult: on success, the consultation
 * types from data.consultType and the brief text from data.consult.brief.
 */
package com.ft.consult.api.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ft.consult.response.ConsultInfoResult;
import com.ft.consult.response.ConsultResult;
import com.ft.consult.entity.ConsultInfoType;

public class ConsultInfoParser extends ResultParser {

    @Override
    public ConsultResult parse(JSONObject json) {
        return parseConsultInfo(json);
    }

    public ConsultInfoResult parseConsultInfo(JSONObject json) {
        ConsultInfoResult result = new ConsultInfoResult();

        // Only the success branch fills fields; a failed reply gives a result with success false
        // and nothing else set.
        boolean status = json.getBooleanValue("status");
        result.success = status;

        if (result.success) {
            JSONObject dataObj = json.getJSONObject("data");
            result.types = JSON.parseArray(dataObj.getString("consultType"), ConsultInfoType.class);
            result.brief = dataObj.getJSONObject("consult").getString("brief");

        }

        return result;
    }
}
