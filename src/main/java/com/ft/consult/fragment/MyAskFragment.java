/*
 * Lists the consultant's own questions from HXManager's question list and pages more in when the
 * list is scrolled to its end. If HXManager already has a list, onActivityCreated builds the
 * adapter. Otherwise the progress bar stays up until the first EventBus String event arrives and
 * onEventMainThread builds it. Paging sets isLoading, shows a footer and calls hxManager.loadMore;
 * the next event hides the footer, redraws the rows and clears isLoading. The fragment is
 * registered on EventBus only between onStart and onStop, so events posted while it is stopped do
 * not reach it; onStart ends a pending load-more in their place.
 */
package com.ft.consult.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ft.consult.R;
import com.ft.consult.activity.ChatActivity;
import com.ft.consult.activity.MainActivity;
import com.ft.consult.adapter.MyFreeAskAdapter;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.chat.HXManager;
import com.ft.consult.widget.AllHeadView;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class MyAskFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private AllHeadView myaskfragment_head;
	private ListView myaskfragment_free_list;
	private RelativeLayout myaskfragment_empty;
	private ProgressBar myaskfragment_progress;
	private TextView footerText;

	// True from a load-more request until the next non-count event or onStart. While it is set, scroll state
	// changes are ignored, so only one loadMore is outstanding at a time.
	private boolean isLoading;

	private MyFreeAskAdapter myFreeAskAdapter;
	// The same list the adapter wraps; onItemClick indexes it by list position.
	private List<QuestionDBEntity> myFreeAskList;

	private HXManager hxManager;

	// Inflated once on first use and then reused, so every add and remove refers to the same view.
	private View footer;

	@SuppressLint("InflateParams")
	private void changeFooter(boolean show, String message) {
		if (footer == null) {
			footer = LayoutInflater.from(getActivity()).inflate(R.layout.widget_pulltore_footer, null);
			footerText = (TextView) footer.findViewById(R.id.widget_pulltore_footer_content);
		}
		if (show) {
			footerText.setText(message);
			myaskfragment_free_list.addFooterView(footer);
		} else {
			myaskfragment_free_list.removeFooterView(footer);
		}
	}

	// Called from outside the fragment to redraw the rows and update MainActivity's badge. It does
	// nothing before the adapter exists.
	public void refreshList() {
		if (myFreeAskAdapter != null) {
			myFreeAskAdapter.notifyDataSetChanged();
			((MainActivity) getActivity()).refreshBadge();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myaskfragment_head.setContent(getString(R.string.myask_head));
		myaskfragment_head.hideBackButton();

		myaskfragment_free_list.setOnItemClickListener(this);

		myaskfragment_progress.setVisibility(View.VISIBLE);

		// A null list means the data has not arrived yet. The progress bar stays visible and
		// onEventMainThread builds the adapter later.
		myFreeAskList = HXManager.getInstance(getActivity()).getQuestionDbList();
		if (myFreeAskList != null) {
			myaskfragment_progress.setVisibility(View.GONE);

			myaskfragment_free_list.setEmptyView(myaskfragment_empty);
			// Adding a footer before setAdapter and removing it right after lets the ListView
			// accept footer changes later, while the list starts with no visible footer.
			changeFooter(true, "");
			myFreeAskAdapter = new MyFreeAskAdapter(getActivity(), myFreeAskList);
			myaskfragment_free_list.setAdapter(myFreeAskAdapter);
			changeFooter(false, null);
			myaskfragment_free_list.setOnScrollListener(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hxManager = HXManager.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myask, null);
		myaskfragment_head = (AllHeadView) view.findViewById(R.id.myaskfragment_head);
		myaskfragment_free_list = (ListView) view.findViewById(R.id.myaskfragment_free_list);
		myaskfragment_empty = (RelativeLayout) view.findViewById(R.id.myaskfragment_empty);
		myaskfragment_progress = (ProgressBar) view.findViewById(R.id.myaskfragment_progress);
		return view;
	}

	public void onEventMainThread(String event) {
		// The count event is ignored here; any other string is treated as a data update.
		if (!event.equals("count")) {
			// When data arrives for the first time, the list is built the same way
			// onActivityCreated builds it.
			if (myFreeAskAdapter == null) {
				myaskfragment_progress.setVisibility(View.GONE);

				myaskfragment_progress.setVisibility(View.GONE);
				myaskfragment_free_list.setEmptyView(myaskfragment_empty);
				changeFooter(true, "");

				myFreeAskList = HXManager.getInstance(getActivity()).getQuestionDbList();
				myFreeAskAdapter = new MyFreeAskAdapter(getActivity(), myFreeAskList);
				myaskfragment_free_list.setAdapter(myFreeAskAdapter);
				changeFooter(false, null);
				myaskfragment_free_list.setOnScrollListener(this);
			} else {
				// A later event ends a load-more: the footer is removed, the rows are redrawn and
				// paging is allowed again.
				changeFooter(false, null);
				myFreeAskAdapter.notifyDataSetChanged();
				isLoading = false;
			}

			// An empty event string detaches the scroll listener, so no further loadMore is
			// requested.
			if (event.length() == 0) {
				myaskfragment_free_list.setOnScrollListener(null);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		Bundle bundle = new Bundle();
		// The tapped entry goes to ChatActivity as a Parcelable under the key question.
		bundle.putParcelable("question", myFreeAskList.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isLoading)
			return;
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		// Paging fires only when scrolling comes to rest with the last position visible; with 20
		// rows, position 19 must be on screen.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			int position = view.getLastVisiblePosition();
			if (position == (view.getCount() - 1)) {
				// 加载更多
				isLoading = true;
				changeFooter(true, getString(R.string.cube_ptr_refreshing));
				hxManager.loadMore();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The guard avoids registering twice, which EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Rows are redrawn on return because the list may have changed while the fragment was
		// stopped and not receiving events; a load-more whose event it missed ends here too.
		if (myFreeAskAdapter != null) {
			changeFooter(false, null);
			myFreeAskAdapter.notifyDataSetChanged();
			isLoading = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
