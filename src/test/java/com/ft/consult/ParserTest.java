/*
 * Feeds sample server bodies into each parser and checks the result fields they fill. The first
 * test gives one success body per parser, including the cases where JSON keys are renamed on the
 * way, such as huanxin to huanxinId or totalCount to total. The second test sends a single failed
 * body through the common ResultParser.parse of eight parsers and checks that each reports failure
 * and, except one, keeps the server's message. The json helper lets every body be written with
 * single quotes.
 */
package com.ft.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ft.consult.api.parser.*;
import com.ft.consult.response.*;

import org.junit.Test;

/** Each parser turns the server's JSON (gaps/data.md §4) into the result fields the screens read (activities.md §3). */
public class ParserTest {

    /**
     * Each single quote becomes a double quote, so the bodies read as JSON without escapes; this
     * requires that no value in a body contains an apostrophe, which holds for all bodies here.
     */
    private static JSONObject json(String s) {
        return JSON.parseObject(s.replace('\'', '"'));
    }

    @Test
    public void successBodiesMapToTheFieldsTheScreensRead() {
        // Besides plain copies, huanxin lands in huanxinId and fullname in doctorName.
        LoginResult login = new UserInfoParser().parseUser(json("{'status':true,'msg':'登录成功','data':{'userId':1001,'huanxin':'consult1001',"
                + "'status':1,'mobile':'13800000001','logo':'http://h/logo/1001','fullname':'王静'}}"));
        assertTrue(login.success);
        assertEquals(1001, login.userId);
        assertEquals("consult1001", login.huanxinId);
        assertEquals(1, login.status);
        assertEquals("13800000001", login.mobile);
        assertEquals("http://h/logo/1001", login.logo);
        assertEquals("王静", login.doctorName);

        // gender, age and secrecy come from the nested data.files object, the scale list from
        // data.scales.
        ArchiveResult archive = new ArchiveParser().parseArchive(json("{'status':true,'msg':'','data':{'files':{'gender':1,'age':34,'secrecy':1},"
                + "'scales':[{'id':3,'name':'焦虑自评量表'}]}}"));
        assertTrue(archive.success);
        assertEquals(1, archive.gender);
        assertEquals(34, archive.age);
        assertEquals(1, archive.secrecy);
        assertEquals(3, archive.scales.get(0).getId());
        assertEquals("焦虑自评量表", archive.scales.get(0).getName());

        // totalCount becomes total and the result array becomes comments; createTime is kept as
        // the server's text, e.g. "Dec 14, 2012 2:43:01 PM", and turned into a display time
        // elsewhere.
        CommentResult comments = new CommentParser().parseComments(json("{'status':true,'msg':'','data':{'totalCount':12,'result':[{'id':7,'attitude':2,"
                + "'helpfullness':1,'overall':4,'comment':'很耐心','createTime':'Dec 14, 2012 2:43:01 PM','userMobile':'13900000001'}]}}"));
        assertTrue(comments.success);
        assertEquals(12, comments.total);
        assertEquals(1, comments.comments.size());
        assertEquals(1, comments.comments.get(0).getHelpfullness());
        assertEquals(4, comments.comments.get(0).getOverall());
        assertEquals("很耐心", comments.comments.get(0).getComment());
        assertEquals("Dec 14, 2012 2:43:01 PM", comments.comments.get(0).getCreateTime());
        assertEquals("13900000001", comments.comments.get(0).getUserMobile());

        // The consultType array fills types and consult.brief fills brief; consult.id is not
        // checked.
        ConsultInfoResult info = new ConsultInfoParser().parseConsultInfo(json("{'status':true,'msg':'','data':{'consultType':[{'id':3},{'id':7}],"
                + "'consult':{'id':1001,'brief':'擅长睡眠问题'}}}"));
        assertTrue(info.success);
        assertEquals(7, info.types.get(1).getId());
        assertEquals("擅长睡眠问题", info.brief);

        // This body has no status/data wrapper: the parser keeps the whole object as JSON text in
        // content, and comparing parsed objects makes key order and spacing irrelevant.
        String config = "{'typeList':[{'id':3,'name':'睡眠'}],'symptomlist':[{'symptomId':1,'symptomName':'失眠'}]}";
        ConsultTypeResult type = new ConsultTypeParser().parseConsultType(json(config));
        assertEquals(json(config), JSON.parseObject(type.content));
        // A status:false body leaves content null instead of keeping the text.
        assertNull(new ConsultTypeParser().parseConsultType(json("{'status':false,'msg':'服务器错误'}")).content);

        ScaleHistoryResult history = new ScaleHistoryParser().parseScaleHistory(json("{'status':true,'msg':'','data':{'totalCount':3,"
                + "'result':[{'id':5,'url':'http://h/scaleResult/5','createTime':'Jan 02, 2015 9:05:00 AM'}]}}"));
        assertTrue(history.success);
        assertEquals(3, history.total);
        assertEquals(5, history.histories.get(0).getId());
        assertEquals("http://h/scaleResult/5", history.histories.get(0).getUrl());
        assertEquals("Jan 02, 2015 9:05:00 AM", history.histories.get(0).getCreateTime());

        // status is read from data.status, while updateTime comes from the top-level serverTime.
        QuestionStatusResult status = new QuestionStatusParser().parseQuestionStatus(json("{'status':true,'msg':'','data':{'status':2},'serverTime':1420000000000}"));
        assertTrue(status.success);
        assertEquals(2, status.status);
        assertEquals(1420000000000L, status.updateTime);

        SimpleResult simple = new SimpleResultParser().parseSimple(json("{'status':true,'msg':'密码已重置'}"));
        assertTrue(simple.success);
        assertEquals("密码已重置", simple.msg);

        // All three claim bodies carry status:true; only limit:true sets hasError (with its msg)
        // and only claimOver:true sets alreadyAnswered, and a missing claimOver reads as false.
        ClaimQuestionResult claimed = new ClaimQuestionParser().parseClaim(json("{'status':true,'msg':'抢答成功','limit':false,'claimOver':false}"));
        assertTrue(claimed.success);
        assertFalse(claimed.hasError);
        assertFalse(claimed.alreadyAnswered);
        ClaimQuestionResult limit = new ClaimQuestionParser().parseClaim(json("{'status':true,'msg':'已达上限','limit':true}"));
        assertTrue(limit.hasError);
        assertFalse(limit.alreadyAnswered);
        assertEquals("已达上限", limit.msg);
        assertTrue(new ClaimQuestionParser().parseClaim(json("{'status':true,'msg':'您已抢答该问题','limit':false,'claimOver':true}")).alreadyAnswered);
    }

    @Test
    public void failedBodiesCarryTheServersMessage() throws Exception {
        JSONObject failed = json("{'status':false,'msg':'账号不存在'}");
        // ConsultTypeParser is not in this list; its failure case, a null content, is checked in
        // the first test.
        for (ResultParser<?> parser : new ResultParser<?>[] {new UserInfoParser(), new ArchiveParser(), new CommentParser(), new ConsultInfoParser(),
                new ScaleHistoryParser(), new QuestionStatusParser(), new SimpleResultParser(), new ClaimQuestionParser()}) {
            ConsultResult result = parser.parse(failed);
            String name = parser.getClass().getSimpleName();
            // The success flag is read by reflection from each concrete result through the shared
            // ConsultResult reference, which only works for a public field; the parser's class
            // name is the assertion message, so a failure names the parser.
            assertFalse(name, result.getClass().getField("success").getBoolean(result));
            // ConsultInfoActivity shows its own text on failure; its parser never reads msg.
            if (!(parser instanceof ConsultInfoParser)) assertEquals(name, "账号不存在", result.msg);
        }
    }
}
