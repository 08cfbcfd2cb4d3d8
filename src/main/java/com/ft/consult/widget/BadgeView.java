/*
 * The host surface BadgeViewHelper draws against; any android View already provides these four
 * methods.
 */
package com.ft.consult.widget;

import android.content.Context;

public interface BadgeView
{
	Context getContext();

	void postInvalidate();

	int getWidth();

	int getHeight();
}
