/*
 * Stand-in for the two servers the app cannot reach: the consult backend (Constant.BASE_URL; the API under
 * /app/..., /question, /consultProtocol, plus the logo and scale-result pages it links) and EaseMob's message
 * server (the chat relay under /hx/..., the protocol the EaseMob stand-in in stubs/easemob speaks). One JDK HttpServer on
 * 127.0.0.1; state in memory, loaded from stubs/server/seed.json (or -Dconsult.seed=PATH).
 * Start: mvn -q compile exec:java [-Dserver.port=9020]; the app then runs with -Dconsult.server=http://127.0.0.1:9020
 * and the EaseMob stand-in with -Deasemob.server=http://127.0.0.1:9020.
 * Seed: consultants 13800000001..13800000003, users 13900000001..13900000003, password 123456 (MD5 in the seed).
 * User side (answers {"ok":true,...} or {"ok":false,"error":...}):
 *   curl http://127.0.0.1:9020/user/ask --data-urlencode userId=2001 --data-urlencode content=最近总是失眠 [-d symptomType=1]
 *     new question (status 0), a source-0 TXT message to every consultant's mailbox -> {"questionId":...}
 *   curl http://127.0.0.1:9020/user/say --data-urlencode questionId=10001 --data-urlencode text=你好
 *   curl --data-binary @a.png 'http://127.0.0.1:9020/user/say?questionId=10001&type=IMAGE&name=a.png'  (VOICE: &length=3)
 *     source-2 message in a claimed question, to the consultant who claimed it
 *   curl http://127.0.0.1:9020/user/inbox?userId=2001      takes what was sent to the user's hx mailbox
 *   curl http://127.0.0.1:9020/user/records?questionId=10001   the messages the app uploaded by saveMsg
 * A reset code (returnBackPwdCode) is printed on stdout in place of the SMS.
 */
package com.ft.consult.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class ConsultServer implements HttpHandler {
    static final int PAGE = 10;
    static final String HX_CONSULT_PASSWORD = "HX_PASSWORD_PLACEHOLDER";

    record Reply(int code, String type, byte[] bytes) {}

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JSONObject seed;
    private final Map<Integer, JSONObject> consultants = new LinkedHashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<Integer, String> scales = new HashMap<>();
    private final Map<Integer, JSONObject> tests = new HashMap<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final Map<String, JSONObject> questions = new LinkedHashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Set<Integer> online = new HashSet<>();
    private final Map<String, JSONObject> saved = new LinkedHashMap<>();
    private final Map<String, String> hxPasswords = new HashMap<>();
    private final Map<String, List<JSONObject>> mailboxes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), current = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Integer, byte[]> logos = new HashMap<>();
    private final Random random = new Random();
    private final SimpleDateFormat seedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat appTime = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
    private int nextQuestion = 10001, nextFile = 1;

    public static ConsultServer start(int port) {
        try {
            return new ConsultServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ConsultServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 9020);
        System.out.println("ConsultServer listening on http://127.0.0.1:" + s.port());
    }

    private ConsultServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        seed = JSON.parseObject(Files.readString(Path.of(System.getProperty("consult.seed", "stubs/server/seed.json"))), Feature.OrderedField);
        for (JSONObject c : seed.getJSONArray("consultants").toJavaList(JSONObject.class)) {
            consultants.put(c.getInteger("id"), c);
            hxPasswords.put(c.getString("hxId"), HX_CONSULT_PASSWORD);
        }
        for (JSONObject u : seed.getJSONArray("users").toJavaList(JSONObject.class)) {
            users.put(u.getString("id"), u);
            hxPasswords.put(u.getString("hxId"), u.getString("hxPassword"));
            for (JSONObject t : u.getJSONArray("tests").toJavaList(JSONObject.class)) {
                t.put("userId", u.getString("id"));
                t.put("time", parseTime(t.getString("time")));
                tests.put(t.getInteger("id"), t);
            }
        }
        for (JSONObject s : seed.getJSONArray("scales").toJavaList(JSONObject.class))
            scales.put(s.getInteger("id"), s.getString("name"));
        for (JSONObject c : seed.getJSONArray("comments").toJavaList(JSONObject.class)) {
            c.put("time", parseTime(c.getString("time")));
            comments.add(c);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.setExecutor(pool);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private long parseTime(String s) {
        try {
            return seedTime.parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("seed time " + s);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if ((path.startsWith("/user/") && !q.containsKey("type")) || path.startsWith("/app/")) q.putAll(form(new String(body, StandardCharsets.UTF_8)));
            if (!path.equals("/hx/poll")) {
                String line = ex.getRequestMethod() + " " + path + " " + (q.containsKey("json") ? q.get("json") : q);
                System.out.println(line.length() > 300 ? line.substring(0, 300) + "…" : line);
            }
            Object out;
            try {
                synchronized (this) {
                    out = route(path, q, body, "http://" + (host != null ? host : "127.0.0.1:" + port()));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            Reply r = out instanceof Reply rr ? rr : new Reply(200, "application/json;charset=UTF-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.code(), r.bytes().length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(r.bytes());
            }
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private Object route(String path, Map<String, String> q, byte[] body, String base) {
        JSONObject in = q.get("json") == null || q.get("json").isBlank() ? new JSONObject() : JSON.parseObject(q.get("json"));
        switch (path) {
            case "/app/serCenterController/consultLogin": return login(in, base);
            case "/app/serCenterController/consultLogout": {
                JSONObject c = byMobile(in.getString("mobile"), true);
                if (c == null) return fail("账号不存在");
                online.remove(c.getInteger("id"));
                return ok("已退出登录");
            }
            case "/app/consultController/getEvaluate": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject c : comments) if (c.getIntValue("consultId") == in.getIntValue("consultId")) list.add(c);
                list.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
                JSONArray result = new JSONArray();
                for (JSONObject c : page(list, in.getIntValue("pageNumber"))) {
                    JSONObject u = c.getString("userId") == null ? null : users.get(c.getString("userId"));
                    result.add(obj("id", c.get("id"), "attitude", c.get("attitude"), "helpfullness", c.get("helpfullness"), "overall", c.get("overall"),
                            "comment", c.get("comment"), "createTime", appTime.format(new Date(c.getLongValue("time"))), "userMobile", u == null ? null : u.get("mobile")));
                }
                return ok(null, "data", obj("totalCount", list.size(), "result", result));
            }
            case "/app/serCenterController/alterConsultPwd": {
                JSONObject c = byMobile(in.getString("mobile"), false);
                if (c == null) return fail("账号不存在");
                if (!c.getString("password").equals(in.getString("oldPwd"))) return fail("原密码错误");
                c.put("password", in.getString("newPwd"));
                return ok("密码修改成功");
            }
            case "/app/serCenterController/returnBackPwdCode": {
                String mobile = in.getString("mobile");
                if (byMobile(mobile, false) == null) return fail("该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                resetCodes.put(mobile, code);
                System.out.println("[短信] " + mobile + " 的验证码：" + code);
                return ok("验证码已发送");
            }
            case "/app/serCenterController/alterConsultPwdByCode": {
                String mobile = in.getString("mobile");
                JSONObject c = byMobile(mobile, false);
                if (c == null) return fail("该手机号未注册");
                if (in.getString("code") == null || !in.getString("code").equals(resetCodes.get(mobile))) return fail("验证码错误");
                resetCodes.remove(mobile);
                c.put("password", in.getString("password"));
                return ok("密码已重置");
            }
            case "/app/serCenterController/getConsultData": {
                JSONObject c = consultants.get(in.getInteger("consultId"));
                if (c == null) return fail("咨询师不存在");
                JSONArray types = new JSONArray();
                for (Object id : c.getJSONArray("types")) types.add(obj("id", id));
                return ok(null, "data", obj("consultType", types, "consult", obj("brief", c.get("brief"))));
            }
            case "/app/serCenterController/alterConsult": {
                JSONObject c = consultants.get(in.getInteger("consultId"));
                if (c == null) return fail("咨询师不存在");
                Set<Integer> known = new HashSet<>();
                for (JSONObject t : seed.getJSONArray("typeList").toJavaList(JSONObject.class)) known.add(t.getInteger("id"));
                JSONArray ids = new JSONArray();
                for (String s : String.valueOf(in.getString("ids")).split(",")) {
                    if (!s.trim().matches("\\d+") || !known.contains(Integer.valueOf(s.trim()))) return fail("擅长领域有误");
                    ids.add(Integer.valueOf(s.trim()));
                }
                c.put("types", ids);
                c.put("brief", in.getString("brief"));
                return ok("资料已保存");
            }
            case "/app/archivesController/getUserFiles": {
                JSONObject qu = questions.get(in.getString("questionId"));
                if (qu == null) return fail("问题不存在");
                JSONObject u = users.get(qu.getString("userId"));
                JSONArray list = new JSONArray();
                Set<Integer> seen = new TreeSet<>();
                for (JSONObject t : tests.values()) if (t.getString("userId").equals(u.getString("id"))) seen.add(t.getInteger("scaleId"));
                for (Integer id : seen) list.add(obj("id", id, "name", scales.get(id)));
                return ok(null, "data", obj("files", obj("gender", u.get("gender"), "age", u.get("age"), "secrecy", u.get("secrecy")), "scales", list));
            }
            case "/app/consultController/getTestHistory": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject t : tests.values())
                    if (t.getString("userId").equals(in.getString("userId")) && t.getIntValue("scaleId") == in.getIntValue("scaleId")) list.add(t);
                list.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
                JSONArray result = new JSONArray();
                for (JSONObject t : page(list, in.getIntValue("pageNumber")))
                    result.add(obj("id", t.get("id"), "url", base + "/scaleResult/" + t.get("id"), "createTime", appTime.format(new Date(t.getLongValue("time")))));
                return ok(null, "data", obj("totalCount", list.size(), "result", result));
            }
            case "/app/consultController/claimQuestion": return claim(in);
            case "/app/consultController/getQuestionAndEvaluate": {
                JSONObject qu = questions.get(in.getString("questionId"));
                if (qu == null) return fail("问题不存在");
                return ok(null, "data", obj("status", qu.get("status")), "serverTime", System.currentTimeMillis());
            }
            case "/app/consultController/endQuestion": {
                JSONObject qu = questions.get(in.getString("questionId"));
                if (qu == null) return fail("问题不存在");
                if (qu.getIntValue("status") != 1) return fail(qu.getIntValue("status") == 0 ? "问题尚未被抢答" : "问题已关闭");
                qu.put("status", 2);
                return ok("问题已关闭");
            }
            case "/app/chatOnlineController/saveMsg": {
                JSONArray msgs = in.getJSONArray("msgs");
                if (msgs == null || msgs.isEmpty()) return fail("没有消息");
                for (JSONObject m : msgs.toJavaList(JSONObject.class)) saved.put(m.getString("huanxinMsgId"), m);
                return ok("已保存" + msgs.size() + "条消息");
            }
            case "/question": return obj("typeList", seed.get("typeList"), "symptomlist", seed.get("symptomlist"));
            case "/consultProtocol": {
                StringBuilder sb = new StringBuilder();
                for (Object p : seed.getJSONArray("agreement")) sb.append("<p>").append(p).append("</p>");
                return html("咨询师服务协议", sb.toString());
            }
            case "/hx/login": {
                JSONObject b = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                String user = b.getString("user");
                if (user == null || !Objects.equals(hxPasswords.get(user), b.getString("password"))) return err("user or password wrong", 202);
                String s = UUID.randomUUID().toString();
                sessions.put(s, user);
                current.put(user, s);
                return obj("ok", true, "session", s);
            }
            case "/hx/poll": {
                Object u = session(q.get("session"));
                if (!(u instanceof String user)) return u;
                List<JSONObject> box = mailboxes.remove(user);
                return obj("ok", true, "messages", box == null ? new JSONArray() : box);
            }
            case "/hx/send": {
                Object u = session(q.get("session"));
                if (!(u instanceof String user)) return u;
                JSONObject m = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                if (!hxPasswords.containsKey(m.getString("to"))) return err("no such user " + m.getString("to"), 404);
                m.put("from", user);
                return obj("ok", true, "time", deliver(m));
            }
            case "/hx/upload": {
                Object u = session(q.get("session"));
                return u instanceof String ? obj("ok", true, "url", store(body, q.get("name"), base)) : u;
            }
            case "/hx/logout": {
                String user = sessions.remove(String.valueOf(q.get("session")));
                if (user != null) current.remove(user, q.get("session"));
                return obj("ok", true);
            }
            case "/user/ask": return ask(q);
            case "/user/say": return say(q, body, base);
            case "/user/inbox": {
                JSONObject u = users.get(q.get("userId"));
                if (u == null) return err("no such user", 404);
                List<JSONObject> box = mailboxes.remove(u.getString("hxId"));
                return obj("ok", true, "messages", box == null ? new JSONArray() : box);
            }
            case "/user/records": {
                JSONArray list = new JSONArray();
                for (JSONObject m : saved.values()) if (m.getString("questionId").equals(q.get("questionId"))) list.add(m);
                return obj("ok", true, "msgs", list);
            }
        }
        if (path.startsWith("/hx/file/")) {
            byte[] b = files.get(path.substring(9));
            return b == null ? new Reply(404, "text/plain", new byte[0]) : new Reply(200, Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(path), "application/octet-stream"), b);
        }
        if (path.matches("/logo/\\d+\\.png") && consultants.containsKey(Integer.valueOf(path.replaceAll("\\D", ""))))
            return new Reply(200, "image/png", logos.computeIfAbsent(Integer.valueOf(path.replaceAll("\\D", "")), ConsultServer::logo));
        if (path.matches("/scaleResult/\\d+") && tests.containsKey(Integer.valueOf(path.substring(13)))) {
            JSONObject t = tests.get(Integer.valueOf(path.substring(13)));
            return html(scales.get(t.getInteger("scaleId")), "<p>测试时间：" + seedTime.format(new Date(t.getLongValue("time"))) + "</p><p>得分：" + t.get("score")
                    + "</p><p>结果：" + t.get("result") + "</p>");
        }
        return new Reply(404, "application/json;charset=UTF-8", JSON.toJSONString(fail("接口不存在：" + path)).getBytes(StandardCharsets.UTF_8));
    }

    private Object login(JSONObject in, String base) {
        JSONObject c = byMobile(in.getString("mobile"), false);
        if (c == null || !c.getString("password").equals(in.getString("password"))) return fail("手机号或密码错误");
        if (!consultants.containsValue(c))
            return ok(null, "data", obj("userId", Integer.valueOf(c.getString("id")), "huanxin", c.get("hxId"), "status", 2, "mobile", c.get("mobile")));
        online.add(c.getInteger("id"));
        return ok("登录成功", "data", obj("userId", c.get("id"), "huanxin", c.get("hxId"), "status", 1, "mobile", c.get("mobile"),
                "logo", base + "/logo/" + c.get("id") + ".png", "fullname", c.get("name")));
    }

    private Object claim(JSONObject in) {
        JSONObject qu = questions.get(in.getString("questionId"));
        int consultId = in.getIntValue("consultId");
        if (!consultants.containsKey(consultId)) return fail("咨询师不存在");
        if (qu == null) return fail("问题不存在");
        if (qu.getIntValue("status") != 0) {
            if (qu.getIntValue("consultId") != consultId) return fail("该问题已被其他咨询师抢答");
            if (qu.getIntValue("status") == 2) return fail("问题已关闭");
            return ok("您已抢答该问题", "limit", false, "claimOver", true);
        }
        int answering = 0, max = seed.getIntValue("maxAnswering");
        for (JSONObject o : questions.values()) if (o.getIntValue("status") == 1 && o.getIntValue("consultId") == consultId) answering++;
        if (answering >= max) return ok("您同时解答的问题已达上限（" + max + "个），请先结束已解答的问题", "limit", true);
        qu.put("status", in.getIntValue("status"));
        qu.put("consultId", consultId);
        return ok("抢答成功", "limit", false, "claimOver", false);
    }

    private Object ask(Map<String, String> q) {
        JSONObject u = users.get(q.get("userId"));
        if (u == null) return err("no such user", 404);
        if (q.get("content") == null || q.get("content").isBlank()) return err("content is empty", 400);
        String id = String.valueOf(nextQuestion++);
        JSONObject qu = obj("questionId", id, "userId", u.get("id"), "content", q.get("content"), "status", 0, "consultId", 0, "createTime", System.currentTimeMillis(),
                "questionType", Integer.valueOf(q.getOrDefault("questionType", "0")),
                "symptomType", Integer.valueOf(q.getOrDefault("symptomType", seed.getJSONArray("symptomlist").getJSONObject(0).getString("symptomId"))));
        questions.put(id, qu);
        for (JSONObject c : consultants.values())
            deliver(obj("id", UUID.randomUUID().toString(), "from", u.get("hxId"), "to", c.get("hxId"), "type", "TXT", "text", qu.get("content"), "attrs", attrs(qu, 0)));
        return obj("ok", true, "questionId", id, "consultants", consultants.size());
    }

    private Object say(Map<String, String> q, byte[] body, String base) {
        JSONObject qu = questions.get(q.get("questionId"));
        if (qu == null || qu.getIntValue("status") != 1) return err("question not being answered", 400);
        String type = q.getOrDefault("type", "TXT");
        JSONObject m = obj("id", UUID.randomUUID().toString(), "from", users.get(qu.getString("userId")).get("hxId"),
                "to", consultants.get(qu.getInteger("consultId")).get("hxId"), "type", type, "attrs", attrs(qu, 2));
        if (type.equals("TXT")) {
            if (q.get("text") == null) return err("text is empty", 400);
            m.put("text", q.get("text"));
        } else if (type.equals("IMAGE") || type.equals("VOICE")) {
            String url = store(body, q.getOrDefault("name", type.equals("IMAGE") ? "image.jpg" : "voice.amr"), base);
            m.put("url", url);
            if (type.equals("IMAGE")) m.put("thumb", url);
            else m.put("length", Integer.valueOf(q.getOrDefault("length", "1")));
        } else return err("type is TXT, IMAGE or VOICE", 400);
        deliver(m);
        return obj("ok", true, "id", m.get("id"), "to", m.get("to"));
    }

    /** The attributes ChatMessageHandler reads: source, questionType, question and userInfo, each a string. */
    private JSONObject attrs(JSONObject qu, int source) {
        JSONObject u = users.get(qu.getString("userId"));
        JSONObject question = obj("questionId", qu.get("questionId"), "sex", u.get("gender"), "age", u.get("age"), "symptomType", qu.get("symptomType"),
                "brief", qu.get("content"), "createTime", qu.get("createTime"));
        if (source == 2) question.put("isQuestion", 0);
        return obj("source", String.valueOf(source), "questionType", String.valueOf(qu.get("questionType")), "question", question.toJSONString(),
                "userInfo", obj("userId", u.get("id"), "mobile", u.get("mobile"), "hxId", u.get("hxId")).toJSONString());
    }

    private long deliver(JSONObject m) {
        long time = System.currentTimeMillis();
        m.put("time", time);
        mailboxes.computeIfAbsent(m.getString("to"), k -> new ArrayList<>()).add(m);
        return time;
    }

    private String store(byte[] body, String name, String base) {
        String id = (nextFile++) + (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        files.put(id, body);
        return base + "/hx/file/" + id;
    }

    private Object session(String s) {
        String user = s == null ? null : sessions.get(s);
        if (user == null) return err("not logged in", 401);
        if (!s.equals(current.get(user))) return obj("ok", false, "conflict", true, "error", "logged in on another device", "code", 409);
        return user;
    }

    private JSONObject byMobile(String mobile, boolean consultOnly) {
        for (JSONObject c : consultants.values()) if (c.getString("mobile").equals(mobile)) return c;
        if (!consultOnly) for (JSONObject u : users.values()) if (u.getString("mobile").equals(mobile)) return u;
        return null;
    }

    private static List<JSONObject> page(List<JSONObject> list, int page) {
        int from = Math.max(page - 1, 0) * PAGE;
        return from >= list.size() ? List.of() : list.subList(from, Math.min(from + PAGE, list.size()));
    }

    private static byte[] logo(int id) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((id * 0.137f) % 1f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static Reply html(String title, String body) {
        return new Reply(200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject ok(String msg, Object... kv) {
        JSONObject o = obj("status", true, "msg", msg == null ? "" : msg);
        o.putAll(obj(kv));
        return o;
    }

    private static JSONObject fail(String msg) {
        return obj("status", false, "msg", msg);
    }

    private static JSONObject err(String error, int code) {
        return obj("ok", false, "error", error, "code", code);
    }
}
