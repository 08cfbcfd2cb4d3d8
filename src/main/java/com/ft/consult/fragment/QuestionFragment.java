/*
 * Shows every question from HXManager's full question list and opens a chat for the tapped one.
 * The adapter is built in onActivityCreated if the list already exists, or else on the first
 * AllQuestionEntity posted on EventBus; later events only redraw the rows. The fragment listens to
 * EventBus only while started. On stop it starts a DeleteQuestionTask keyed on the save time of
 * the list's last entry.
 */
package com.ft.consult.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ft.consult.R;
import com.ft.consult.activity.ChatActivity;
import com.ft.consult.adapter.QuestionListAdapter;
import com.ft.consult.upload.DeleteQuestionTask;
import com.ft.consult.dbdao.AllQuestionEntity;
import com.ft.consult.dbdao.ConsultDbManager;
import com.ft.consult.chat.HXManager;
import com.ft.consult.prefs.AppPreferences;
import com.ft.consult.widget.AllHeadView;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class QuestionFragment extends Fragment implements AdapterView.OnItemClickListener {

	private AllHeadView questionfragment_head;
	private ListView questionfragment_list;
	private RelativeLayout questionfragment_empty;
	private TextView questionfragment_tv_empty;
	private ProgressBar questionfragment_progress;

	private QuestionListAdapter adapter;
	private List<AllQuestionEntity> questionList;

	// Used only to hand work to DeleteQuestionTask in onStop.
	private ConsultDbManager questionDao;
	// Read in onStop to check the stored consultid before deleting.
	private AppPreferences settings;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		questionfragment_head.setContent(getString(R.string.question_head));
		questionfragment_head.hideBackButton();

		questionfragment_list.setOnItemClickListener(this);

		questionfragment_progress.setVisibility(View.VISIBLE);

		questionfragment_tv_empty.setText(getString(R.string.question_none));

		// A null list leaves the progress bar showing until an AllQuestionEntity event arrives.
		questionList = HXManager.getInstance(getActivity()).getAllQuestionList();
		if (questionList != null) {
			questionfragment_progress.setVisibility(View.GONE);
			questionfragment_list.setEmptyView(questionfragment_empty);
			adapter = new QuestionListAdapter(getActivity(), questionList);
			questionfragment_list.setAdapter(adapter);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = AppPreferences.getInstance();
		questionDao = ConsultDbManager.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_question, null);
		questionfragment_head = (AllHeadView) view.findViewById(R.id.questionfragment_head);
		questionfragment_list = (ListView) view.findViewById(R.id.questionfragment_list);
		questionfragment_empty = (RelativeLayout) view.findViewById(R.id.questionfragment_empty);
		questionfragment_tv_empty = (TextView) view.findViewById(R.id.questionfragment_tv_empty);
		questionfragment_progress = (ProgressBar) view.findViewById(R.id.questionfragment_progress);
		return view;
	}

	public void onEventMainThread(AllQuestionEntity event) {// 添加数据到界面
		// The first event reloads the list from HXManager and builds the adapter; later events
		// only redraw the existing rows.
		if (adapter == null) {
			questionfragment_progress.setVisibility(View.GONE);
			questionList = HXManager.getInstance(getActivity()).getAllQuestionList();
			questionfragment_list.setEmptyView(questionfragment_empty);
			adapter = new QuestionListAdapter(getActivity(), questionList);
			questionfragment_list.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		Bundle bundle = new Bundle();
		// Passed to ChatActivity under the key allquestion, which differs from the key
		// MyAskFragment uses.
		bundle.putParcelable("allquestion", questionList.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The guard avoids registering twice, which EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// Rows are redrawn on return because events posted while the fragment was stopped were not
		// received.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		// Runs only when the list has at least one entry and the stored consultid is not -1. The
		// last entry's save time is passed with questionDao to DeleteQuestionTask; with 30
		// entries, for example, it is the one at index 29.
		if (questionList != null && questionList.size() != 0 && settings.getInt("consultid") != -1) {
			new DeleteQuestionTask(questionDao, questionList.get(questionList.size() - 1).getSaveTime()).execute();
		}
	}
}
