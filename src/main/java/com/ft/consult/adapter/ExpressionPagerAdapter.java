/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page's key object is the view itself,
 * which is why isViewFromObject compares by identity and instantiateItem returns the same instance
 * it adds.
 */
package com.ft.consult.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 表情页面适配
 * 
 */
public class ExpressionPagerAdapter extends PagerAdapter {
	private List<View> views;

	public ExpressionPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
