package com.ft.consult.api.parser;

import com.alibaba.fastjson.JSONObject;
import com.ft.consult.api.result.ConsultResult;
import com.ft.consult.api.result.ConsultTypeResult;

public class ConsultTypeParser extends ResultParser {

    @Override
    public ConsultResult parse(JSONObject json) {
        return parseConsultType(json);
    }

    public ConsultTypeResult parseConsultType(JSONObject json) {
        ConsultTypeResult result = new ConsultTypeResult();
        if (json.containsKey("typeList")){
            result.configJson = json.toString();
        }
        return result;
    }
}
