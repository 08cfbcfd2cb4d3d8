/*
 * Fills a grid or list with images whose drawable resource names are the adapter's string items,
 * reusing a row view when the list passes one in.
 */
package com.ft.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ft.consult.R;

import java.util.List;

/**
 * 表情格子适配：每一项是表情图片的资源名（ee_1 … 或 delete_expression）
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_expression, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
		// getIdentifier looks the name up among this package's drawables at runtime and returns 0
		// when none matches, in which case setImageResource leaves the view with no image.
		int resId = getContext().getResources().getIdentifier(getItem(position), "drawable", getContext().getPackageName());
		imageView.setImageResource(resId);
		return convertView;
	}
}
