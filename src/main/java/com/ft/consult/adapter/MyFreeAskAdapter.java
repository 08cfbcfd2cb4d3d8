/*
 * Fills each question row from a QuestionDBEntity with the question text as title and the latest
 * message run through SmileUtils. It also shows an image-text tag for type 5, an unread marker, a
 * relative message time and an answering or closed status. Views come from a static ViewHolder in
 * the row tag. Each field is set on both branches so a recycled row keeps nothing from its last
 * position.
 */
package com.ft.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ft.consult.R;
import com.ft.consult.upload.TextFormatUtils;
import com.ft.consult.dbdao.QuestionDBEntity;
import com.ft.consult.hx.util.SmileUtils;

import java.util.List;

public class MyFreeAskAdapter extends BaseAdapter {

	private Context context;
	private List<QuestionDBEntity> questions;
	
	public MyFreeAskAdapter(Context context,List<QuestionDBEntity> questions){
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myask_free, null);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.myfreeask_title);
			viewHolder.lastMsgText = (TextView) convertView.findViewById(R.id.myfreeask_lastmsg);
			viewHolder.newImage =(ImageView) convertView.findViewById(R.id.myfreeask_new);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.myfreeask_date);
			viewHolder.statusText = (TextView) convertView.findViewById(R.id.myfreeask_status);
			viewHolder.typeText = (TextView) convertView.findViewById(R.id.myfreeask_type);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		//content
		QuestionDBEntity entity = questions.get(position);
		viewHolder.titleText.setText(entity.getQuestionContent());
		//msg
		if(entity.getMsgContent() == null){
			// A null last message hides the line with GONE, while an empty but non-null one still
			// shows.
			viewHolder.lastMsgText.setVisibility(View.GONE);
		}else{
			viewHolder.lastMsgText.setVisibility(View.VISIBLE);
			viewHolder.lastMsgText.setText(SmileUtils.getSmiledText(context, entity.getMsgContent()));
		}
		//type
		if(entity.getQuestionType().intValue() == 5){
			// Only question type 5 gets the tag. Other types use INVISIBLE, which hides the tag
			// but keeps its space in the layout.
			viewHolder.typeText.setVisibility(View.VISIBLE);
			viewHolder.typeText.setBackgroundResource(R.drawable.myask_tag_imgtxxt);
			viewHolder.typeText.setText(context.getString(R.string.mysak_type_imgtxt));
		}else{
			viewHolder.typeText.setVisibility(View.INVISIBLE);
		}
		//newimage
		if(entity.getUnReadConut() > 0){
			// An unread count of 1 or more shows the new marker, and 0 or below hides it without
			// collapsing its space.
			viewHolder.newImage.setVisibility(View.VISIBLE);
		}else{
			viewHolder.newImage.setVisibility(View.INVISIBLE);
		}
		//date
		viewHolder.dateText.setText(TextFormatUtils.formatRelativeTime(context, entity.getMsgTime()));
		//status
		if(entity.getQuestionStatus().intValue() == 2){
			// Status 2 is shown with the myask_close string, and every other status value falls to
			// myask_answering.
			viewHolder.statusText.setText(context.getString(R.string.myask_close));
		}else{
			viewHolder.statusText.setText(context.getString(R.string.myask_answering));
		}
		return convertView;
	}

	private static class ViewHolder{
		TextView titleText;
		TextView lastMsgText;
		ImageView newImage;
		TextView dateText;
		TextView statusText;
		TextView typeText;
	}
}
