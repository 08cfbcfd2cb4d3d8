/*
 * Binds AllQuestionEntity rows into a list, each showing a title built from the asker's sex and
 * age, the question text and a formatted creation time. Row views are cached in a ViewHolder tag.
 */
package com.ft.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ft.consult.R;
import com.ft.consult.upload.DateFormatter;
import com.ft.consult.dbdao.AllQuestionEntity;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter {

	private Context context;
	private List<AllQuestionEntity> questions;
	
	public QuestionListAdapter(Context context,List<AllQuestionEntity> questions){
		this.context = context;
		this.questions = questions;
	}
	
	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_questionlist, null);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.questionlist_content);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.questionlist_title);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.questionlist_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		AllQuestionEntity entity = questions.get(position);
		// The question_item_title format gets two arguments: first the man string when sex is 0 or
		// the woman string for any other value, then the age. Its placeholders must match that
		// order and count.
		viewHolder.titleText.setText(String.format(context.getString(R.string.question_item_title), 
				entity.getSex() == 0? context.getString(R.string.question_item_sex_man) 
						: context.getString(R.string.question_item_sex_woman), 
				entity.getAge()));
		viewHolder.contentText.setText(entity.getQuestionContent());
		viewHolder.timeText.setText(DateFormatter.formatTime(entity.getCreateTime()));
		return convertView;
	}

	/**
	 * Unlike the other holders here, this one is public, so it can be named outside the adapter.
	 * Being static, it holds no reference to an adapter instance.
	 */
	public static class ViewHolder{
		TextView titleText;
		TextView contentText;
		TextView timeText;
	}
}
