/*
 * Holds a badge's state and paints it onto a host BadgeView as a dot, a rounded text pill or a
 * bitmap, anchored at the host's right edge. The host calls draw from its onDraw after drawing its
 * own content. showText, showDot, hide, setHorizontalMargin and setBadgeTextSize change state and call
 * postInvalidate so the next draw shows the change. Size fields are in pixels, and one Paint plus
 * the textBounds and badgeRecF objects are reused on every draw.
 */
package com.ft.consult.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ft.consult.R;

public class BadgeViewHelper
{
	public enum BadgePosition
	{
		RightTop,
		RightCenter,
		RightBottom
	}

	private Bitmap badgeImage;
	private BadgeView badgeView;
	private int badgeBackgroundColor;
	private int badgeTextColor;
	private int badgeTextSize;
	private int badgePadding;
	private int badgeMargin;
	private int badgeHorizontalMargin;
	private BadgePosition position;
	private boolean autoDismiss;
	private String badgeText;
	private boolean isVisible;
	private boolean suppressed;
	private boolean useBitmap = false;
	private boolean dragEnabled;
	private Rect textBounds;
	private RectF badgeRecF;

	private Paint paint;

	public BadgeViewHelper(BadgeView view, Context context, AttributeSet attrs, BadgePosition defaultPosition)
	{
		this.badgeView = view;
		// Order matters: defaults first, then XML attributes override them, then applyTextSize
		// copies the final size to the paint. Running it before readAttributes would lose a size
		// set in XML.
		this.initDefaults(context, defaultPosition);
		this.readAttributes(context, attrs);
		this.applyTextSize();
	}

	// attr 为 R.styleable.BadgeView 中的属性下标
	private void applyAttribute(int attr, TypedArray typedArray)
	{
		if (attr == R.styleable.BadgeView_badgeBgColor)
		{
			this.badgeBackgroundColor = typedArray.getColor(attr, this.badgeBackgroundColor);
		}
		else if (attr == R.styleable.BadgeView_badgeTextColor)
		{
			this.badgeTextColor = typedArray.getColor(attr, this.badgeTextColor);
		}
		else if (attr == R.styleable.BadgeView_badgeTextSize)
		{
			this.badgeTextSize = typedArray.getDimensionPixelSize(attr, this.badgeTextSize);
		}
		else if (attr == R.styleable.BadgeView_badgeVerticalMargin)
		{
			this.badgeMargin = typedArray.getDimensionPixelSize(attr, this.badgeMargin);
		}
		else if (attr == R.styleable.BadgeView_badgeHorizontalMargin)
		{
			this.badgeHorizontalMargin = typedArray.getDimensionPixelSize(attr, this.badgeHorizontalMargin);
		}
		else if (attr == R.styleable.BadgeView_badgePadding)
		{
			this.badgePadding = typedArray.getDimensionPixelSize(attr, this.badgePadding);
		}
		else if (attr == R.styleable.BadgeView_badgeGravity)
		{
			// The position is stored as an enum ordinal, so the value must be 0 (RightTop), 1
			// (RightCenter) or 2 (RightBottom).
			int i = typedArray.getInt(attr, this.position.ordinal());
			this.position = BadgePosition.values()[i];
		}
		else if (attr == R.styleable.BadgeView_badgeAutoDismiss)
		{
			this.autoDismiss = typedArray.getBoolean(attr, this.autoDismiss);
		}
		else if (attr == R.styleable.BadgeView_badgeDragable)
		{
			this.dragEnabled = typedArray.getBoolean(attr, this.dragEnabled);
		}
	}

	private void readAttributes(Context context, AttributeSet attrs)
	{
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeView);
		// getIndexCount counts only attributes actually present, so absent ones keep the values
		// set in initDefaults.
		int indexCount = typedArray.getIndexCount();
		for (int i = 0; i < indexCount; i++)
		{
			applyAttribute(typedArray.getIndex(i), typedArray);
		}
		typedArray.recycle();
	}

	private void initDefaults(Context context, BadgePosition defaultPosition)
	{
		this.textBounds = new Rect();
		this.badgeRecF = new RectF();
		this.badgeBackgroundColor = Color.RED;
		this.badgeTextColor = Color.WHITE;
		this.badgeTextSize = spToPx(context, 10);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setTextAlign(Paint.Align.CENTER);
		this.badgePadding = dpToPx(context, 4);
		this.badgeMargin = dpToPx(context, 4);
		// Stored in pixels, converted here and in setHorizontalMargin.
		this.badgeHorizontalMargin = dpToPx(context, 4);
		this.position = defaultPosition;
		this.isVisible = false;
		this.badgeText = null;
		this.badgeImage = null;
		this.suppressed = false;
		this.autoDismiss = false;
	}

	private void drawImageBadge(Canvas canvas)
	{
		// Right-aligned badgeHorizontalMargin pixels in from the host's right edge; only the
		// vertical placement depends on the BadgePosition.
		this.badgeRecF.left = badgeView.getWidth() - this.badgeHorizontalMargin - this.badgeImage.getWidth();
		this.badgeRecF.top = this.badgeMargin;
		switch (this.position)
		{
			case RightTop:
				this.badgeRecF.top = this.badgeMargin;
				break;
			case RightCenter:
				this.badgeRecF.top = (this.badgeView.getHeight() - this.badgeImage.getHeight()) / 2;
				break;
			case RightBottom:
				this.badgeRecF.top = this.badgeView.getHeight() - this.badgeImage.getHeight() - this.badgeMargin;
				break;
		}
		canvas.drawBitmap(this.badgeImage, this.badgeRecF.left, this.badgeRecF.top, this.paint);
		// remember the badge bounds
		this.badgeRecF.right = this.badgeRecF.left + this.badgeImage.getWidth();
		this.badgeRecF.bottom = this.badgeRecF.top + this.badgeImage.getHeight();
	}

	private void drawTextBadge(Canvas canvas)
	{
		String text = "";
		int desiredHeight;
		// Height is twice the padding plus the measured text height; with no text, as after
		// showDot, it is just 2 × padding.
		desiredHeight = this.badgePadding * 2;
		if (!TextUtils.isEmpty(this.badgeText))
		{
			text = this.badgeText;
			this.paint.getTextBounds(text, 0, text.length(), this.textBounds);
			desiredHeight += this.textBounds.height();
		}
		// Zero or one character gives a square box, which a corner radius of half the height draws
		// as a circle; longer text widens it into a pill. With padding 8 and a 20-pixel-high '5',
		// the box is 36 × 36 with radius 18.
		int desiredWidth = text.length() == 1 || text.length() == 0 ? desiredHeight :
				this.textBounds.width() + (this.badgePadding * 2);
		this.badgeRecF.top = this.badgeMargin;
		// RightTop keeps the top at the margin, RightBottom keeps the bottom at the host height
		// minus the margin, and RightCenter centres the box: a host height of 100 and a desired
		// height of 36 give top 32 and bottom 68.
		this.badgeRecF.bottom = badgeView.getHeight() - this.badgeMargin;
		switch (this.position)
		{
			case RightTop:
				this.badgeRecF.bottom = this.badgeRecF.top + desiredHeight;
				break;
			case RightCenter:
				this.badgeRecF.top = (this.badgeView.getHeight() - desiredHeight) / 2;
				this.badgeRecF.bottom = this.badgeRecF.top + desiredHeight;
				break;
			case RightBottom:
				this.badgeRecF.top = this.badgeRecF.bottom - desiredHeight;
				break;
		}

		this.badgeRecF.right = this.badgeView.getWidth() - this.badgeHorizontalMargin;
		this.badgeRecF.left = this.badgeRecF.right - desiredWidth;

		this.paint.setColor(this.badgeBackgroundColor);
		canvas.drawRoundRect(this.badgeRecF, desiredHeight / 2, desiredHeight / 2, this.paint);

		//Draw text
		if (!TextUtils.isEmpty(this.badgeText))
		{
			this.paint.setColor(this.badgeTextColor);
			// Align.CENTER centres the text on x, and the baseline sits one padding above the
			// bottom.
			canvas.drawText(text, this.badgeRecF.left + desiredWidth / 2, this.badgeRecF.bottom - this.badgePadding, this.paint);
		}
	}

	private void applyTextSize()
	{
		this.paint.setTextSize(this.badgeTextSize);
	}

	public void setBadgeTextSize(int badgeTextSize)
	{
		this.badgeTextSize = badgeTextSize;
		applyTextSize();
		this.badgeView.postInvalidate();
	}

	public int spToPx(Context context, float spValue)
	{
		Resources r = context.getResources();
		// The int cast truncates: 10 sp at a scale of 2.625 is 26.25, which becomes 26.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, r.getDisplayMetrics());
	}

	public void showDot()
	{
		showText(null);
	}

	public void setHorizontalMargin(int horizontalMarginInDp)
	{
		// Negative values are ignored; the argument is in dp and is converted before it is stored.
		if (horizontalMarginInDp >= 0)
		{
			this.badgeHorizontalMargin = dpToPx(this.badgeView.getContext(), horizontalMarginInDp);
			this.badgeView.postInvalidate();
		}
	}

	public void draw(Canvas canvas)
	{
		// Paints nothing until showText or showDot has set isVisible.
		if (this.isVisible && !this.suppressed)
		{
			if (this.useBitmap)
			{
				drawImageBadge(canvas);
			}
			else
			{
				drawTextBadge(canvas);
			}
		}
	}

	public void showText(String text)
	{
		this.useBitmap = false;
		this.badgeText = text;
		this.isVisible = true;
		this.badgeView.postInvalidate();
	}

	public int dpToPx(Context context, float dpValue)
	{
		Resources r = context.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
	}

	public void hide()
	{
		// Only visibility is cleared; the stored text remains until the next showText or showDot
		// sets it.
		this.isVisible = false;
		this.badgeView.postInvalidate();
	}

	public boolean isShowing()
	{
		return this.isVisible;
	}
}
