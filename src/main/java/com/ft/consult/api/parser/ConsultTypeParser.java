/*
 * Keeps the whole type-and-range configuration reply as JSON text for later decoding.
 */
package com.ft.consult.api.parser;

import com.alibaba.fastjson.JSONObject;
import com.ft.consult.response.ConsultResult;
import com.ft.consult.response.ConsultTypeResult;

public class ConsultTypeParser extends ResultParser {

    @Override
    public ConsultResult parse(JSONObject json) {
        return parseConsultType(json);
    }

    public ConsultTypeResult parseConsultType(JSONObject json) {
        ConsultTypeResult result = new ConsultTypeResult();
        // The text is stored only when the reply has a typeList key; otherwise content stays
        // unset.
        if (json.containsKey("typeList")){
            result.content = json.toString();
        }
        return result;
    }
}
