/*
 * Turns the user-archive reply into an ArchiveResult. The status flag decides success. On success,
 * gender, age and secrecy are read from data.files and the scale list from data.scales; on failure
 * only msg is kept.
 */
package com.ft.consult.api.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ft.consult.response.ArchiveResult;
import com.ft.consult.response.ConsultResult;
import com.ft.consult.entity.ScaleEntity;

public class ArchiveParser extends ResultParser {

    @Override
    public ConsultResult parse(JSONObject json) {
        return parseArchive(json);
    }

    public ArchiveResult parseArchive(JSONObject json) {
        ArchiveResult result = new ArchiveResult();

        // getBooleanValue gives false when status is missing, so such a reply counts as a failure;
        // getIntValue likewise gives 0 for missing numbers.
        boolean status = json.getBooleanValue("status");
        result.success = status;

        if (result.success) {
            JSONObject dataObj = json.getJSONObject("data");

            JSONObject files = dataObj.getJSONObject("files");

            result.gender = files.getIntValue("gender");
            result.age = files.getIntValue("age");
            result.secrecy = files.getIntValue("secrecy");

            result.scales = JSON.parseArray(dataObj.getString("scales"), ScaleEntity.class);
        } else {
            result.msg = json.getString("msg");
        }

        return result;
    }
}
