/*
 * Draws a pie chart of labelled values with a white centre hub, reveals it over 40 frames, then
 * draws labels and reports taps on a slice. setPieItems stores the items and their sum totalValue,
 * which drawing and hit-testing both divide by; slices start at the top and run clockwise in item
 * order. Geometry comes from the screen width, not the view's measured size, and taps count only
 * after setOnPieClickListener and once the animation ends.
 */
package com.sybevik.miliexamination.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.sybevik.miliexamination.utils.CommonUtil;

@SuppressLint("DrawAllocation")
public class CourseView extends View {

	public static class PieItemBean {
		public PieItemBean(String itemType, float itemValue) {
			this.itemType = itemType;
			this.itemValue = itemValue;
		}

		private String itemType;
		private float itemValue;

		public String getItemType() {
			return itemType;
		}

		public void setItemType(String itemType) {
			this.itemType = itemType;
		}

		public float getItemValue() {
			return itemValue;
		}

		public void setItemValue(float itemValue) {
			this.itemValue = itemValue;
		}
	}

	private PieItemBean[] mPieItems;
	private float totalValue;
	private int[] mPieColors = { Color.parseColor("#C0382A"), Color.parseColor("#D05500"), Color.parseColor("#F29B11"),
			Color.parseColor("#27AF60"), Color.parseColor("#13A083"), Color.CYAN, Color.MAGENTA };
	private Paint piePaint, textPaint, centerPaint;
	private int screenW;
	private int pieCenterX, pieCenterY;
	private int pieRadius;
	private RectF pieOval, bigOval, centerOval;
	private int centerRadius;
	private boolean isAnimEnd = false;
	private static final int TOTAL_PAINT_TIMES = 40;
	private int mPaintTimes = 0;

	private GestureDetector detector;
	private OnPieClickListener clickListener;

	public interface OnPieClickListener {
		void onClick(String itemType);
	}

	public void setOnPieClickListener(OnPieClickListener l) {
		clickListener = l;
		detector = new GestureDetector(new MyGestureDetector());
	}

	public CourseView(Context context) {
		super(context);
		init(context);
	}

	public CourseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CourseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		screenW = CommonUtil.ScreenUtils.getScreenWidth(context);
		// Example with a 1080 px screen: centre x 540, radius 356 (from 356.4), hub radius 89 and
		// centre y 356, so the pie touches the top of the view.
		pieCenterX = screenW / 2;
		pieRadius = (int) (screenW * 0.33);
		centerRadius = pieRadius / 4;
		pieCenterY = pieRadius;
		pieOval = new RectF();
		pieOval.left = pieCenterX - pieRadius;
		pieOval.top = pieCenterY - pieRadius;
		pieOval.right = pieCenterX + pieRadius;
		pieOval.bottom = pieCenterY + pieRadius;

		bigOval = new RectF();
		bigOval.left = pieOval.left - 2;
		bigOval.top = pieOval.top - 2;
		bigOval.right = pieOval.right + 2;
		bigOval.bottom = pieOval.bottom + 2;

		centerOval = new RectF();
		centerOval.left = pieCenterX - centerRadius;
		centerOval.top = pieCenterY - centerRadius;
		centerOval.right = pieCenterX + centerRadius;
		centerOval.bottom = pieCenterY + centerRadius;

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(CommonUtil.ScreenUtils.sp2px(context, 18));

		piePaint = new Paint();
		piePaint.setAntiAlias(true);
		piePaint.setStyle(Paint.Style.FILL);

		centerPaint = new Paint();
		centerPaint.setAntiAlias(true);
		centerPaint.setStyle(Paint.Style.FILL);
		centerPaint.setColor(Color.WHITE);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPieItems != null && mPieItems.length > 0) {
			// -90 degrees is twelve o'clock on the canvas, so the first slice starts at the top;
			// each sweep is the item's share of totalValue times 360.
			float start = -90;
			for (int i = 0; i < mPieItems.length; ++i) {
				piePaint.setColor(mPieColors[i % mPieColors.length]);
				float sweep = (mPieItems[i].getItemValue() / totalValue) * 360f;
				canvas.drawArc(pieOval, start, sweep, true, piePaint);
				canvas.drawArc(centerOval, 0, 360, true, centerPaint);
				start = start + sweep;
			}
			// white cover shrinking each frame to animate the pie reveal
			float sweep = 360 - mPaintTimes * 9;
			// The cover starts where the revealed part ends: after 20 frames it begins at 90
			// degrees and sweeps 180, hiding the left half while the right half shows.
			float start1 = mPaintTimes * 9 - 90;
			canvas.drawArc(bigOval, start1, sweep, true, centerPaint);
		}

		// The counter advances and redraws on every draw until 40, even with no items set, so
		// items given after that point appear at once without the reveal.
		if (mPaintTimes == TOTAL_PAINT_TIMES) {
			drawText(canvas);
			isAnimEnd = true;
		} else {
			mPaintTimes++;
			invalidate();
		}
	}

	private void drawText(Canvas canvas) {
		if (mPieItems != null && mPieItems.length > 0) {
			float start = -90;
			for (int i = 0; i < mPieItems.length; ++i) {
				float sweep = (mPieItems[i].getItemValue() / totalValue) * 360f;
				// Labels sit midway across the ring: with radius 120 and hub 30, len is 120 - 45 =
				// 75.
				float len = pieRadius - (pieRadius - centerRadius) / 2f;
				int textCenterX = (int) (pieCenterX + len * Math.cos(((sweep / 2 + start) / 180) * Math.PI));
				int textCenterY = (int) (pieCenterY + len * Math.sin(((sweep / 2 + start) / 180) * Math.PI));
				String itemTypeText = mPieItems[i].getItemType();
				Rect bounds = new Rect();
				textPaint.getTextBounds(itemTypeText, 0, itemTypeText.length(), bounds);
				// drawText's y is the baseline, so half the text height is added to centre the
				// label on its point.
				canvas.drawText(itemTypeText, textCenterX, textCenterY + bounds.height() / 2, textPaint);
				start = start + sweep;
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (detector == null) {
			return super.onTouchEvent(event);
		}
		return detector.onTouchEvent(event);
	}

	private class MyGestureDetector implements GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			if (isAnimEnd) {
				float x = e.getX() - pieCenterX;
				float y = e.getY() - pieCenterY;
				double buttonDistance = Math.pow(Math.pow(x, 2) + Math.pow(y, 2), 0.5);
				if ((buttonDistance < centerRadius) || (buttonDistance > pieRadius)) {
					return false;
				}
				// acos gives 0 to 180 degrees from the positive x axis; points above the centre
				// are mirrored to 180 to 360, and adding 90 makes it a clockwise angle from the
				// top.
				double buttonAngle = (Math.acos(x / buttonDistance) / Math.PI) * 180;
				if (y < 0) {
					buttonAngle = 360 - buttonAngle;
				}
				buttonAngle = (buttonAngle + 90) % 360;
				// The angle becomes a position along totalValue and the loop subtracts item values
				// until it fits: with items 30 and 70, a touch straight below gives 180 degrees,
				// position 50, then 20 within the second item.
				double fenduLen = (buttonAngle / 360) * totalValue;
				for (PieItemBean item : mPieItems) {
					if (fenduLen <= item.getItemValue()) {
						if (clickListener != null)
							clickListener.onClick(item.getItemType());
						// The listener fires on the down event; returning false means the rest of
						// the gesture isn't delivered to this view.
						return false;
					}
					fenduLen -= item.getItemValue();
				}
			}
			return false;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {

		}

		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
			return false;
		}
	}

	public PieItemBean[] getPieItems() {
		return mPieItems;
	}

	public void setPieItems(PieItemBean[] pieItems) {
		this.mPieItems = pieItems;
		// The sum is rebuilt from zero on each call; the frame counter is not reset, so new items
		// do not replay the reveal.
		totalValue = 0;
		for (PieItemBean item : mPieItems) {
			totalValue += item.getItemValue();
		}
		invalidate();
	}
}
