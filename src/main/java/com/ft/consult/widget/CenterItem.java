/*
 * A settings-style row inflated from widget_center_item and configured from the centeritem
 * styleable: content text, optional left and text-right images, top and bottom divider lines and a
 * left margin. After construction, callers can read the text, change the right button image, or
 * install a click listener that swaps the right image for the right button. Every constructor
 * inflates the layout and looks up the children; without attributes the defaults apply.
 */
package com.ft.consult.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ft.consult.R;

public class CenterItem extends RelativeLayout {

	private ImageView leftImage;
	private ImageView rightImage;
	private View topLine, bottomLine;
	private TextView contentView, rightTextView;
	private ProgressBar progressBar;
	private ImageButton rightButton;
	private ImageView textRightImage;

	public CenterItem(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public CenterItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public CenterItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.widget_center_item, this, true);

		leftImage = (ImageView) findViewById(R.id.widget_center_item_leftimg);
		rightImage = (ImageView) findViewById(R.id.widget_center_item_rightimg);
		topLine = findViewById(R.id.widget_center_item_topline);
		bottomLine = findViewById(R.id.widget_center_item_bottomline);
		this.contentView = (TextView) findViewById(R.id.widget_center_item_content);
		this.progressBar = (ProgressBar) findViewById(R.id.widget_center_item_progress);
		this.rightButton = (ImageButton) findViewById(R.id.widget_center_item_rightbtn);
		this.rightTextView = (TextView) findViewById(R.id.widget_center_item_righttext);
		this.textRightImage = (ImageView) findViewById(R.id.widget_center_item_txtrightimg);

		// 属性按R.styleable.centeritem中的下标读取
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.centeritem);
		// Index mapping: 0 content, 1 left image, 2 bottom line colour, 3 left margin, 4 top line
		// visible (default false), 5 bottom line visible (default true), 6 text-right image. A
		// resource id of 0 means the attribute was not given.
		int leftImgId = a.getResourceId(R.styleable.centeritem_leftImg, 0);
		int textRightImgId = a.getResourceId(R.styleable.centeritem_txtRightImg, 0);
		String content = a.getString(R.styleable.centeritem_content);
		int bottomLineColor = a.getInt(R.styleable.centeritem_lineColor, 0);
		int marginLeft = a.getDimensionPixelSize(R.styleable.centeritem_marginLeft, 0);
		boolean bottomLineVisible = a.getBoolean(R.styleable.centeritem_bottomLineVisible, true);
		boolean topLineVisible = a.getBoolean(R.styleable.centeritem_topLineVisible, false);
		// The margin goes to one element only: the content text when there is no left image,
		// otherwise the bottom line, which is then indented instead.
		if (leftImgId == 0) {
			leftImage.setVisibility(View.GONE);
			LayoutParams contentParams = (LayoutParams) this.contentView.getLayoutParams();
			contentParams.setMargins(marginLeft, 0, 0, 0);
			this.contentView.setLayoutParams(contentParams);
		} else {
			leftImage.setImageResource(leftImgId);
			LayoutParams bottomLineParams = (LayoutParams) bottomLine.getLayoutParams();
			bottomLineParams.setMargins(marginLeft, 0, 0, 0);
			bottomLine.setLayoutParams(bottomLineParams);
		}
		if (textRightImgId == 0) {
			textRightImage.setVisibility(View.GONE);
		} else {
			textRightImage.setImageResource(textRightImgId);
		}
		bottomLine.setVisibility(bottomLineVisible ? View.VISIBLE : View.GONE);
		// The colour is read as a raw int with default 0, so an unset colour gives a fully
		// transparent line.
		bottomLine.setBackgroundColor(bottomLineColor);
		topLine.setVisibility(topLineVisible ? View.VISIBLE : View.GONE);
		this.contentView.setText(content);
		// Recycled only after every value has been read; the TypedArray must not be touched after
		// this.
		a.recycle();
	}

	public boolean isLoading() {
		return progressBar.getVisibility() == View.VISIBLE;
	}

	public String getContent() {
		return this.contentView.getText().toString();
	}

	public void setRightBtnImg(int resId) {
		rightButton.setImageResource(resId);
	}

	/**
	 * The right image is hidden so the clickable button takes its place.
	 */
	public void setRightClickListener(View.OnClickListener listener) {
		rightImage.setVisibility(View.GONE);
		rightButton.setOnClickListener(listener);
		rightButton.setVisibility(View.VISIBLE);

	}
}
