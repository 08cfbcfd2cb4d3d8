/*
 * A RadioButton that can draw a badge at its top-right corner and hands all badge state and
 * painting to a BadgeViewHelper. The one- and two-argument constructors chain to the
 * three-argument one with the platform radio-button style, so the helper exists whichever
 * constructor runs.
 */
package com.ft.consult.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class BadgeRadioButton extends RadioButton implements BadgeView
{
	private BadgeViewHelper badgeViewHelper;

	public BadgeRadioButton(Context context)
	{
		this(context, null);
	}

	public BadgeRadioButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.radioButtonStyle);
	}

	public BadgeRadioButton(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		badgeViewHelper = new BadgeViewHelper(this, context, attrs, BadgeViewHelper.BadgePosition.RightTop);
	}

	public void showDot()
	{
		badgeViewHelper.showDot();
	}

	public void hideBadge()
	{
		badgeViewHelper.hide();
	}

	public boolean isBadgeShowing()
	{
		return badgeViewHelper.isShowing();
	}

	public BadgeViewHelper getBadgeViewHelper()
	{
		return badgeViewHelper;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Drawn after super so the badge lies on top of the button.
		badgeViewHelper.draw(canvas);
	}
}
