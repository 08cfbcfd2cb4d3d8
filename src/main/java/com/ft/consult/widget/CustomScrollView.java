/*
 * A ScrollView that calls a listener whenever a scroll change leaves it at the bottom.
 * setScrollBottomListener must run before the first scroll, because onScrollChanged calls the
 * listener without checking it.
 */
package com.ft.consult.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动到底部时回调监听的ScrollView
 */
public class CustomScrollView extends ScrollView {
	private ScrollBottomListener scrollListener;// 滚动监听

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		// 是否滚动到底部
		if (getHeight() + t >= computeVerticalScrollRange()) {
			scrollListener.onScrollBottom();
		}

	}

	/**
	 * 设置滚到底部监听
	 * 
	 * @param listener
	 */
	public void setScrollBottomListener(ScrollBottomListener listener) {
		this.scrollListener = listener;
	}

	public interface ScrollBottomListener {
		// 到底部时回调
		void onScrollBottom();
	}

}
