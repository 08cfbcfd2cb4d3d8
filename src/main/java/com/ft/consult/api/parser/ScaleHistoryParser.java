/*
 * Maps a paged scale-test history reply to a ScaleHistoryResult holding the entries for the
 * requested page and the overall count.
 */
package com.ft.consult.api.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ft.consult.response.ConsultResult;
import com.ft.consult.response.ScaleHistoryResult;
import com.ft.consult.entity.ScaleHistoryEntity;

public class ScaleHistoryParser extends ResultParser {

    @Override
    public ConsultResult parse(JSONObject json) {
        return parseScaleHistory(json);
    }

    public ScaleHistoryResult parseScaleHistory(JSONObject json) {
        ScaleHistoryResult result = new ScaleHistoryResult();

        boolean status = json.getBooleanValue("status");
        result.success = status;

        if (result.success) {
            JSONObject dataObj = json.getJSONObject("data");
            // totalCount and result both sit under data rather than at the top level; a missing
            // count reads as 0.
            result.total = dataObj.getIntValue("totalCount");
            result.histories = JSON.parseArray(dataObj.getString("result"), ScaleHistoryEntity.class);
        } else {
            result.msg = json.getString("msg");
        }

        return result;
    }
}
