/*
 * Shows every illness from the shared ConfigEntity list as a tappable name and tracks which
 * illness ids are chosen. The starting choices are the ids in the given ConsultInfoType list that
 * also appear in that config list. A tap toggles an id in selectedIds and recolours the text at
 * once, and adding is refused with a toast once three ids are chosen.
 */
package com.ft.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ft.consult.R;
import com.ft.consult.upload.ToastUtils;
import com.ft.consult.entity.ConfigEntity;
import com.ft.consult.entity.ConsultInfoType;
import com.ft.consult.entity.IllnessEntity;

import java.util.ArrayList;
import java.util.List;

public class FieldGridAdapter extends BaseAdapter {

	private Context context;
	private List<Integer> selectedIds;
	private List<IllnessEntity> illnesses;
	
	public FieldGridAdapter(Context context,List<ConsultInfoType> types){
		this.context = context;
		selectedIds = new ArrayList<Integer>();
		illnesses = ConfigEntity.getInstance(context).getIllnessList();
		for(ConsultInfoType type : types){
			// Types whose id matches no configured illness are dropped, and the break stops at the
			// first match.
			for(IllnessEntity entity : illnesses){
				if(entity.getId() == type.getId()){
					selectedIds.add(type.getId());
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the same list the click handler edits, so later taps still change what a caller
	 * holds.
	 */
	public List<Integer> getSelectedIds(){
		return selectedIds;
	}
	
	@Override
	public int getCount() {
		return illnesses.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fieldgrid, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.fieldgrid_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final IllnessEntity illness = illnesses.get(position);
		viewHolder.nameText.setText(illness.getName());
		if(selectedIds.contains(illness.getId())){
			viewHolder.nameText.setTextColor(0xFFF06339);
		}else{
			viewHolder.nameText.setTextColor(0xFF333333);
		}
		// A new listener is set on every bind so a recycled view acts on the illness at its
		// current position.
		viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedIds.contains(illness.getId())){
					// The Integer cast selects List.remove(Object). With a plain int, the call
					// would remove by index instead.
					selectedIds.remove((Integer)illness.getId());
					((TextView)v).setTextColor(0xFF333333);
				}else{
					if(selectedIds.size() >= 3){
						ToastUtils.show(context.getString(R.string.consultinfo_error_filed));
					}else{
						selectedIds.add(illness.getId());
						((TextView)v).setTextColor(0xFFF06339);
					}
				}
			}
		});
		return convertView;
	}

	private class ViewHolder{
		TextView nameText;
	}
	
}
