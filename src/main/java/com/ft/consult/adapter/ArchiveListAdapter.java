/*
 * Shows a list of ScaleEntity items as rows of names. Each row's inflated views are reused through
 * a ViewHolder kept in the view tag, and the divider under the final row is hidden.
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
import com.ft.consult.entity.ScaleEntity;

import java.util.List;

public class ArchiveListAdapter extends BaseAdapter {

	private Context context;
	private List<ScaleEntity> scales;
	
	public ArchiveListAdapter(Context context,List<ScaleEntity> scales){
		this.context = context;
		this.scales = scales;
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
		// A null convertView means the list has no recycled row to hand over. The layout is then
		// inflated once and its child lookups are cached in the tag, so later calls for that row
		// only read the holder back.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_danganlist, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.danganlist_name);
			viewHolder.bottomLine = (ImageView) convertView.findViewById(R.id.danganlist_bottomline);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.nameText.setText(scales.get(position).getName());
		// Both branches set visibility because a recycled row may come from any position. With 5
		// items, only position 4 hides its bottom line.
		if(position == getCount() -1){
			viewHolder.bottomLine.setVisibility(View.GONE);
		}else{
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView nameText;
		ImageView bottomLine;
	}

}
