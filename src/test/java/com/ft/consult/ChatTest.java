/*
 * Drives the consultant app under Robolectric against the test server that AppTest's helpers talk
 * to. A simulated user asks a question, and the consultant claims it from the square, trades text,
 * emoji, image and voice messages both ways, and closes it. Every message the consultant sent is
 * then found in the upload records. claimFromSquare sets the static question id and chat activity,
 * so it must run before any chat step. nextMail pairs each send with the next message the user's
 * inbox returned and keeps it in sent for the final check; await idles the main looper between
 * polls, while some steps sleep instead, to see work done off it.
 */
package com.ft.consult;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.util.VoiceRecorder;
import com.ft.consult.activity.ChatActivity;
import com.ft.consult.activity.MainActivity;
import com.ft.consult.activity.ShowBigImage;
import com.ft.consult.api.ConsultHttpClient;
import com.ft.consult.chat.HXManager;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.MessageDBEntity;
import com.ft.consult.dbdao.UpLoadMsgEntity;
import com.ft.consult.hx.util.SmileUtils;
import com.ft.consult.upload.UploadManager;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Jobs 1, 2 and 5: a user's question in the square, the claimed chat with every kind of message both ways, and the upload of what was sent. */
public class ChatTest extends AppTest {
    /**
     * Id of the question the user asked in claimFromSquare; the user's replies, the upload records
     * and the status checks are all addressed by it.
     */
    static String qid;
    /**
     * The chat screen opened by claimFromSquare after the claim.
     */
    private static ChatActivity claimed;
    /**
     * Inbox messages fetched in one batch by nextMail and handed out oldest first: addAll appends
     * at the tail and poll takes from the head.
     */
    private static final Deque<JSONObject> mail = new ArrayDeque<>();
    /**
     * Each message nextMail returned, in order; the closing loop looks each one up in the server's
     * upload records by its id.
     */
    private static final List<JSONObject> sent = new ArrayList<>();

    @Test
    public void askedQuestionIsListedClaimedChattedClosedAndUploaded() throws Exception {
        // Storage is reported mounted before the chat opens, so Environment state checks see
        // external storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Logs in as the consultant and returns the chat that was claimed and greeted.
        ChatActivity chat = claimFromSquare(login("13800000001", "123456"));

        type(chat, R.id.hxchat_et_content, "别担心，慢慢说");
        click(chat, R.id.hxchat_btn_send);
        // nextMail only reads the inbox once the last row shows status 1, so this also proves the
        // text went out.
        assertEquals("别担心，慢慢说", nextMail(chat).getString("text"));

        // a row rebound to another message (as a scroll recycles it) while its send waits still marks its own message sent
        ListView list = chat.findViewById(R.id.hxchat_msglist);
        // While this lock is held the send cannot finish, so the row for the waiting message is
        // still bound to it when it is rebound below.
        synchronized (server) { // the send waits at the server
            type(chat, R.id.hxchat_et_content, "稍等");
            click(chat, R.id.hxchat_btn_send);
            View[] row = new View[1];
            await(() -> {
                for (int i = 0; i < list.getChildCount(); i++) if (texts(row[0] = list.getChildAt(i)).contains("稍等")) return true;
                return false;
            });
            // Passing the captured view as convertView rebinds it to the message before the
            // waiting one (count - 2), as a scroll recycling it would.
            list.getAdapter().getView(list.getAdapter().getCount() - 2, row[0], list);
        }
        // Polls with Thread.sleep, not await, so the main looper stays idle; the assertion fails
        // the test once the 15 s deadline passes.
        for (long end = System.currentTimeMillis() + 15000; !user("records", null, "questionId", qid).toString().contains("稍等"); Thread.sleep(20))
            assertTrue(System.currentTimeMillis() < end); // sent and uploaded, the main looper not yet run
        // Only now does await run the looper, and the last row's entity, the waiting message, must
        // read status 1.
        assertEquals("稍等", nextMail(chat).getString("text"));

        // a text that failed to go, tapped to resend, goes and its stored row says sent
        System.setProperty("easemob.server", "http://127.0.0.1:1");
        type(chat, R.id.hxchat_et_content, "重发");
        click(chat, R.id.hxchat_btn_send);
        MessageDBEntity failed = (MessageDBEntity) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        await(() -> failed.getStatus() == 2);
        // Kept so the stored row can be found by id after the resend.
        String storedId = failed.getMessageId();
        // The server is restored before the tap, so the resend can reach it.
        System.setProperty("easemob.server", System.getProperty("consult.server"));
        // The tap goes to the status view of a freshly bound last row, the failed message.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.msg_status).performClick();
        assertEquals("重发", nextMail(chat).getString("text"));
        // getMessages with -1 reads the newest page; the row with the same id must now have status
        // 1.
        assertEquals(1, ConsultDbManager.getInstance().getMessages(qid, -1).stream()
                .filter(m -> m.getMessageId().equals(storedId)).findFirst().get().getStatus().intValue());

        click(chat, R.id.hxchat_btn_emo);
        ViewPager pager = chat.findViewById(R.id.hxchat_emo_pager);
        ((View) pager.getAdapter().instantiateItem(pager, 0)).<GridView>findViewById(R.id.gridview).performItemClick(null, 0, 0);
        click(chat, R.id.hxchat_btn_send);
        assertEquals(SmileUtils.ee_1, nextMail(chat).getString("text"));

        click(chat, R.id.hxchat_btn_more);
        click(chat, R.id.hxchat_btn_imgcamera);
        ShadowActivity.IntentForResult camera;
        // Skips earlier activity starts until the image capture intent turns up.
        do camera = shadowOf(chat).getNextStartedActivityForResult();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // No camera runs here, so a real 8x8 JPEG is written to the path the app named in
        // EXTRA_OUTPUT.
        Files.write(Path.of(camera.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), jpg.toByteArray());
        // The result carries no data intent; the app reads the file it asked the camera to write.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        JSONObject image = nextMail(chat);
        assertEquals("IMAGE", image.getString("type"));
        // The uploaded image must be byte for byte the file that was written.
        assertArrayEquals(jpg.toByteArray(), fetch(image.getString("url")));

        // a gallery whose provider has no row for the picked image sends nothing
        ShadowContentResolver.registerProviderInternal("gallery", new ContentProvider() {
            public boolean onCreate() { return true; }
            // The cursor has the DATA column but no rows, so the picked image cannot be resolved
            // to a file.
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA}); }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        click(chat, R.id.hxchat_btn_imglocal);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The picked URI uses the authority registered above, so the query goes to that provider.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        assertEquals(chat.getString(R.string.myask_no_localimg), ShadowToast.getTextOfLatestToast());

        click(chat, R.id.hxchat_btn_voice);
        View talk = chat.findViewById(R.id.hxchat_voice_btn);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        byte[] amr = "#!AMR\n0123456789".getBytes(StandardCharsets.US_ASCII);
        // Fixed bytes go into the file the activity's recorder field reports, standing in for
        // recorded audio.
        Files.write(Path.of(ReflectionHelpers.<VoiceRecorder>getField(chat, "recorder").getVoiceFilePath()), amr);
        Thread.sleep(1100); // the recorder counts seconds by the wall clock
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10, 10, 0));
        JSONObject voice = nextMail(chat);
        assertEquals("VOICE", voice.getString("type"));
        // The length is in whole seconds, so the sleep above must pass 1 s for it to reach 1.
        assertTrue(voice.getIntValue("length") >= 1);
        // The voice URL must serve exactly the bytes written.
        assertArrayEquals(amr, fetch(voice.getString("url")));
        // a recording the system cancels ends there: the button is released and the 60 s limit no longer runs
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertFalse(talk.isPressed());
        // Idling past 60 s would let a limit that was still running fire; afterwards the tag must
        // show move_up_to_cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(chat.getString(R.string.move_up_to_cancel), chat.<TextView>findViewById(R.id.hxchat_redord_tag).getText().toString());

        user("say", null, "questionId", qid, "text", "谢谢老师");
        // The user's text arrives as the last row once the looper has run.
        await(() -> "谢谢老师".equals(((MessageDBEntity) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getContent()));

        // the user's image opens full screen, the user's voice plays
        int n = list.getAdapter().getCount();
        user("say", jpg.toByteArray(), "questionId", qid, "type", "IMAGE", "name", "u.jpg");
        user("say", amr, "questionId", qid, "type", "VOICE", "name", "u.amr", "length", "2");
        await(() -> list.getAdapter().getCount() == n + 2);
        list.getAdapter().getView(n, null, list).findViewById(R.id.bubble).performClick();
        ShowBigImage big = open(ShowBigImage.class, nextStarted(ShowBigImage.class));
        ImageView photo = big.findViewById(R.id.show_big_image_photo);
        // Width 8 matches the 8x8 JPEG the user sent, so the full screen shows that image.
        await(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 8);
        // Any source the shadow player is given reports a 2000 ms length and no preparation delay,
        // so playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        View voiceRow = list.getAdapter().getView(n + 1, null, list);
        voiceRow.findViewById(R.id.bubble).performClick();
        assertTrue(((AnimationDrawable) voiceRow.<ImageView>findViewById(R.id.iv_voice).getDrawable()).isRunning());
        // Playing the voice marks its stored message as read.
        assertTrue(((MessageDBEntity) list.getAdapter().getItem(n + 1)).getIsVoiceRead());

        click(chat, R.id.widget_allhead_right_textbtn);
        // The close asks for confirmation; its OK button sends the closing notice.
        ShadowDialog.getLatestDialog().findViewById(R.id.customer_alert_ok).performClick();
        JSONObject notice = nextMail(chat);
        assertEquals(chat.getString(R.string.hxchat_close), notice.getString("text"));
        // The question attribute holds a JSON string, so it is parsed a second time to read
        // isEndNotify.
        assertEquals(1, JSON.parseObject(notice.getJSONObject("attrs").getString("question")).getIntValue("isEndNotify"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.hxchat_time).getVisibility());
        // The server now reports the question closed (2).
        assertEquals(2, status(qid));

        // job 5: every sent message was uploaded by saveMsg
        Map<String, JSONObject> records = new HashMap<>();
        // Keyed by huanxinMsgId, so repeated polls overwrite rather than add. The 8 are the
        // greeting, four texts, the emoji, the image and the voice, each fetched by nextMail.
        await(() -> {
            for (Object r : user("records", null, "questionId", qid).getJSONArray("msgs")) records.put(((JSONObject) r).getString("huanxinMsgId"), (JSONObject) r);
            return records.size() == 8;
        });
        for (JSONObject m : sent) {
            JSONObject r = records.get(m.getString("id"));
            assertEquals(1, r.getIntValue("type"));
            // TXT maps to msgType 0, VOICE to 1, and any other type (here IMAGE) to 2.
            assertEquals(m.getString("type").equals("TXT") ? 0 : m.getString("type").equals("VOICE") ? 1 : 2, r.getIntValue("msgType"));
            // Text messages are stored by their text, media by their URL.
            assertEquals(m.containsKey("text") ? m.getString("text") : m.getString("url"), r.getString("msg"));
            assertTrue(r.getLongValue("time") > 0);
        }
    }

    /** Job 5: a message sent while an upload waits at the server is uploaded after it, and nothing is uploaded twice at once. */
    @Test
    public void aMessageSentDuringAnUploadIsUploadedAfterIt() throws InterruptedException {
        // The app's shared OkHttp dispatcher is read through the client's httpClient field, so the
        // number of running calls can be counted.
        Dispatcher calls = ReflectionHelpers.<OkHttpClient>getField(ConsultHttpClient.getInstance(), "httpClient").getDispatcher();
        synchronized (server) {
            // Holding the server lock keeps this upload running.
            UploadManager.getInstance().enqueue(record("u1"));
            waitFor(() -> calls.getRunningCallCount() == 1);
            UploadManager.getInstance().enqueue(record("u2"));
            Thread.sleep(300); // time for a second upload to start, if one would
            // One running call means u2 waited behind u1 instead of starting alongside it.
            assertEquals(1, calls.getRunningCallCount());
        }
        // Once the lock is released both records arrive, u2 after u1.
        waitFor(() -> user("records", null, "questionId", "upload").getJSONArray("msgs").size() == 2);
    }

    /**
     * Builds an upload record whose id is also its text; all such records share the question id
     * "upload", so a records query finds only them.
     */
    private static UpLoadMsgEntity record(String id) {
        UpLoadMsgEntity m = new UpLoadMsgEntity();
        m.setHuanxinMsgId(id);
        m.setQuestionId("upload");
        m.setMsg(id);
        m.setType(1);
        m.setTime(1);
        return m;
    }

    /** Job 1 and the claim of job 2: a user's new question is listed in the square; tapping it and claiming it sends the greeting. */
    static ChatActivity claimFromSquare(MainActivity main) {
        ListView square = main.findViewById(R.id.questionfragment_list);
        // The list gets its adapter only after the fragment has loaded.
        await(() -> square.getAdapter() != null);
        qid = user("ask", null, "userId", "2001", "content", "最近总是失眠").getString("questionId");
        await(() -> square.getAdapter().getCount() == 1);
        assertEquals(qid, HXManager.getInstance(main).getAllQuestionList().get(0).getQuestionId());
        assertTrue(texts(square.getAdapter().getView(0, null, square)).contains("最近总是失眠"));

        square.performItemClick(null, 0, 0);
        claimed = open(ChatActivity.class, nextStarted(ChatActivity.class));
        // The answer bar shows on an unclaimed question; tapping its button claims it.
        assertEquals(View.VISIBLE, claimed.findViewById(R.id.hxchat_answer_layout).getVisibility());
        click(claimed, R.id.hxchat_answer_btn);
        assertEquals(claimed.getString(R.string.myask_msg_default), nextMail(claimed).getString("text"));
        assertEquals(1, status(qid));
        return claimed;
    }

    /** The next message the user's mailbox got, once the open chat shows it as sent. */
    private static JSONObject nextMail(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.hxchat_msglist);
        await(() -> {
            MessageDBEntity last = (MessageDBEntity) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
            // Status 1 is sent; until the last row reaches it, the inbox is not read.
            if (last.getStatus() != 1) return false;
            if (mail.isEmpty()) mail.addAll(user("inbox", null, "userId", "2001").getJSONArray("messages").toJavaList(JSONObject.class));
            return !mail.isEmpty();
        });
        sent.add(mail.peek());
        return mail.poll();
    }

    /** The question's status on the server (0 open, 1 claimed, 2 closed), read through the consult API. */
    private static int status(String questionId) {
        String url = System.getProperty("consult.server") + "/app/consultController/getQuestionAndEvaluate?json="
                + URLEncoder.encode("{\"questionId\":\"" + questionId + "\"}", StandardCharsets.UTF_8);
        return JSON.parseObject(new String(fetch(url), StandardCharsets.UTF_8)).getJSONObject("data").getIntValue("status");
    }

    /**
     * Reads the whole response body; an IOException becomes an AssertionError, so the test fails
     * with its cause and callers and lambdas need not declare it.
     */
    private static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Joins the text of every TextView under a view, depth first, each followed by "|": a row with
     * texts "a" and "b" gives "a|b|". A TextView is treated as a leaf, and any other non-group
     * view adds nothing.
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
        return sb.toString();
    }

    /** waitFor, letting the clock run so the lists lay out their rows (a row sends its message when bound). */
    static void await(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll first runs 50 ms of the main looper's posted work, so UI updates made on
            // it become visible to the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }
}
