/*
 * A labelled row inflated from widget_dangan_item and configured from the danganitem styleable,
 * with content text, right-hand text and top and bottom divider lines. getContent and setRightTxt
 * are the runtime hooks. Only the AttributeSet constructors inflate the layout and find the
 * children, so the one-argument constructor leaves them unset.
 */
package com.ft.consult.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ft.consult.R;

public class DanganItem extends RelativeLayout {

	private ImageView topLine, bottomLine;
	private TextView contentView, rightText;

	public DanganItem(Context context) {
		super(context);
	}

	public DanganItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public DanganItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.widget_dangan_item, this, true);

		topLine = (ImageView) findViewById(R.id.widget_dangan_item_topline);
		bottomLine = (ImageView) findViewById(R.id.widget_dangan_item_bottomline);
		this.contentView = (TextView) findViewById(R.id.widget_dangan_item_content);
		this.rightText = (TextView) findViewById(R.id.widget_dangan_item_righttxt);

		// 属性按R.styleable.danganitem中的下标读取
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.danganitem);
		String content = a.getString(R.styleable.danganitem_content);
		// Index mapping: 0 content, 1 bottom line colour, 2 left margin, 3 top line visible
		// (default false), 4 bottom line visible (default true). The colour is a raw int with
		// default 0, so an unset colour draws a transparent line.
		int bottomLineColor = a.getInt(R.styleable.danganitem_lineColor, 0);
		int marginLeft = a.getDimensionPixelSize(R.styleable.danganitem_marginLeft, 0);
		boolean bottomLineVisible = a.getBoolean(R.styleable.danganitem_bottomLineVisible, true);
		boolean topLineVisible = a.getBoolean(R.styleable.danganitem_topLineVisible, false);

		bottomLine.setVisibility(bottomLineVisible ? View.VISIBLE : View.GONE);
		bottomLine.setBackgroundColor(bottomLineColor);
		topLine.setVisibility(topLineVisible ? View.VISIBLE : View.GONE);
		this.contentView.setText(content);
		// Unlike CenterItem, the left margin always indents the bottom line, whatever else is set.
		LayoutParams bottomLineParams = (LayoutParams) bottomLine.getLayoutParams();
		bottomLineParams.setMargins(marginLeft, 0, 0, 0);
		bottomLine.setLayoutParams(bottomLineParams);

		a.recycle();
	}

	public String getContent() {
		return this.contentView.getText().toString();
	}

	public void setRightTxt(String txt) {
		rightText.setText(txt);
	}

}
