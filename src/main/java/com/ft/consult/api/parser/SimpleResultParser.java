/*
 * Reads the common status-and-message reply used by endpoints that return no data, such as logout
 * or password changes.
 */
package com.ft.consult.api.parser;

import com.alibaba.fastjson.JSONObject;
import com.ft.consult.response.ConsultResult;
import com.ft.consult.response.SimpleResult;

public class SimpleResultParser extends ResultParser {

    @Override
    public ConsultResult parse(JSONObject json) {
        return parseSimple(json);
    }

    public SimpleResult parseSimple(JSONObject json) {
        SimpleResult result = new SimpleResult();

        boolean status = json.getBooleanValue("status");
        result.success = status;
        // msg is always read on failure, but on success it is copied only when present, so a
        // successful reply without msg leaves it unset.
        if (!result.success) {
            result.msg = json.getString("msg");
        } else {
            if (json.containsKey("msg")) {
                result.msg = json.getString("msg");
            }
        }

        return result;
    }
}
