/*
 * Paged list of the comments for the stored consultid, with pull-to-refresh and load-more on
 * scroll. A pull restarts at page 1 and replaces the list; reaching the last row while idle loads
 * the next page behind a footer. loadComments blocks overlapping scroll loads through loading,
 * advances page only when a page brought items, and sets noMore once the list size equals a
 * nonzero total, which stops scroll loads until the next pull.
 */
package com.ft.consult.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ft.consult.R;
import com.ft.consult.adapter.CommentListAdapter;
import com.ft.consult.api.ApiRequest;
import com.ft.consult.api.ConsultHttpClient;
import com.ft.consult.response.CommentResult;
import com.ft.consult.entity.CommentEntity;
import com.ft.consult.widget.AllHeadView;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class CommentActivity extends BaseActivity implements PtrHandler,
		AbsListView.OnScrollListener {

	private AllHeadView headView;
	private PtrClassicFrameLayout refreshLayout;
	private ListView listView;
	private List<CommentEntity> comments;
	private int page;
	private CommentListAdapter adapter;
	private boolean loading;
	private boolean noMore;

	private TextView footerText;
	private ProgressBar footerProgress;
	private View footerView;
	private View emptyView;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_comment);
	}

	/**
	 * Inflates the footer once, then adds or removes it; with noMore set the spinner is hidden and
	 * only the text stays.
	 */
	private void setFooter(boolean show, String text) {
		if (footerView == null) {
			footerView = LayoutInflater.from(this).inflate(
					R.layout.widget_pulltore_footer, null);
			footerText = ((TextView) footerView
					.findViewById(R.id.widget_pulltore_footer_content));
			footerProgress = (ProgressBar) footerView
					.findViewById(R.id.widget_pulltore_footer_progress);
		}
		if (show) {
			footerText.setText(text);
			listView.addFooterView(footerView);
			if (noMore) {
				footerProgress.setVisibility(View.GONE);
			} else {
				footerProgress.setVisibility(View.VISIBLE);
			}

		} else {
			listView.removeFooterView(footerView);

		}
	}

	@Override
	public void initParams(Bundle savedInstanceState) {
		comments = new ArrayList<CommentEntity>();
		page = 1;
	}

	@Override
	public void initViews() {
		headView = (AllHeadView) findViewById(R.id.comment_head);
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.comment_refresh_layout);
		listView = (ListView) findViewById(R.id.comment_listview);
		emptyView = findViewById(R.id.comment_emptyview);
	}

	@Override
	public void initContent() {
		headView.setContent(getString(R.string.comment_head));

		// Adding and removing the footer around setAdapter makes the list wrap its adapter for
		// footers, which older platform versions require before later addFooterView calls.
		setFooter(true, "");
		adapter = new CommentListAdapter(this, comments);
		listView.setAdapter(adapter);
		setFooter(false, null);
		listView.setOnScrollListener(this);
		refreshLayout.setPtrHandler(this);
		refreshLayout.setInterceptEventWhileWorking(true);
		refreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshLayout.autoRefresh(true);
			}
		}, 150);

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.widget_allhead_backbtn:
			finish();
			break;
		}
	}

	/**
	 * A pull resets to page 1 and clears noMore so paging starts over; it loads even while a later
	 * page is in flight, whose result is then dropped.
	 */
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		page = 1;
		noMore = false;
		loading = false;
		loadComments();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (noMore || loading) {
			return;
		}
		// Loads more only when scrolling has stopped with the last row visible.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			setFooter(true, getString(R.string.cube_ptr_refreshing));
			loadComments();
		}
	}

	private void loadComments() {
		// Skips while a request is in flight, so two scroll loads cannot overlap.
		if (loading) {
			return;
		}
		emptyView.setVisibility(View.GONE);
		loading = true;
		final int requested = page;
		ApiRequest params = consultManager.getComments(
				prefs.getInt("consultid"), page);
		apiClient.requestWithErrorToast(params,
				new ConsultHttpClient.ResultCallback<CommentResult>() {

					@Override
					public void onResult(CommentResult result) {
						// A pull started over while this page loaded: its own load goes on.
						if (requested != page) {
							return;
						}
						loading = false;
						// Without a result only the indicator is undone: page 1 goes through
						// refreshLayout.refreshComplete(), later pages drop the footer, and page and list stay
						// unchanged.
						if (result == null) {
							if (page == 1) {
								refreshLayout.refreshComplete(); // 如果是下拉刷新的操作清除
							} else {
								setFooter(false, null);
							}
							return;
						}
						// Page 1 replaces the list, so a pull never duplicates entries.
						if (page == 1) {
							refreshLayout.refreshComplete();
							comments.clear();
						}
						setFooter(false, null);
						comments.addAll(result.comments);
						adapter.notifyDataSetChanged();
						// Example: with a total of 25 and pages of 10, the size reaches 25 on the
						// third page, so noMore is set and the no-more footer shows; a total of 0
						// never sets it.
						if (comments.size() == result.total	&& result.total != 0) {
							// 已经全部加载完
							noMore = true;
							setFooter(true,
									getString(R.string.cube_ptr_refresh_nomore_comment));
						}
						// An empty page leaves page unchanged, so the next scroll asks for the
						// same page again.
						if (result.comments.size() != 0) {
							page++;
						}
						// The empty view hidden at the start of the load shows again only when
						// nothing has loaded.
						if (adapter.getCount() == 0) {
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				});
	}
}
