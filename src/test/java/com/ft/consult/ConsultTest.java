/*
 * Covers the centre tab's own data. The edit screen shows the consultant's fields and brief and
 * saves changes that a reopened screen reads back. The comment list loads a page of ten, loads
 * more at the bottom up to the server's total, and a pull returns to the newest page. rows renders
 * adapter rows directly and reads a TextView from each, so checks need no layout. settle, from
 * AppTest, waits on the conditions after each step.
 */
package com.ft.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ft.consult.activity.CommentActivity;
import com.ft.consult.activity.ConsultInfoActivity;
import com.ft.consult.activity.MainActivity;
import com.ft.consult.activity.SplashActivity;
import com.ft.consult.entity.ConfigEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The consultant's own data from the centre tab: consult fields and brief, and the comments. */
public class ConsultTest extends AppTest {

    /**
     * Logs in, opens the centre tab and waits for its comment entry to be laid out.
     */
    private static MainActivity centre() {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.maintab_btn_center);
        waitFor(() -> main.findViewById(R.id.centerfragment_comment) != null);
        return main;
    }

    /** The texts of the given view in every row of an adapter view, rendered by its adapter. */
    private static List<String> rows(AdapterView<?> list, int id, boolean selectedOnly) {
        // A list with header or footer views wraps its adapter, so the wrapped adapter is used to
        // count only data rows.
        Adapter a = list.getAdapter() instanceof HeaderViewListAdapter h ? h.getWrappedAdapter() : list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            TextView t = a.getView(i, null, list).findViewById(id);
            // A cell counts as selected when its text colour equals that exact ARGB value.
            if (!selectedOnly || t.getCurrentTextColor() == 0xFFF06339) texts.add(t.getText().toString());
        }
        return texts;
    }

    private static ConsultInfoActivity info(MainActivity main) {
        click(main, R.id.centerfragment_edit);
        ConsultInfoActivity info = open(ConsultInfoActivity.class, nextStarted(ConsultInfoActivity.class));
        // The layout turns visible once the consultant's data has loaded.
        waitFor(() -> info.findViewById(R.id.consult_info_layout).getVisibility() == View.VISIBLE);
        return info;
    }

    @Test
    public void consultFieldsAndBriefAreLoadedAndSaved() {
        open(SplashActivity.class, null); // the fields offered come from the config the start screen loads
        // The field grid is built from this list, so it must be loaded before the edit screen
        // opens.
        waitFor(() -> ConfigEntity.getInstance(RuntimeEnvironment.getApplication()).getIllnessList() != null);
        MainActivity main = centre();
        ConsultInfoActivity info = info(main);
        AdapterView<?> grid = info.findViewById(R.id.consultinfo_filed);
        // Exactly these two fields are selected on the first load.
        assertEquals(List.of("情绪压力", "婚恋情感"), rows(grid, R.id.fieldgrid_name, true));
        assertEquals("国家二级心理咨询师，擅长情绪疏导与婚恋情感咨询。", ((TextView) info.findViewById(R.id.consultinfo_brief)).getText().toString());

        // Each click toggles a cell: cell 0 leaves the selection and cell 6 joins it, as the
        // reopened screen confirms.
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(6, null, grid).performClick();
        type(info, R.id.consultinfo_brief, "擅长个人成长。");
        click(info, R.id.widget_allhead_right_textbtn);
        // Saving finishes the screen and shows a success toast.
        waitFor(info::isFinishing);
        assertEquals(info.getString(R.string.success_modifyinfo), ShadowToast.getTextOfLatestToast());

        // A new edit screen reloads the fields and brief, so the saved values must come back.
        ConsultInfoActivity again = info(main);
        assertEquals(List.of("婚恋情感", "个人成长"), rows(again.findViewById(R.id.consultinfo_filed), R.id.fieldgrid_name, true));
        assertEquals("擅长个人成长。", ((TextView) again.findViewById(R.id.consultinfo_brief)).getText().toString());
    }

    @Test
    public void commentsArePagedToTheTotalAndAPullStartsOver() throws InterruptedException {
        click(centre(), R.id.centerfragment_comment);
        CommentActivity comments = open(CommentActivity.class, nextStarted(CommentActivity.class));
        ListView list = comments.findViewById(R.id.comment_listview);
        PtrFrameLayout ptr = comments.findViewById(R.id.comment_refresh_layout);
        // Waits for the first page of ten with no refresh still running.
        settle(() -> rows(list, R.id.commentlist_content, false).size() == 10 && !ptr.isRefreshing() && !ptr.isAutoRefresh());
        List<String> newest = rows(list, R.id.commentlist_content, false);

        list.setSelection(9);
        settle(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // The scroll-idle event at the last row is what asks for the next page.
        comments.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle(() -> rows(list, R.id.commentlist_content, false).size() == 12);
        // A TreeSet of the 12 texts still has 12 entries, so no row repeats.
        assertEquals(12, new TreeSet<>(rows(list, R.id.commentlist_content, false)).size());
        // Once the total is reached, the footer says there are no more comments.
        assertEquals(comments.getString(R.string.cube_ptr_refresh_nomore_comment),
                ((TextView) comments.findViewById(R.id.widget_pulltore_footer_content)).getText().toString());

        ptr.autoRefresh();
        settle(() -> !ptr.isRefreshing() && !ptr.isAutoRefresh() && rows(list, R.id.commentlist_content, false).size() == 10);
        // A pull leaves only the newest ten, and this comment is not among them.
        assertFalse(rows(list, R.id.commentlist_content, false).contains("老师很耐心，帮我理清了思路。"));

        // a pull while the next page is loading starts over from the newest
        list.setSelection(9);
        settle(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        comments.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The pull starts while the next page is still loading.
        ptr.autoRefresh();
        settle(() -> !ptr.isRefreshing() && !ptr.isAutoRefresh() && rows(list, R.id.commentlist_content, false).size() >= 10);
        // The list may hold more than ten rows, but its first ten must equal the newest page.
        assertEquals(newest, rows(list, R.id.commentlist_content, false).subList(0, 10));
    }
}
