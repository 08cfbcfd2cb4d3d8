/*
 * Builds one ApiRequest per server action. Each public method packs its arguments into a JSON
 * object, passes the JSON text and an endpoint path to buildRequest, and pairs the resulting
 * OkHttp request with the parser for that endpoint's reply. buildRequest joins Constant.BASE_URL
 * with the path, adds the JSON as a form field named json when there is any, and attaches the
 * shared device headers. Nothing is sent here; callers hand the ApiRequest to ConsultHttpClient.
 * The header values are stored in the singleton's fields and reloaded whenever any of them is
 * empty.
 */
package com.ft.consult.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ft.consult.api.parser.ArchiveParser;
import com.ft.consult.api.parser.ClaimQuestionParser;
import com.ft.consult.api.parser.CommentParser;
import com.ft.consult.api.parser.ConsultInfoParser;
import com.ft.consult.api.parser.ConsultTypeParser;
import com.ft.consult.api.parser.QuestionStatusParser;
import com.ft.consult.api.parser.ScaleHistoryParser;
import com.ft.consult.api.parser.SimpleResultParser;
import com.ft.consult.api.parser.UserInfoParser;
import com.ft.consult.application.ConsultApplication;
import com.ft.consult.upload.DeviceIdManager;
import com.ft.consult.upload.TextFormatUtils;
import com.ft.consult.dbdao.UpLoadMsgEntity;
import com.ft.consult.entity.Constant;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.List;

public class ConsultApi {
    /**
     * Created lazily on the first getInstance call; this one instance holds the stored header
     * values below.
     */
    private static ConsultApi instance = null;
    private String appVersion = null;
    private String sysVersion = null;
    private String deviceId = null;
    private String channel = null;

    private ConsultApi() {

    }

    public static ConsultApi getInstance() {
        if (null == instance) {
            instance = new ConsultApi();
        }
        return instance;
    }

    /**
     * Adds the headers that every request carries. The version, system version and device id come
     * from ConsultApplication and DeviceIdManager and are stored in the fields so later calls can
     * reuse them; the reload runs whenever any of the four fields is empty.
     */
    private void addCommonParams(Request.Builder builder) {
        if (TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(sysVersion) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channel)) {
            ConsultApplication app = ConsultApplication.getInstance();
            sysVersion = app.getOsVersion();
            appVersion = app.getAppVersion();
            deviceId = DeviceIdManager.getInstance(app).getUuid();
        }

        // platform and userTag are fixed strings; the other three headers carry the stored values.
        builder.addHeader("platform", "android")
                .addHeader("version", appVersion)
                .addHeader("sysVersion", sysVersion)
                .addHeader("deviceId", deviceId)
                .addHeader("userTag","c");
    }

    /**
     * Builds the HTTP request for one endpoint. The URL is BASE_URL followed by the action path,
     * e.g. BASE_URL + "/app/serCenterController/consultLogin" for login. A non-blank paramJson
     * makes the request a POST with a single form field. Blank or empty JSON sets no body, so
     * OkHttp's default GET is used, as in getTypeAndRageConfig.
     */
    private Request buildRequest(String action, String paramJson) {
        Request.Builder builder = new Request.Builder();

        StringBuffer url = new StringBuffer();

        url.append(Constant.BASE_URL);

        url.append(action);

        // The json goes in a form body, not the URL, so passwords stay out of addresses and logs.
        if (TextFormatUtils.isNotBlank(paramJson)) {
            builder.post(new FormEncodingBuilder().add("json", paramJson).build());
        }

        addCommonParams(builder);

        builder.url(url.toString());

        return builder.build();
    }

    //用户登录
    public ApiRequest login(String account, String password) {
        UserInfoParser parser = new UserInfoParser();

        // The server expects the account under the key mobile; UserInfoParser reads the reply into
        // a LoginResult.
        JSONObject param = new JSONObject();
        param.put("mobile", account);
        param.put("password", password);

        Request request = buildRequest(ConsultEndpoint.CONSULT_LOGIN.getPath(), param.toJSONString());

        return new ApiRequest(request, parser);
    }
    /**
     * Sends the old and new password for the account; SimpleResultParser reports success and any
     * server message.
     */
    public ApiRequest changePassword(String account, String oldPassword, String newPassword) {
        SimpleResultParser parser = new SimpleResultParser();

        JSONObject param = new JSONObject();
        param.put("mobile", account);
        param.put("oldPwd", oldPassword);
        param.put("newPwd", newPassword);

        Request request = buildRequest(ConsultEndpoint.CONSULT_MODIFY.getPath(), param.toJSONString());

        return new ApiRequest(request, parser);
    }
    /**
     * Asks the server to send a reset code for the account; type is always sent as the string "2".
     */
    public ApiRequest requestResetCode(String account){
        SimpleResultParser parser = new SimpleResultParser();
        JSONObject param = new JSONObject();
        param.put("mobile", account);
        param.put("type", "2");

        Request request = buildRequest(ConsultEndpoint.CONSULT_FORGET_GETCODE.getPath(), param.toJSONString());

        return new ApiRequest(request, parser);
    }
    /**
     * Second step of the forgotten-password flow: submits the code obtained through
     * requestResetCode together with the new password.
     */
    public ApiRequest resetPassword(String account,String code,String password){
        SimpleResultParser parser = new SimpleResultParser();
        JSONObject param = new JSONObject();
        param.put("mobile", account);
        param.put("code", code);
        param.put("password", password);

        Request request = buildRequest(ConsultEndpoint.CONSULT_FORGET_COMMIT.getPath(), param.toJSONString());

        return new ApiRequest(request, parser);
    }
    public ApiRequest getTypeAndRageConfig(){
        ConsultTypeParser parser = new ConsultTypeParser();

        // The empty JSON string means no body, so this goes out as a GET to the question path, and
        // ConsultTypeParser reads the reply.
        Request request = buildRequest(ConsultEndpoint.CONFIG_TYPEANDRAGE.getPath(),"");

        return new ApiRequest(request, parser);
    }
    public ApiRequest logout(String account){
        SimpleResultParser parser = new SimpleResultParser();
        JSONObject param = new JSONObject();
        param.put("mobile", account);

        Request request = buildRequest(ConsultEndpoint.CONSULT_LOGOUT.getPath(), param.toJSONString());

        return new ApiRequest(request, parser);
    }

    public ApiRequest getTestHistory(long scaleId, String userId, int pageIndex) {
        ScaleHistoryParser parser = new ScaleHistoryParser();

        JSONObject obj = new JSONObject();
        // Numbers are sent as strings, e.g. scaleId 12 and pageIndex 1 become "12" and "1";
        // pageIndex goes out as pageNumber unchanged.
        obj.put("scaleId", String.valueOf(scaleId));
        obj.put("userId", userId);
        obj.put("pageNumber", String.valueOf(pageIndex));

        Request request = buildRequest(ConsultEndpoint.DANGAN_HISTORY.getPath(), obj.toJSONString());

        return new ApiRequest(request, parser);
    }

    public ApiRequest getArchiveBaseInfo(String questionid){
        ArchiveParser parser = new ArchiveParser();
        JSONObject param = new JSONObject();
        param.put("questionId", questionid);

        Request request = buildRequest(ConsultEndpoint.DANGAN_BASEINFO.getPath(), param.toJSONString());

        return new ApiRequest(request, parser);
    }

    public ApiRequest getComments(int personId, int pageIndex) {
        CommentParser parser = new CommentParser();

        JSONObject obj = new JSONObject();
        // personId is sent under the key consultId; the reply becomes a page of comments plus a
        // total count.
        obj.put("consultId", String.valueOf(personId));
        obj.put("pageNumber", String.valueOf(pageIndex));

        Request request = buildRequest(ConsultEndpoint.CONSULT_COMMENT.getPath(), obj.toJSONString());

        return new ApiRequest(request, parser);
    }

    public ApiRequest getConsultInfo(int personId){
        ConsultInfoParser parser = new ConsultInfoParser();

        JSONObject obj = new JSONObject();
        obj.put("consultId", String.valueOf(personId));

        Request request = buildRequest(ConsultEndpoint.CONSULT_INFO.getPath(), obj.toJSONString());

        return new ApiRequest(request, parser);
    }

    public ApiRequest modifyConsultInfo(int personId, String proIds,String brief){
        SimpleResultParser parser = new SimpleResultParser();

        JSONObject obj = new JSONObject();
        obj.put("consultId", String.valueOf(personId));
        // proIds is passed through unchanged as the ids field, in whatever format the caller
        // built.
        obj.put("ids", proIds);
        obj.put("brief",brief);

        Request request = buildRequest(ConsultEndpoint.CONSULT_MODIFYINFO.getPath(), obj.toJSONString());

        return new ApiRequest(request, parser);
    }

    /**
     * Posts a new status for a question on behalf of the consultant; ClaimQuestionParser reads the
     * limit and claimOver flags from the reply.
     */
    public ApiRequest modifyQuestionStatus(int personId, String questionId,int status){
        ClaimQuestionParser parser = new ClaimQuestionParser();

        JSONObject obj = new JSONObject();
        obj.put("consultId", String.valueOf(personId));
        obj.put("questionId",questionId);
        obj.put("status", String.valueOf(status));

        Request request = buildRequest(ConsultEndpoint.QUESTION_MODIFYSTATUS.getPath(), obj.toJSONString());

        return new ApiRequest(request, parser);
    }

    public ApiRequest getQuestionStatus(String questionId){
        QuestionStatusParser parser = new QuestionStatusParser();

        JSONObject obj = new JSONObject();
        obj.put("questionId", questionId);

        Request request = buildRequest(ConsultEndpoint.QUESTION_GETSTATUS.getPath(), obj.toJSONString());

        return new ApiRequest(request, parser);
    }

    public ApiRequest uploadMessages(List<UpLoadMsgEntity> upLoadMsgEntities) {
        SimpleResultParser parser = new SimpleResultParser();

        // The entities are serialized and then parsed back into a JSONArray, so they nest under
        // msgs as an array rather than as a quoted string; an empty list gives msgs: [].
        String jsonString = JSON.toJSONString(upLoadMsgEntities);
        JSONObject obj = new JSONObject();

        obj.put("msgs", JSON.parseArray(jsonString));

        Request request = buildRequest(ConsultEndpoint.MSG_UPLOAD.getPath(), obj.toJSONString());

        return new ApiRequest(request, parser);
    }
    /**
     * Ends the question on the server; the reply is read only for its status and message.
     */
    public ApiRequest closeQuestion(String questionId){
        SimpleResultParser parser = new SimpleResultParser();

        JSONObject obj = new JSONObject();
        obj.put("questionId", questionId);

        Request request = buildRequest(ConsultEndpoint.QUESTION_CLOSE.getPath(), obj.toJSONString());

        return new ApiRequest(request, parser);
    }
}
