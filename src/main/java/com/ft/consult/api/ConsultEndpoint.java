/*
 * Lists the server paths that ConsultApi.buildRequest appends to the base URL, one constant per
 * action, with a trailing comment naming each action.
 */
package com.ft.consult.api;

public enum ConsultEndpoint {
    CONSULT_AGREEMENT("/consultProtocol"),//咨询协议
    CONSULT_LOGIN("/app/serCenterController/consultLogin"),//登录
    CONSULT_LOGOUT("/app/serCenterController/consultLogout"),//登出
    CONSULT_COMMENT("/app/consultController/getEvaluate"),//咨询评论
    CONSULT_MODIFY("/app/serCenterController/alterConsultPwd"),//修改密码
    CONSULT_FORGET_GETCODE("/app/serCenterController/returnBackPwdCode"),//忘记密码获取验证码
    CONSULT_FORGET_COMMIT("/app/serCenterController/alterConsultPwdByCode"),//忘记密码提交验证码
    CONSULT_INFO("/app/serCenterController/getConsultData"),//咨询个人资料
    CONSULT_MODIFYINFO("/app/serCenterController/alterConsult"),//修改咨询个人资料
    DANGAN_BASEINFO("/app/archivesController/getUserFiles"),//对话用户基本档案信息
    DANGAN_HISTORY("/app/consultController/getTestHistory"),//科学测量历史
    QUESTION_MODIFYSTATUS("/app/consultController/claimQuestion"),//修改问题状态
    QUESTION_GETSTATUS("/app/consultController/getQuestionAndEvaluate"),//获取问题状态
    QUESTION_TIMES("/questionTimes"),//回话次数
    QUESTION_CLOSE("/app/consultController/endQuestion"),//关闭问题
    MSG_UPLOAD("/app/chatOnlineController/saveMsg"),//上传聊天记录
    CONFIG_TYPEANDRAGE("/question");//擅长和问题范围

    /**
     * The path relative to the base URL; it starts with a slash so it can be joined to the URL
     * directly.
     */
    private String path;
    private ConsultEndpoint(String path){
        this.path = path;
    }
    public String getPath(){
        return this.path;
    }
}
