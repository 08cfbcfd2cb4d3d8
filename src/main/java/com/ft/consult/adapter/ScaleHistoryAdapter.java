/*
 * Lists ScaleHistoryEntity records with their creation time passed through
 * TextFormatUtils.formatMinute. Each record is marked with a read or unread image depending on
 * whether its id appears in the readIds list given to the constructor.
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
import com.ft.consult.entity.ScaleHistoryEntity;

import java.util.List;

public class ScaleHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<ScaleHistoryEntity> scales;
	/**
	 * Ids here are strings, so each entity's numeric id is converted with String.valueOf before
	 * the lookup. The list is held by reference rather than copied.
	 */
	private List<String> readIds;
	
	
	public ScaleHistoryAdapter(Context context,List<ScaleHistoryEntity> scales,List<String> readIds){
		this.context = context;
		this.scales = scales;
		this.readIds = readIds;
	}
	
	@Override
	public int getCount() {
		return scales.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_scalehistorylist, null);
			viewHolder.tagImage = (ImageView) convertView.findViewById(R.id.scalehistroyitem_tag);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.scalehistroyitem_date);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		ScaleHistoryEntity entity = scales.get(position);
		viewHolder.dateText.setText(TextFormatUtils.formatMinute(entity.getCreateTime()));
		// contains scans readIds for every bound row. Both branches set the image so a recycled
		// row never keeps the previous entry's state.
		if(readIds.contains(String.valueOf(entity.getId()))){
			viewHolder.tagImage.setImageResource(R.drawable.scalehistory_read);
		}else{
			viewHolder.tagImage.setImageResource(R.drawable.scalehistory_unread);
		}
		return convertView;
	}
	
	private class ViewHolder{
		ImageView tagImage;
		TextView dateText;
	}

}
