/*
 * Renders CommentEntity rows with a masked phone number or a placeholder string, a formatted
 * creation time and the overall score on a RatingBar. Attitude and helpfulness levels 0, 1 and 2
 * are mapped to string resources. Rows are recycled through a static ViewHolder kept in the view
 * tag, so each field is written again on every getView call.
 */
package com.ft.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ft.consult.R;
import com.ft.consult.upload.TextFormatUtils;
import com.ft.consult.entity.CommentEntity;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private Context context;
	private List<CommentEntity> comments;
	
	public CommentListAdapter(Context context,List<CommentEntity> comments){
		this.context = context;
		this.comments = comments;
	}
	
	@Override
	public int getCount() {
		return comments.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_commentlist, null);
			viewHolder.userText = (TextView) convertView.findViewById(R.id.commentlist_user);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.commentlist_date);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.commentlist_bar);
			viewHolder.attitudeText = (TextView) convertView.findViewById(R.id.commentlist_attitude);
			viewHolder.adviceText = (TextView) convertView.findViewById(R.id.commentlist_advice);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.commentlist_content);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		CommentEntity entity = comments.get(position);
		//name
		if(entity.getUserMobile() == null){
			// A missing phone number shows the comment_phonenone string instead of a masked one.
			viewHolder.userText.setText(context.getString(R.string.comment_phonenone));
		}else{
			// Keeps the first three characters and everything from index 7 on, with four asterisks
			// in between, so the number needs at least seven characters. For example, 12345678901
			// becomes 123****8901.
			viewHolder.userText.setText(entity.getUserMobile().substring(0, 3)+"****"+entity.getUserMobile().substring(7));
		}
		//date
		viewHolder.dateText.setText(TextFormatUtils.formatTimestamp(context, entity.getCreateTime()));
		//ratingbar
		viewHolder.ratingBar.setRating(entity.getOverall());
		//attitude
		switch(entity.getAttitude()){
			// Attitude levels 0, 1 and 2 select the strings ending in _l, _n and _h, in that
			// order.
			case 0:
				viewHolder.attitudeText.setText(context.getString(R.string.commnet_attitude_l));
				break;
			case 1:
				viewHolder.attitudeText.setText(context.getString(R.string.commnet_attitude_n));
				break;
			case 2:
				viewHolder.attitudeText.setText(context.getString(R.string.commnet_attitude_h));
				break;
		}
		switch(entity.getHelpfullness()){
			// Helpfulness uses the same 0, 1, 2 order for its own _l, _n and _h strings.
			case 0:
				viewHolder.adviceText.setText(context.getString(R.string.commnet_advice_l));
				break;
			case 1:
				viewHolder.adviceText.setText(context.getString(R.string.commnet_advice_n));
				break;
			case 2:
				viewHolder.adviceText.setText(context.getString(R.string.commnet_advice_h));
				break;
		}
		// Blank comment text hides the content view with GONE so the row takes no space for it.
		// The other branch sets VISIBLE again because the row may be a recycled one that was
		// hidden.
		if(TextFormatUtils.isBlank(entity.getComment())){
			viewHolder.contentText.setVisibility(View.GONE);
		}else{
			viewHolder.contentText.setVisibility(View.VISIBLE);
			viewHolder.contentText.setText(entity.getComment());
		}
		return convertView;
	}

	
	private static class ViewHolder{
		TextView userText;
		TextView dateText;
		RatingBar ratingBar;
		TextView attitudeText;
		TextView adviceText;
		TextView contentText;
	}
}
