/*
 * Turns the login reply into a LoginResult. On failure only msg is kept. On success it takes the
 * user id, huanxin id, status and mobile from data, plus logo and fullname when the server
 * includes them.
 */
package com.ft.consult.api.parser;

import com.alibaba.fastjson.JSONObject;
import com.ft.consult.response.ConsultResult;
import com.ft.consult.response.LoginResult;

public class UserInfoParser extends ResultParser {

    @Override
    public ConsultResult parse(JSONObject json) {
        return parseUser(json);
    }

    public LoginResult parseUser(JSONObject json) {
        LoginResult result = new LoginResult();

        boolean status = json.getBooleanValue("status");
        result.success = status;

        if (!result.success) {
            result.msg = json.getString("msg");
        } else {
            JSONObject dataObj = json.getJSONObject("data");
            result.userId = dataObj.getIntValue("userId");
            result.huanxinId = dataObj.getString("huanxin");
            result.status = dataObj.getIntValue("status");
            result.mobile = dataObj.getString("mobile");
            // Optional fields are set to null when absent rather than relying on getString;
            // doctorName comes from fullname and huanxinId from huanxin.
            result.logo = dataObj.containsKey("logo") ? dataObj.getString("logo") : null;
            result.doctorName = dataObj.containsKey("fullname") ? dataObj.getString("fullname") : null;
        }

        return result;
    }
}
