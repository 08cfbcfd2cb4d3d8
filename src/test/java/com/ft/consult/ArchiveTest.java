/*
 * Tests the user archive screen for a question, opened the way the app does after a user asks. It
 * checks that profile fields and the scale list appear, and that opening a scale shows its test
 * history in pages of ten. The last page has two more rows and a no-more footer, an item opens its
 * result page, and pull to refresh returns to the first page. A second case checks that a user
 * marked secret shows a tag instead of scales.
 */
package com.ft.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ft.consult.activity.DangAnActivity;
import com.ft.consult.activity.ScaleHistoryActivity;
import com.ft.consult.activity.WebActivity;
import com.ft.consult.entity.Constant;
import com.ft.consult.prefs.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;


import in.srain.cube.views.ptr.PtrFrameLayout;

/** The user archive of a question and a scale's test history. */
public class ArchiveTest extends AppTest {

    /**
     * Posts a question as the given user through the server's user API, then opens the archive
     * with the user and question ids. Returns once the info layout becomes visible, which marks
     * the archive load as finished.
     */
    private static DangAnActivity archive(String userId) {
        AppPreferences.getInstance().put("consultid", 1001);
        String question = user("ask", null, "userId", userId, "content", "最近总是失眠").getString("questionId");
        DangAnActivity dangan = open(DangAnActivity.class, new Intent(RuntimeEnvironment.getApplication(), DangAnActivity.class)
                .putExtra("userid", userId).putExtra("questionid", question));
        waitFor(() -> dangan.findViewById(R.id.dangan_infolayout).getVisibility() == View.VISIBLE);
        return dangan;
    }

    /** The text of a view found in an activity or in a view. */
    private static String text(Object in, int id) {
        // Accepts either an Activity or a View, because some fields live in included item layouts
        // inside the screen.
        return ((TextView) (in instanceof Activity a ? a.findViewById(id) : ((View) in).findViewById(id))).getText().toString();
    }

    private static int shown(ListView list) {
        // Rows in the list without the footer rows. Header rows are not subtracted.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void archiveShowsScalesAndTheirPagedHistory() throws InterruptedException {
        DangAnActivity dangan = archive("2001");
        assertEquals("28", text(dangan.findViewById(R.id.dangan_birth), R.id.widget_dangan_item_righttxt));
        assertEquals("女", text(dangan.findViewById(R.id.dangan_sex), R.id.widget_dangan_item_righttxt));
        ListView scales = dangan.findViewById(R.id.dangan_scalelist);
        assertEquals(2, scales.getAdapter().getCount());
        assertEquals("焦虑自评量表（SAS）", text(scales.getAdapter().getView(0, null, scales), R.id.danganlist_name));
        // Tapping the first scale must start ScaleHistoryActivity. The intent is kept so the
        // screen can be opened twice.
        scales.performItemClick(null, 0, 0);

        Intent toHistory = nextStarted(ScaleHistoryActivity.class);
        // back before the read results have been loaded from the database
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ScaleHistoryActivity early = open(ScaleHistoryActivity.class, toHistory);
        early.onBackPressed();
        assertTrue(early.isFinishing());
        // Restores normal AsyncTask execution, so the second opening loads its data.
        ShadowPausedAsyncTask.reset();

        ScaleHistoryActivity history = open(ScaleHistoryActivity.class, toHistory);
        ListView list = history.findViewById(R.id.scalehistory_list);
        PtrFrameLayout ptr = history.findViewById(R.id.scalehistory_refreshlayout);
        // The first page holds ten rows. settle lets the pull-to-refresh animation advance while
        // waiting.
        settle(() -> list.getAdapter() != null && shown(list) == 10);
        ScrollView root = history.findViewById(R.id.scalehistory_root);
        // Scrolling the outer ScrollView to its bottom triggers the next page. That page brings
        // two more rows (12 in all) and switches the footer to its no-more text.
        root.scrollTo(0, root.getChildAt(0).getHeight());
        settle(() -> shown(list) == 12);
        assertEquals(history.getString(R.string.cube_ptr_refresh_nomore_scalehistory), text(history, R.id.widget_pulltore_footer_content));

        list.performItemClick(null, 0, 0);
        WebActivity page = open(WebActivity.class, nextStarted(WebActivity.class));
        String url = shadowOf((WebView) page.findViewById(R.id.result_web)).getLastLoadedUrl();
        // A history row opens WebActivity on a result page under the same base URL, titled with
        // the scale-result string.
        assertTrue(url, url.startsWith(Constant.BASE_URL + "/scaleResult/"));
        assertEquals(history.getString(R.string.dangan_scale_result), text(page, R.id.widget_allhead_content));

        ptr.autoRefresh();
        // Waits until the header is fully back and the list is reset to ten rows. Only then can a
        // new load be taken.
        settle(() -> !ptr.isRefreshing() && !ptr.isAutoRefresh() && shown(list) == 10);
        // Scrolling to the top first makes the scroll to the bottom a fresh change, so loading the
        // second page is triggered again after the refresh.
        root.scrollTo(0, 0);
        root.scrollTo(0, root.getChildAt(0).getHeight());
        settle(() -> shown(list) == 12);
    }

    @Test
    public void secretArchiveHidesTheScales() {
        // User 2002 is the server's secret profile.
        DangAnActivity dangan = archive("2002");
        assertEquals("男", text(dangan.findViewById(R.id.dangan_sex), R.id.widget_dangan_item_righttxt));
        assertEquals(dangan.getString(R.string.dangan_secrecy), text(dangan, R.id.dangan_history_tag));
        assertEquals(View.GONE, dangan.findViewById(R.id.dangan_scalelistlayout).getVisibility());
    }
}
