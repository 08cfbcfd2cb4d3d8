/*
 * Converts a paged comment reply into a CommentResult holding that page's CommentEntity list and
 * the overall totalCount.
 */
package com.ft.consult.api.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ft.consult.response.CommentResult;
import com.ft.consult.response.ConsultResult;
import com.ft.consult.entity.CommentEntity;

public class CommentParser extends ResultParser {

    @Override
    public ConsultResult parse(JSONObject json) {
        return parseComments(json);
    }

    public CommentResult parseComments(JSONObject json) {
        CommentResult result = new CommentResult();

        boolean status = json.getBooleanValue("status");
        result.success = status;

        if (result.success) {
            // data is read as text and parsed again, so it works whether the server sends an
            // object or a JSON string. A page may hold, e.g., 10 entries while totalCount is 37.
            JSONObject dataObj = JSON.parseObject(json.getString("data"));
            result.comments = JSON.parseArray(dataObj.getString("result"), CommentEntity.class);
            result.total = dataObj.getIntValue("totalCount");
        } else {
            result.msg = json.getString("msg");
        }

        return result;
    }
}
