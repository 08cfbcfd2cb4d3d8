/*
 * A title bar that inflates widget_allhead into itself and offers calls to set the title, hide the
 * back button and show or hide a right-hand text button. Only the constructor that takes an
 * AttributeSet runs initViews. The public methods therefore need the view to come from XML or that
 * constructor, because otherwise their child references are never set.
 */
package com.ft.consult.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ft.consult.R;

public class AllHeadView extends RelativeLayout {
	private TextView titleView;
	private ImageButton rightImageButton, backButton;
	private Button rightTextButton, leftTextButton;

	public AllHeadView(Context context) {
		super(context);

	}

	public AllHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Attaching to this makes the inflated children descendants of this view, so the
		// findViewById calls below find them.
		mInflater.inflate(R.layout.widget_allhead, this, true);
		titleView = (TextView) findViewById(R.id.widget_allhead_content);
		backButton = (ImageButton) findViewById(R.id.widget_allhead_backbtn);
		rightImageButton = (ImageButton) findViewById(R.id.widget_allhead_right_imgbtn);
		rightTextButton = (Button) findViewById(R.id.widget_allhead_right_textbtn);
		leftTextButton = (Button) findViewById(R.id.widget_allhead_left_textbtn);
	}

	public void hideBackButton() {
		backButton.setVisibility(View.GONE);
	}

	public void showRightText(String text) {
		rightTextButton.setText(text);
		rightTextButton.setVisibility(View.VISIBLE);
	}

	public void hideRightText() {
		rightTextButton.setVisibility(View.GONE);
	}

	public void setContent(String content) {
		titleView.setText(content);
	}
}
