/*
 * Drives the My questions tab after a question has been claimed and checks what the tab shows at
 * each step. At first there is one row for the claimed question, its new-marker is hidden and the
 * tab has no badge. An older question that HXManager.loadMore pages in from ConsultDbManager
 * reaches the shared question list only once the main looper runs. A user message raises the
 * unread count, the row text, the marker and the badge without a notification, and with the
 * process reported as background a second message posts one. Last, a page load held across stop
 * and restart must leave no footer behind.
 */
package com.ft.consult;

import static com.ft.consult.ChatTest.await;
import static com.ft.consult.ChatTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ft.consult.activity.MainActivity;
import com.ft.consult.chat.HXManager;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.fragment.MyAskFragment;
import com.ft.consult.widget.BadgeRadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Job 3: the claimed question in My questions, its unread count and the tab badge, and a notification in the background. */
public class MyAskTest extends AppTest {

    @Test
    public void myQuestionsCountTheUnreadReplyAndNotifyInTheBackground() throws InterruptedException {
        MainActivity main = login("13800000001", "123456");
        // The claim goes through ChatTest.claimFromSquare; clicking the back button of the screen
        // it returns brings the main tabs back before switching to My questions.
        click(ChatTest.claimFromSquare(main), R.id.widget_allhead_backbtn);
        click(main, R.id.maintab_btn_myask);
        // The list view exists only once the fragment's view has been created, so the test waits
        // for it instead of reading it right after the click.
        await(() -> main.findViewById(R.id.myaskfragment_free_list) != null);
        ListView mine = main.findViewById(R.id.myaskfragment_free_list);
        // The later size and identity checks rely on this list changing in place, so it is read
        // once here and watched afterwards.
        List<QuestionDBEntity> questions = HXManager.getInstance(main).getQuestionDbList();
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals(ChatTest.qid, questions.get(0).getQuestionId());
        assertTrue(texts(mine.getAdapter().getView(0, null, mine)).contains("最近总是失眠"));
        // While nothing is unread the marker is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, mine.getAdapter().getView(0, null, mine).findViewById(R.id.myfreeask_new).getVisibility());
        BadgeRadioButton tab = main.findViewById(R.id.maintab_btn_myask);
        assertFalse(tab.isBadgeShowing());

        // A clone with a new id and a time one millisecond earlier makes a second question that
        // counts as the older one, and saving it first lets loadMore find it in the database.
        QuestionDBEntity older = questions.get(0).clone(); // paging in an older question, as scrolling to the end does
        older.setQuestionId("older");
        older.setMsgTime(older.getMsgTime() - 1);
        ConsultDbManager.getInstance().saveQuestion(older);
        HXManager.getInstance(main).loadMore();
        // The load gets time to finish while the main looper is not running, so the unchanged size
        // shows that the result waits for the main thread.
        Thread.sleep(500);
        assertEquals(1, questions.size()); // the list changes only on the main thread
        await(() -> questions.size() == 2);

        user("say", null, "questionId", ChatTest.qid, "text", "在吗");
        // Kept to compare identity: the entry at index 0 must not be replaced while only the chat
        // thread has run.
        QuestionDBEntity before = questions.get(0);
        Thread.sleep(1500); // the chat thread polls every 300 ms; the main looper doesn't run meanwhile
        assertSame(before, questions.get(0)); // the list changes only on the main thread
        // The badge appears once the update reaches the main thread; by then the row's unread
        // count is 1 and its text carries the new message.
        await(tab::isBadgeShowing);
        assertEquals(1, questions.get(0).getUnReadConut().intValue());
        assertTrue(texts(mine.getAdapter().getView(0, null, mine)).contains("在吗"));
        assertEquals(View.VISIBLE, mine.getAdapter().getView(0, null, mine).findViewById(R.id.myfreeask_new).getVisibility());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification is expected yet, since the app still counts as in the foreground.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // Reporting this process with IMPORTANCE_BACKGROUND through the shadow ActivityManager
        // makes getRunningAppProcesses see the app as in the background when the next message
        // comes in.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(background));
        user("say", null, "questionId", ChatTest.qid, "text", "老师还在吗");
        await(() -> shadowOf(nm).getAllNotifications().size() == 1);
        // The text is have_unread filled with 1, even though the question's own unread count has
        // reached 2.
        assertEquals(String.format(main.getString(R.string.have_unread), 1), shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, questions.get(0).getUnReadConut().intValue());

        // a page asked for just before a chat opens is over when the tab shows again
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks are collected instead of run, so the page load started by the idle scroll
        // below stays pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ((MyAskFragment) main.getSupportFragmentManager().findFragmentByTag("myask")).onScrollStateChanged(mine, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The single footer stands for the pending page load.
        assertEquals(1, mine.getFooterViewsCount());
        mainController.pause().stop();
        // The held load runs and its result is handled on the main looper while the activity is
        // stopped; after restart and resume the footer must already be gone.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        mainController.restart().resume();
        assertEquals(0, mine.getFooterViewsCount());
    }
}
